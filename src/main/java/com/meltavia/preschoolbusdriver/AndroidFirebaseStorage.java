/*
 * Builds, at construction, a Firebase Storage reference to images/loader.jpg under the root of the
 * default storage bucket, held in package-visible fields.
 */
package com.meltavia.preschoolbusdriver;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.meltavia.pbdhelpers.SubcorticalFirebaseStorage;

public class AndroidFirebaseStorage implements SubcorticalFirebaseStorage {
    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageRef = storage.getReference();
    StorageReference loaderRef = storageRef.child("images/loader.jpg");
}
