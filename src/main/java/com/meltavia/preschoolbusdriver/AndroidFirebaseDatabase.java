/*
 * Obtains the default Firebase Realtime Database instance when constructed and keeps it in a
 * field.
 */
package com.meltavia.preschoolbusdriver;

import com.google.firebase.database.FirebaseDatabase;

public class AndroidFirebaseDatabase {
    private FirebaseDatabase mFirebaseDatabase;

    public AndroidFirebaseDatabase(){
        mFirebaseDatabase = FirebaseDatabase.getInstance();
    }
}
