/*
 * Checks the two Android Firebase wrappers against Mockito mocks of the Firebase singletons, which
 * static mocking hands to the wrappers through getInstance. The analytics test logs a mixed map
 * and reads back the Bundle passed on; the remote config test fails one fetch, then lets one
 * succeed, watching the defaults map each time.
 */
package com.meltavia.preschoolbusdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AndroidFirebaseTest {

	@Test
	public void analyticsHandsOnStringAndLongParametersOnly() {
		FirebaseAnalytics firebase = mock(FirebaseAnalytics.class);
		// The static mock lives only inside this block and is undone when it closes.
		try (MockedStatic<FirebaseAnalytics> statics = mockStatic(FirebaseAnalytics.class)) {
			statics.when(() -> FirebaseAnalytics.getInstance(any())).thenReturn(firebase);
			AndroidFirebaseAnalytics analytics = new AndroidFirebaseAnalytics(Robolectric.buildActivity(Activity.class).get());
			ArgumentCaptor<Bundle> params = ArgumentCaptor.forClass(Bundle.class);

			// Four entries of four types; only the String and the Long should reach the Bundle.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "bus");
			map.put("level", 3L);
			map.put("count", 4);
			map.put("sound", true);
			analytics.logEvent("level_up", map);
			verify(firebase).logEvent(eq("level_up"), params.capture());
			assertEquals("bus", params.getValue().getString("name"));
			assertEquals(3L, params.getValue().getLong("level"));
			// Two entries means the Integer and the Boolean were dropped, not converted.
			assertEquals(2, params.getValue().size());

			// A null map still logs the event, with an empty Bundle.
			analytics.logEvent("app_open", null);
			verify(firebase).logEvent(eq("app_open"), params.capture());
			assertTrue(params.getValue().isEmpty());
		}
	}

	@Test
	public void remoteConfigKeepsTheDefaultsUnlessTheFetchSucceeds() {
		// Deep stubs make any chained call the wrapper makes return a mock instead of null.
		FirebaseRemoteConfig firebase = mock(FirebaseRemoteConfig.class, RETURNS_DEEP_STUBS);
		when(firebase.getString("shirtsUrl")).thenReturn("fetched");
		when(firebase.getBoolean("showShirts")).thenReturn(true);
		when(firebase.getDouble("price")).thenReturn(2.5);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("shirtsUrl", "default");
		values.put("showShirts", false);
		values.put("price", 1.0);
		values.put("count", 7L);
		try (MockedStatic<FirebaseRemoteConfig> statics = mockStatic(FirebaseRemoteConfig.class)) {
			statics.when(FirebaseRemoteConfig::getInstance).thenReturn(firebase);
			AndroidFirebaseRemoteConfig remoteConfig = new AndroidFirebaseRemoteConfig();
			remoteConfig.setDefaults(values);

			// A Task built around an exception reports itself unsuccessful.
			when(firebase.fetch(3600)).thenReturn(new Task<Void>(new IllegalStateException("offline")));
			remoteConfig.fetch();
			verify(firebase, never()).activateFetched();
			// After the failed fetch, the map passed to setDefaults is left as it was.
			assertEquals("default", values.get("shirtsUrl"));
			assertFalse((Boolean) values.get("showShirts"));
			assertEquals(1.0, values.get("price"));

			// A null exception makes the Task successful, so activateFetched is expected once.
			when(firebase.fetch(3600)).thenReturn(new Task<Void>(null));
			remoteConfig.fetch();
			verify(firebase).activateFetched();
			// The fetched values are written into the same map given to setDefaults; the Long
			// entry, with no stubbed getter, keeps its 7.
			assertEquals("fetched", values.get("shirtsUrl"));
			assertTrue((Boolean) values.get("showShirts"));
			assertEquals(2.5, values.get("price"));
			assertEquals(7L, values.get("count"));
		}
	}
}
