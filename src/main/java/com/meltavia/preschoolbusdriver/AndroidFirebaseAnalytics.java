/*
 * Adapts the shared analytics interface to Firebase Analytics on Android. logEvent copies a
 * key-to-value map into one reused Bundle and sends it as an event. setUserProperty and
 * setAnalyticsCollectionEnabled pass straight through, and getCleanHashMap hands out one reused,
 * emptied map for callers to fill.
 */
package com.meltavia.preschoolbusdriver;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavia.firebase.SubcorticalFirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AndroidFirebaseAnalytics implements SubcorticalFirebaseAnalytics {
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    private HashMap<String, Object> hashmap;

    public AndroidFirebaseAnalytics(Activity activity){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        bundle = new Bundle();
        hashmap = new HashMap<String, Object>();
    }

    @Override
    public void logEvent(String name, Map<String, Object> map){
        // The Bundle is shared across calls, so it is cleared first; otherwise parameters from the
        // previous event would be sent again.
        bundle.clear();
        if(map != null){
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry pair = (Map.Entry)iterator.next();
                // Only values whose exact class is String or Long are copied, and each value must
                // be non-null because getClass is called on it; an Integer 5 is skipped, so
                // callers pass 5L instead.
                if(pair.getValue().getClass() == String.class){
                    bundle.putString((String)pair.getKey(), (String)pair.getValue());
                    Log.d("FirebaseAnalytics", pair.getKey() + " " + pair.getValue());
                } if(pair.getValue().getClass() == Long.class){
                    bundle.putLong((String)pair.getKey(), (Long)pair.getValue());
                    Log.d("FirebaseAnalytics", pair.getKey() + " " + pair.getValue());
                }
            }
        }

        mFirebaseAnalytics.logEvent(name, bundle);
    }

    @Override
    public void setUserProperty(String name, String value){
        mFirebaseAnalytics.setUserProperty(name, value);
        Log.d("FirebaseAnalytics ", name + " " + value);
    }

    @Override
    public HashMap getCleanHashMap(){
        // The same map instance is returned on every call, so a map taken earlier is emptied by
        // the next call.
        hashmap.clear();
        return hashmap;
    }

    @Override
    public void setAnalyticsCollectionEnabled(boolean enabled){
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
}
