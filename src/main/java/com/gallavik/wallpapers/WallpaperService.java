/*
 * Runs a self-reposting Runnable on a Handler built on the main thread. onStartCommand reads the
 * names, start index and interval, cancels any pending run and posts the first change one interval
 * later. Each run then sets the next image and posts itself again, until onDestroy removes it.
 * START_REDELIVER_INTENT has the system hand the last Intent back after a restart, and that
 * rebuilds the same state.
 */
package com.gallavik.wallpapers;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Changes the wallpaper every "intervalSeconds" to the next asset image of "imageNamesList", starting
 * after "imageIndex" and wrapping round. It runs until it is stopped.
 */
public class WallpaperService extends Service {

    private final Handler handler = new Handler();
    private ArrayList<String> imageNamesList;
    private int imageIndex;
    private long intervalMillis;

    private final Runnable changeWallpaper = new Runnable() {
        @Override
        public void run() {
            // The index advances before loading, so the first change shows the image after the
            // start index. With 3 names and index 2, (2 + 1) % 3 = 0 wraps to the first.
            imageIndex = (imageIndex + 1) % imageNamesList.size();
            try {
                InputStream inputStream = getAssets().open(imageNamesList.get(imageIndex));
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // Scales to the screen height with the aspect ratio kept, as DetailsActivity does.
                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                // Keeps the aspect ratio at full screen height. A 160x90 image on a
                // 1920-pixel-high screen gives 1920 * 160 / 90 = 3413 after truncation.
                int bitmapWidth = (int) (screenHeight * (float) bitmap.getWidth() / bitmap.getHeight());
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                wallpaperManager.suggestDesiredDimensions(bitmapWidth, screenHeight);
                wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, bitmapWidth, screenHeight, false));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reposted even after an IOException, so one unreadable asset does not end the cycle.
            handler.postDelayed(this, intervalMillis);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first keeps a repeated start from queueing a second chain alongside the
        // first.
        handler.removeCallbacks(changeWallpaper);
        imageNamesList = intent.getStringArrayListExtra("imageNamesList");
        imageIndex = intent.getIntExtra("imageIndex", 0);
        // A missing extra means 30 seconds. The long literal makes the multiplication happen in
        // long.
        intervalMillis = intent.getIntExtra("intervalSeconds", 30) * 1000L;
        handler.postDelayed(changeWallpaper, intervalMillis);
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(changeWallpaper);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
