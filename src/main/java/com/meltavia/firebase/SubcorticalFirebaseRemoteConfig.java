/*
 * Remote settings contract: supply a defaults map, then trigger fetch.
 */
package com.meltavia.firebase;

import java.util.Map;

public interface SubcorticalFirebaseRemoteConfig {
	public void fetch();
	public void setDefaults(Map defaults);
}
