/*
 * Shows a full-screen pager over a list of asset image names passed in the intent, starting at a
 * given index. From it the user can set the current image as wallpaper, crop it in CropActivity,
 * save or share it, or start and stop WallpaperService with a chosen interval. The pager reports a
 * very large page count and maps each page back to a list index with modulo, so swiping wraps
 * around in both directions. Every action reads the current page the same way. Page changes feed
 * the base class's every-fifth-page ad rule, and leaving the screen shows the back ad.
 */
package com.gallavik.wallpapers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DetailsActivity extends BaseAdActivity {

    WrapContentViewPager pager;
    PagerAdapter pagerAdapter;

    /**
     * These are image names inside the app's assets, read from the intent before the adapter is
     * built.
     */
    private ArrayList<String> imageNamesList;

    /**
     * List index of the image on screen; it is refreshed from the pager before each action and
     * sent to the service.
     */
    private int imageIndex;



    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_details);

        imageNamesList = getIntent().getStringArrayListExtra("imageNamesList");
        // This defaults to 0 when the extra is absent.
        imageIndex = getIntent().getIntExtra("imageIndex", 0);

        Button wallpaper = findViewById(R.id.setWlpBtn);
        wallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                WallpaperManager mywall = WallpaperManager.getInstance(getApplicationContext());
                Bitmap bitmap;
                InputStream inputStream;

                try {
                    AssetManager assetManager = getAssets();
                    // The pager position is far beyond the list length, so modulo recovers the
                    // list index. For example, page 100003 with 20 images gives index 3.
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    final String image = imageNamesList.get(imageIndex);

                    inputStream = assetManager.open(image);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenHeight = metrics.heightPixels;

                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();

                    // Height-fit scaling: a 1080x720 image on a 1920-pixel-high screen becomes
                    // 2880x1920, and the float cast keeps the fraction until the final truncation.
                    bitmapWidth = (int) (screenHeight * (float) bitmapWidth / bitmapHeight);
                    bitmapHeight = screenHeight;


                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
                    mywall.setWallpaperOffsetSteps(1.0f, 1.0f);
                    mywall.suggestDesiredDimensions(bitmapWidth, bitmapHeight);

                    mywall.setBitmap(resizedBitmap);

                }
                catch (IOException ioe) {
                    // An IOException from opening the asset or setting the wallpaper is only
                    // logged.
                    ioe.printStackTrace();
                }
            }
        });


        Button crop = findViewById(R.id.cropButton);
        crop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                Intent cropIntent = new Intent(DetailsActivity.this, CropActivity.class);
                imageIndex = pager.getCurrentItem() % imageNamesList.size();
                // Only the asset name is passed, because CropActivity loads the image itself from
                // that name.
                cropIntent.putExtra("title", imageNamesList.get(imageIndex));
                startActivity(cropIntent);
            }
        });


        pager = findViewById(R.id.viewPager);
        // The adapter must be built after imageNamesList is set, because it captures the list size
        // in a field initializer.
        pagerAdapter = new MyFragmentPageAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // This passes the raw page index, so an ad is shown whenever the index is a
                // multiple of five.
                showCountAd(index);

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }



            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // Starting in the middle of the virtual range lets the user swipe far in either direction.
        // Size times LOOPS_COUNT is even, so half of it is a multiple of the list size, and the
        // start page maps back to imageIndex. For example, with 20 images and index 3, the start
        // page is 3 + 100000 = 100003.
        pager.setCurrentItem(imageIndex + imageNamesList.size() * ((MyFragmentPageAdapter) pagerAdapter).LOOPS_COUNT / 2);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_activity_menu, menu);
        return true;
    }

    /**
     * Sends the image list, the current index and an interval to WallpaperService. stopService is
     * called before startService, so any running instance is stopped before the new request with
     * these extras.
     */
    private void startChangeWallpaper(int time)
    {
        Intent intent = new Intent(DetailsActivity.this, WallpaperService.class);
        intent.putExtra("imageNamesList", imageNamesList);
        intent.putExtra("imageIndex", imageIndex);
        intent.putExtra("intervalSeconds", time);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        stopService(intent);
        startService(intent);
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_changePicture1:
                break;

            case R.id.menu_changePicture2:
                // The menu passes 60, 300, 1800, 3600, 18000 and 86400 as the interval for these
                // items.
                startChangeWallpaper(60);
                return true;

            case R.id.menu_changePicture3:
                startChangeWallpaper(300);
                return true;

            case R.id.menu_changePicture4:
                startChangeWallpaper(30*60);
                return true;

            case R.id.menu_changePicture5:
                startChangeWallpaper(60*60);
                return true;

            case R.id.menu_changePicture6:
                startChangeWallpaper(5*60*60);
                return true;

            case R.id.menu_changePicture7:
                startChangeWallpaper(24*60*60);
                return true;

            case R.id.menu_noChangePicture:
                Intent stopIntent = new Intent(DetailsActivity.this, WallpaperService.class);
                // The stop intent carries no extras; only the target component matters to
                // stopService.
                stopService(stopIntent);
                return true;

            case R.id.menu_saveToGallery:

                // Only write access is checked, but read and write are both requested. This
                // selection ends after the request, and the image is saved only on a selection
                // made while the permission is held.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;
                }

                try {
                    Bitmap bitmap;
                    InputStream inputStream;
                    AssetManager assetManager = getAssets();
                    // This saves the original asset, not a scaled or cropped copy.
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    final String image = imageNamesList.get(imageIndex);
                    inputStream = assetManager.open(image);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "1234" , "1234") ;
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.menu_setWallpaper:

                // These are the same steps as the wallpaper button, reached from the menu.
                WallpaperManager mywall = WallpaperManager.getInstance(getApplicationContext());
                Bitmap bitmap;
                InputStream inputStream;

                try {
                    AssetManager assetManager = getAssets();
                    imageIndex = pager.getCurrentItem() % imageNamesList.size();
                    final String image = imageNamesList.get(imageIndex);
                    inputStream = assetManager.open(image);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenHeight = metrics.heightPixels;


                    int bitmapHeight = bitmap.getHeight();
                    int bitmapWidth = bitmap.getWidth();
                    bitmapWidth = (int) (screenHeight * (float) bitmapWidth / bitmapHeight);
                    bitmapHeight = screenHeight;

                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);

                    mywall.setWallpaperOffsetSteps(1.0f, 1.0f);

                    mywall.suggestDesiredDimensions(bitmapWidth, bitmapHeight);



                    mywall.setBitmap(resizedBitmap);



                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.menu_shareImage:

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;
                } else{

                    try {
                        Bitmap shareBitmap;
                        InputStream shareInputStream;
                        AssetManager assetManager = getAssets();
                        imageIndex = pager.getCurrentItem() % imageNamesList.size();
                        final String image = imageNamesList.get(imageIndex);
                        shareInputStream = assetManager.open(image);
                        shareBitmap = BitmapFactory.decodeStream(shareInputStream);
                        shareInputStream.close();




                        // Shares the full asset image: it is written as a JPEG at quality 100 into
                        // a new external-storage image row, and that row's content URI goes to the
                        // chooser.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");

                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, "title");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                        Uri uri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        try {
                            OutputStream outstream;
                            outstream = getContentResolver().openOutputStream(uri);
                            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                            outstream.close();

                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(share, "Share Image"));
                        } catch (Exception e) {
                            // Failures while writing the stream or launching the chooser are
                            // printed here; failures opening the asset reach the outer catch.
                            System.err.println(e.toString());
                        }


                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

        // Only menu_changePicture1 reaches this point, because every other case returns.
        startChangeWallpaper(30);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The back ad is requested before the superclass handles the back press.
        showBackAd();
        super.onBackPressed();
    }

    /**
     * Adapter for a looping pager: it reports LOOPS_COUNT copies of the list and maps any position
     * back to an image with modulo.
     */
    private class MyFragmentPageAdapter extends FragmentPagerAdapter {

        public int LOOPS_COUNT = 10_000;
        /**
         * The size is captured once when the adapter is created, so getCount and getItem do not
         * see later changes to the list's size.
         */
        private int imagesCount = imageNamesList.size();

        public MyFragmentPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            position = position % imagesCount;

            final String image = imageNamesList.get(position);
            // Each page's fragment receives its image name and the activity's root layout.
            RelativeLayout layoutHolder = findViewById(R.id.detailsActivityLayout);
            return PageFragment.newInstance(image, layoutHolder);
        }

        @Override
        public int getCount() {
            // For example, 20 images give 200000 pages.
            return imagesCount * LOOPS_COUNT;
        }

    }


}
