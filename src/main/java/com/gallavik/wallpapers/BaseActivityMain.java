/*
 * Abstract base activity that leaves ad display to subclasses through showAd and showBackAd. It
 * calls showAd on every fifth pager position and opens the store's search for the publisher's
 * other apps.
 */
package com.gallavik.wallpapers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

public abstract class BaseActivityMain extends AppCompatActivity {


    public static final int MAX_COUNT = 0;
    boolean consent;

    protected static final boolean DEVELOPER_MODE = true;
    protected static int mCountRun = MAX_COUNT;
    private int mCountItemShow;
    private int periodShow = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void showAd();

    public abstract void showBackAd();


    public void showCountAd(int position) {
        mCountItemShow ++;
        // The decision uses the position, not the counter: positions 100000 and 100005 show an ad,
        // while 100001 to 100004 do not.
        if (position % periodShow == 0){
            showAd();
        }
    }

    protected void menuMoreApp() {
        String url = "market://search?q=pub:" + getString(R.string.AccountName);
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
