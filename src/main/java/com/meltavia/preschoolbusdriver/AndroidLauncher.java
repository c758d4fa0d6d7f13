/*
 * Android entry activity that hosts the libGDX game. onCreate sets up a full-screen window, builds
 * a RelativeLayout that fills the screen, and adds the game view from createGameView.
 * createGameView hands PreschoolBusDriver the Android implementations of analytics, remote config,
 * native methods and storage. Once the view exists, the screen is kept awake and a Bundle of
 * extras is prepared.
 */
package com.meltavia.preschoolbusdriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;

public class AndroidLauncher extends AndroidApplication {
	private RelativeLayout.LayoutParams admobParamsTop, admobParamsBottom;

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	private final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
	private final String VIDEO_AD_ID = "ca-app-pub-0000000000000000/0000000000";
	private final int DESTROY_BANNER_AD = 0;
	private final int PLACE_BANNER_AD_TOP = 1;
	private final int PLACE_BANNER_AD_BOTTOM = 2;
	private final int SHOW_VIDEO_AD = 3;
	private final int ON_RESUME = 100;
	private final int ON_PAUSE = 101;
	private final int ON_DESTROY = 102;

	private Bundle extras;
	protected Activity thisActivity;
	private boolean bannerAdLoaded = false;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		thisActivity = this;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// Window features must be requested before setContentView, which Android enforces by
		// throwing, so the title and full-screen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		View gameView = createGameView(config);
		layout.addView(gameView);

		// By this point createGameView has run initializeForView, which created the graphics whose
		// view is then cast and kept awake.
		setContentView(layout);

		((AndroidGraphics) getGraphics()).getView().setKeepScreenOn(true);

		// Holds a single true flag under is_designed_for_families; onCreate adds nothing else to
		// it.
		extras = new Bundle();
		extras.putBoolean("is_designed_for_families", true);
	}

	/**
	 * rule is a RelativeLayout rule such as ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM. The result spans
	 * the full width, wraps its height and is centered horizontally.
	 */
	private RelativeLayout.LayoutParams createParams(int rule) {
		RelativeLayout.LayoutParams adParams
				= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		adParams.addRule(rule, RelativeLayout.TRUE);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		return adParams;
	}

	private View createGameView(AndroidApplicationConfiguration cfg) {
		// initializeForView starts the libGDX application with this game and configuration and
		// returns the view that renders it.
		View gameView = initializeForView(
				new PreschoolBusDriver(new AndroidFirebaseAnalytics(this), new AndroidFirebaseRemoteConfig(), new AndroidNativeMethods(this), new AndroidFirebaseStorage()), cfg);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Anchors the game view at the bottom centre with full width and wrapped height, the same
		// rules createParams(ALIGN_PARENT_BOTTOM) would produce.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		gameView.setLayoutParams(params);

		return gameView;
	}

	protected void loadBannerAdIfEmpty() {
		// Only logs; bannerAdLoaded decides which message is written.
		if(!bannerAdLoaded) {
			Log.d("Ads", "AdmobView is empty, let's create a new one.");
		} else {
			Log.d("Ads", "AdmobView was already loaded. Do not load a new add.");
		}
	}

	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	 }
}
