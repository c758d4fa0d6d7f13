/*
 * Defines the analytics contract the game calls into. It holds string constants that name events,
 * parameters and user properties, and methods to log an event with a parameter map, set a user
 * property, switch collection on or off, and get a HashMap. Fields of an interface are implicitly
 * public static final, so each constant is a compile-time string shared by every caller. The names
 * that get logged are the string values, not the Java identifiers, and the two sometimes differ.
 */
package com.meltavia.firebase;

import java.util.HashMap;
import java.util.Map;

public interface SubcorticalFirebaseAnalytics {

	// call to action events
    public final static String CALL_TO_ACTION_SHOW = "call_to_action_show";
    public final static String CALL_TO_ACTION_UNLOCK = "call_to_action_unlock";
    public final static String CALL_TO_ACTION_CANCEL = "call_to_action_cancel";
	public final static String CALL_TO_ACTION_WATCH = "call_to_action_watch";
	/**
	 * The identifier says reward, but the logged value keeps the call_to_action_ prefix, so it
	 * sorts with the other call-to-action events.
	 */
	public final static String UNLOCK_REWARD = "call_to_action_reward";

//  amazon shop pressed on options menu
    public final static String AMAZON_SHIRTS_PRESSED = "amazon_shirts_pressed";

//	share pressed from game over dialog
	public final static String SHARE_PRESSED = "share_pressed";

//	cum level up
	public final static String CUM_LEVEL_UP = "cum_level_up";

//  options menu
    public final static String OPTIONS_MENU_OPENED = "options_menu_opened";
	public final static String OPTIONS_CHANGED = "options_changed";

//  GdxPay
	public final static String RESTORE_PURCHASE_PRESS = "restore_purchase_press";
	public final static String UNLOCK_ALL_PRESS = "unlock_all_press";
	public final static String UNLOCK_ALL_SALE_PRESS = "unlock_all_sale_press";
	public final static String UNLOCK_NAG = "unlock_nag";

	/**
	 * Purchase and restore outcomes log short names such as restore_ok, without the GDX_PAY prefix
	 * their identifiers carry.
	 */
	public final static String GDX_PAY_RESTORE_SUCCESS = "restore_ok";
	public final static String GDX_PAY_RESTORE_EMPTY = "restore_empty";
	public final static String GDX_PAY_RESTORE_ERROR = "restore_error";
	public final static String GDX_PAY_PURCHASE_SUCCESS = "purchase_ok";
	public final static String GDX_PAY_PURCHASE_ERROR = "purchase_error";
	public final static String GDX_PAY_PURCHASE_CANCELED = "purchase_canceled";

//  Facebook
    public final static String FACEBOOK_SHARE = "facebook_share";
    public final static String FACEBOOK_SIGN_IN = "facebook_sign_in";
    public final static String FACEBOOK_SIGN_OUT = "facebook_sign_out";

//  video ad start
    public final static String REQUESTED_VIDEO_AD = "requested_video_ad";

//  video ad end
    public final static String VIDEO_FAILED_TO_LOAD = "video_failed_to_load";
	public final static String VIDEO_UNAVAILABLE = "video_unavailable";
	public final static String VIDEO_CANCELED = "video_canceled";

//  rating dialog
    public final static String RATING_INVITE = "rating_invite";
    public final static String ACCEPT_RATING_INVITE = "accept_rating_invite";

//  Automatic Analytics Events
    public final static String APP_OPEN = "app_open";

//  level global
    public final static String LEVEL_UP = "level_up";
    public final static String LEVEL = "level";

//  service info
    public final static String PLATFORM = "platform";

//  ab test 1
    public final static String ABTEST1 = "ABTest1";
    /**
     * Both A/B test strings use camel case, unlike the snake_case event names, so they must be
     * matched exactly.
     */
    public final static String ABTEST1_PING = "ABTest1Ping";

//  ab test 1
    public static final String PURCHASER_TYPE = "purchaserType"; // eg. free, purchaser
    public static final String INSTALL_STAGE = "installStage"; // eg. never installed, installed 1, installed 2
    public static final String REWARD_STATUS = "rewardStatus"; // eg. hasn't watched, has watched

	/**
	 * Parameter values are typed only as Object; each implementation decides how to encode them.
	 */
	public void logEvent(String event, Map<String, Object> params);
	public void setUserProperty(String key, String val);
	/**
	 * A single switch for all collection; nothing in this contract limits it to particular events.
	 */
	public void setAnalyticsCollectionEnabled(boolean enabled);

	public HashMap getCleanHashMap();
}
