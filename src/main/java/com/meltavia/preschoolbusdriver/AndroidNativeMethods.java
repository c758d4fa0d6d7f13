/*
 * Android side of the game's native-method interface. The constructor binds a Handler to the
 * constructing thread and checks once whether the app runs on an Amazon device or was installed by
 * the Amazon store. isAmazonAppStore reports that result later. Other methods show a Toast, open a
 * share chooser, or install the Amazon purchase manager into libGDX's PurchaseSystem.
 */
package com.meltavia.preschoolbusdriver;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.android.amazon.PurchaseManagerAndroidAmazon;
import com.meltavia.pbdhelpers.SubcorticalNativeMethods;

public class AndroidNativeMethods implements SubcorticalNativeMethods {
    private final AndroidLauncher androidLauncher;
    private final Handler handler;

    boolean fromAmazonStore;
    boolean isAmazonDevice;
    String installerName;
    Application application;


    public AndroidNativeMethods(AndroidLauncher androidLauncher){
        this.androidLauncher = androidLauncher;
        // The Handler binds to the constructing thread's looper; AndroidLauncher builds this
        // object during onCreate, so that is the main thread.
        handler = new Handler();

        detectAmazon(androidLauncher);
    }

    private void detectAmazon(AndroidLauncher androidLauncher) {
        isAmazonDevice = Build.MANUFACTURER.equalsIgnoreCase("amazon");

        application = androidLauncher.getApplication();
        // getInstallerPackageName returns null when the installer is unknown, as for sideloaded
        // builds, hence the null check before comparing.
        installerName = application.getPackageManager().getInstallerPackageName(application.getPackageName());
        fromAmazonStore = installerName != null && installerName.equalsIgnoreCase("com.amazon.venezia");
    }

    @Override
    public void showRatingHint(final String message) {
        // Posting moves the Toast onto the Handler's looper thread, so showRatingHint can be
        // called from a thread without one.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(androidLauncher.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        androidLauncher.startActivity(Intent.createChooser(sendIntent, "Tell your friends about Preschool Bus Driver!"));
    }

    @Override
    public void showOSRatingInvite() {

    }

    @Override
    public void showAd(int ad) {

    }

    @Override
    public boolean isAmazonAppStore() {
        // True on any Amazon-made device even if the app came from elsewhere, or on any device
        // where the Amazon store installed it.
        return isAmazonDevice || fromAmazonStore;
    }

    @Override
    public void SetAndroidAmazonAsPurchaseManager() {
        PurchaseSystem.setManager(new PurchaseManagerAndroidAmazon(androidLauncher, 0));
    }
}
