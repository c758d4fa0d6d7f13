/*
 * Boots the real launcher activity under Robolectric and checks the window it builds, the services
 * it hands to PreschoolBusDriver, and what the Android native methods do: sharing, toasts, Amazon
 * detection and switching the purchase manager. Each test gets a fresh activity from the @Before
 * step.
 */
package com.meltavia.preschoolbusdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	private AndroidLauncher launcher;

	@Before
	public void launch() {
		// setup() runs create, start and resume and makes the activity visible, so the game view
		// is attached before any test looks at it.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}

	@Test
	public void showsTheGameFullScreenWithTheAndroidServices() {
		View gameView = ((AndroidGraphics) launcher.getGraphics()).getView();
		ViewGroup content = launcher.findViewById(android.R.id.content);
		// The content view's first child is the launcher's layout, and the game view must be that
		// layout's first child.
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		assertSame(gameView, layout.getChildAt(0));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameView.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertTrue(gameView.getKeepScreenOn());
		assertTrue(launcher.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		int flags = launcher.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Launching is what puts the Android services behind PreschoolBusDriver's static getters.
		assertTrue(PreschoolBusDriver.getSubcorticalFirebaseAnalytics() instanceof AndroidFirebaseAnalytics);
		assertTrue(PreschoolBusDriver.getSubcorticalFirebaseRemoteConfig() instanceof AndroidFirebaseRemoteConfig);
		assertTrue(PreschoolBusDriver.getSubcorticalNativeMethods() instanceof AndroidNativeMethods);
	}

	@Test
	public void shareTextOpensAChooserForPlainText() {
		PreschoolBusDriver.getSubcorticalNativeMethods().shareText("Come and ride along");

		// The intent is started through the launcher, so the launcher's shadow records it.
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Come and ride along", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void ratingHintShowsAToast() {
		PreschoolBusDriver.getSubcorticalNativeMethods().showRatingHint("Please rate us");
		// Idling the main looper runs anything posted to the UI thread, so a toast shown from
		// there exists before the check.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Please rate us", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void amazonIsTheDeviceMakerOrTheInstaller() {
		// With Robolectric's default manufacturer and no installer set, the device is not Amazon.
		assertFalse(new AndroidNativeMethods(launcher).isAmazonAppStore());

		ShadowBuild.setManufacturer("Amazon");
		assertTrue(new AndroidNativeMethods(launcher).isAmazonAppStore());

		// The maker is reset so that only the installer package can make the answer true.
		ShadowBuild.setManufacturer("Google");
		launcher.getPackageManager().setInstallerPackageName(launcher.getPackageName(), "com.amazon.venezia");
		assertTrue(new AndroidNativeMethods(launcher).isAmazonAppStore());
	}

	@Test
	public void amazonStoreBecomesThePurchaseManager() {
		SubcorticalNativeMethods nativeMethods = PreschoolBusDriver.getSubcorticalNativeMethods();
		nativeMethods.SetAndroidAmazonAsPurchaseManager();

		// PurchaseSystem reports the store name of the manager it holds, which is how the switch
		// is seen.
		assertEquals(PurchaseManagerConfig.STORE_NAME_ANDROID_AMAZON, PurchaseSystem.storeName());
	}
}
