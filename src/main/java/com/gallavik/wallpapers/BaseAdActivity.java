/*
 * Implements the base activity's ad hooks with Appodeal. onCreate turns off two ad networks,
 * registers the banner view id, initializes with the stored consent answer and shows an ad. On
 * Android 6 and later it then asks for storage and coarse-location permissions if either is
 * missing. More ads are shown after creation, on each resume, and when showAd or showBackAd is
 * called.
 */
package com.gallavik.wallpapers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.appodeal.ads.Appodeal;
import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

// Numeric arguments to Appodeal are ad type bit flags
public class BaseAdActivity extends BaseActivityMain {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Appodeal.disableNetwork(this, "flurry");
        Appodeal.disableNetwork(this, "vungle");

        String appodeal_key = getString(R.string.appodeal_key);

        Appodeal.setBannerViewId(R.id.appodealBannerView);

        // The consent value is false until saveResultGDPR has stored an answer.
        Appodeal.initialize(this, appodeal_key, 7, AppMobile.getResultGDPR(this));
        Appodeal.show(this, 8);

        // Runtime permission checks exist only from API 23, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Appodeal.requestAndroidMPermissions(this, null);
            }
        }

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Appodeal.show(this, 3);
    }


    @Override
    public void showBackAd() {
        Appodeal.show(this, 131);
    }

    @Override
    public void showAd() {
        Appodeal.show(this, 7);
    }

    @Override
    public void onResume() {
        super.onResume();
        Appodeal.show(this, 64);
    }

    public void startAppWall() {
        Appodeal.show(this, 3);
    }

    public void startSmartWallAd() {
        startAppWall();
    }

}
