/*
 * Loads a bundled asset image named by the "title" extra into a crop view. From buttons or the
 * options menu, the user can set the cropped region as wallpaper, save it to the gallery or share
 * it. Setting the wallpaper scales the crop to the screen height while keeping its aspect ratio.
 * Saving and sharing first require write-storage permission, and leaving the screen shows the back
 * ad before normal back handling.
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
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends BaseAdActivity {

    CropImageView cropImageView;
    /**
     * Holds this activity so the anonymous click listeners can pass it where an Activity or
     * Context is needed; inside them, this refers to the listener.
     */
    CropActivity _cropActivity;


    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_crop);

        _cropActivity = this;
        // This is a path inside the app's assets; DetailsActivity sends the current page's image
        // name here.
        String imageName = getIntent().getStringExtra("title");

        InputStream inputStream;
        Bitmap bitmap;
        try {
            AssetManager assetManager = getAssets();
            inputStream = assetManager.open(imageName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ioe) {
            // If the asset cannot be opened or read, onCreate returns here, before the crop view
            // is found or any listener is attached.
            return;
        }

        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setImageBitmap(bitmap);

        Button wallpaperButton = findViewById(R.id.wallpaperButton2);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The crop is read at tap time, so it reflects the region currently selected in
                // the crop view.
                Bitmap bit = cropImageView.getCroppedImage();

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;

                WallpaperManager mywall = WallpaperManager.getInstance(getApplicationContext());
                int bitmapHeight = bit.getHeight();
                int bitmapWidth = bit.getWidth();
                // The crop is scaled to the screen height with its aspect ratio kept, and the
                // float cast avoids integer division. For example, a 1000x1500 crop on a
                // 1920-pixel-high screen becomes 1280x1920.
                bitmapWidth = (int) (screenHeight * (float) bitmapWidth / bitmapHeight);
                bitmapHeight = screenHeight;

                Bitmap resizedBitmap = Bitmap.createScaledBitmap(bit, bitmapWidth, bitmapHeight, false);
                mywall.setWallpaperOffsetSteps(1.0f, 1.0f);
                // The desired dimensions passed to the system are those of the scaled bitmap.
                mywall.suggestDesiredDimensions(bitmapWidth, bitmapHeight);
                try {
                    mywall.setBitmap(resizedBitmap);
                } catch (IOException e) {
                    // An IOException while setting the wallpaper is only logged, and the user gets
                    // no feedback.
                    e.printStackTrace();
                }
            }
        });


        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Only write access is checked, but read and write are both requested. This tap
                // ends after the request, so saving happens only on a tap made while the
                // permission is held.
                if (ContextCompat.checkSelfPermission(_cropActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(_cropActivity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return;

                }

                Bitmap bit = cropImageView.getCroppedImage();



                // insertImage adds the bitmap to the shared image store with fixed title and
                // description strings.
                MediaStore.Images.Media.insertImage(getContentResolver(), bit, "1234" , "1234") ;
            }
        });



    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_activity_menu, menu);
        return true;
    }

    @SuppressLint("ResourceType")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu actions repeat the two buttons and add sharing; the wallpaper and save actions
        // return true to mark the item handled.
        switch (item.getItemId()) {
            case R.id.menu_setWallpaper:

                Bitmap oneBitmap  = cropImageView.getCroppedImage();

                WallpaperManager mywall = WallpaperManager.getInstance(getApplicationContext());

                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenHeight = metrics.heightPixels;
                int oldWidth = oneBitmap.getWidth();
                int oldHeight = oneBitmap.getHeight();
                // Height-based scale as in the button handler.
                int newWidth = (int) (screenHeight * (float) oldWidth / oldHeight);
                int newHeight = screenHeight;
                Bitmap bitmapResized = Bitmap.createScaledBitmap(oneBitmap, newWidth, newHeight, false);
                mywall.setWallpaperOffsetSteps(1.0f, 1.0f);

                mywall.suggestDesiredDimensions(newWidth, newHeight);

                try {
                    mywall.setBitmap(bitmapResized);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.menu_saveToGallery:

                // This uses the same permission gate as the save button: request the permissions,
                // report the item handled, and do nothing else on this selection.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;

                }

                Bitmap bit = cropImageView.getCroppedImage();



                MediaStore.Images.Media.insertImage(getContentResolver(), bit, "1234" , "1234") ;

                return true;

            case R.id.menu_shareImage:

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);
                    return true;
                }
                try {

                Bitmap bitmap = cropImageView.getCroppedImage();

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");

                // Sharing first creates an empty row in external image storage, then writes the
                // crop into it as a JPEG at quality 100 and hands that content URI to the chooser.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "title");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                Uri uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // Errors while writing or launching the chooser are printed to standard error; the
                // outer catch covers failures earlier in the block.
                try {
                    OutputStream outstream;
                    outstream = getContentResolver().openOutputStream(uri);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                    outstream.close();

                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(share, "Share Image"));
                } catch (Exception e) {
                    System.err.println(e.toString());
                }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                // Unlike the other actions, sharing ends by returning the superclass's result for
                // this item.
                return super.onOptionsItemSelected(item);



            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // The back ad is requested before the superclass handles the back press.
        showBackAd();
        super.onBackPressed();

    }

}
