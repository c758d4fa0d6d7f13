/*
 * Declares the calls a platform layer must provide for rating prompts, ads, store checks and text
 * sharing. The int constants are codes, and showAd takes one of the ad codes, from removing the
 * banner to showing a video ad.
 */
package com.meltavia.pbdhelpers;

public interface SubcorticalNativeMethods {
    public void showOSRatingInvite();

    public void showRatingHint(String messageToShow);

    //used for android 
    public static final int ON_RESUME = 100, ON_PAUSE = 101, ON_DESTROY = 102;

    public static final int DESTROY_BANNER_AD = 0, BANNER_AD_TOP = 1, BANNER_AD_BOTTOM = 2, SHOW_VIDEO_AD = 3;
    public void showAd(int ad);

    public boolean isAmazonAppStore();
    public void SetAndroidAmazonAsPurchaseManager();
    public void shareText(String text);

}
