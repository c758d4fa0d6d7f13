/*
 * Adapts the shared remote-config interface to Firebase Remote Config. Callers register a defaults
 * map with setDefaults and then call fetch. When a fetch succeeds, the fetched values are
 * activated and written back into that same map, so code holding the map sees them. Turning
 * developer mode off and fetching both happen only while
 * PreschoolBusDriver.IS_FIREBASE_REPORTING_ENABLED is true.
 */
package com.meltavia.preschoolbusdriver;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.meltavia.firebase.SubcorticalFirebaseRemoteConfig;

import java.util.Iterator;
import java.util.Map;

public class AndroidFirebaseRemoteConfig implements SubcorticalFirebaseRemoteConfig{
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Map<String, Object> map;

    public AndroidFirebaseRemoteConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if(PreschoolBusDriver.IS_FIREBASE_REPORTING_ENABLED) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
        }
    }

    @Override
    public void setDefaults(Map inMap){
        // The caller's map is kept by reference, so updateMapValues later changes the caller's own
        // object; setDefaults must run before a fetch completes, or there is no map to update.
        map = inMap;
        mFirebaseRemoteConfig.setDefaults(inMap);
    }

    @Override
    public void fetch(){
        // Cache lifetime in seconds: a fetch within an hour of the last one may be served from
        // cache, while developer mode drops it to 0 so every fetch goes to the server.
        long cacheExpiration = 3600;
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        if(PreschoolBusDriver.IS_FIREBASE_REPORTING_ENABLED) {
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                mFirebaseRemoteConfig.activateFetched();
                                updateMapValues();
                            }
                        }
                    });
        }
    }

    // Replaces each default value with the fetched value of the same type
    private void updateMapValues(){
        // Keys are cast to String; only values whose exact class is String, Boolean or Double are
        // refreshed, so an Integer or Long default keeps its original value.
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry pair = (Map.Entry)iterator.next();
            if(pair.getValue().getClass() == String.class){
                ((Map) map).put(pair.getKey(), mFirebaseRemoteConfig.getString((String)pair.getKey()));
            } if(pair.getValue().getClass() == Boolean.class){
                ((Map) map).put(pair.getKey(), mFirebaseRemoteConfig.getBoolean((String)pair.getKey()));
            } if(pair.getValue().getClass() == Double.class){
                ((Map) map).put(pair.getKey(), mFirebaseRemoteConfig.getDouble((String)pair.getKey()));
            }
        }
    }
}
