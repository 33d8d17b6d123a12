/*
 * Reaches the crop screen the way a user does: openCrop goes through the launcher and details
 * screens, clicks the crop button, and builds CropActivity from the Intent that click started.
 * Each test first takes the crop as the CropImageView first presents it and uses that Bitmap's
 * size as the expected source. The expected wallpaper size is derived from the crop rather than
 * from the full asset. The permission tests change the application's grants, so the order of grant
 * and click decides whether a request or an insert happens.
 */
package com.gallavik.wallpapers;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;
import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    /** Opens the crop screen from the details screen's crop button, as a user does. */
    static CropActivity openCrop(int index) throws Exception {
        // The index is the launcher row: 0, 1 and 2 are wallpaper1.png, wallpaper2.png and
        // wallpaper3.jpg.
        DetailsActivity details = DetailsActivityTest.openDetails(index);
        details.findViewById(R.id.cropButton).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    static Bitmap crop(CropActivity crop) {
        // Reads the current crop frame's contents with no drag applied.
        return ((CropImageView) crop.findViewById(R.id.CropImageView)).getCroppedImage();
    }

    @Test
    public void wallpaperButtonSetsTheCropScaledToTheScreenHeight() throws Exception {
        CropActivity crop = openCrop(1);
        Bitmap cropped = crop(crop);
        // The crop frame starts inside the 160x90 wallpaper2.png that "title" names.
        assertTrue(cropped.getWidth() <= 160 && cropped.getWidth() * 90 == cropped.getHeight() * 160);
        crop.findViewById(R.id.wallpaperButton2).performClick();
        // The crop's own width and height, not the 160x90 source, are what the wallpaper must be
        // scaled from.
        DetailsActivityTest.assertWallpaperScaledFrom(crop, cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void setWallpaperMenuSetsTheCropScaledToTheScreenHeight() throws Exception {
        CropActivity crop = openCrop(0);
        Bitmap cropped = crop(crop);
        // The menu path is checked separately from the button path, on a different image.
        assertTrue(shadowOf(crop).clickMenuItem(R.id.menu_setWallpaper));
        DetailsActivityTest.assertWallpaperScaledFrom(crop, cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void saveButtonAndMenuAskForStorageWhenMissingElseSaveTheCrop() throws Exception {
        CropActivity crop = openCrop(2);
        crop.findViewById(R.id.saveButton).performClick();
        // Without the storage grant, the click only requests the permission and inserts nothing.
        assertNotNull(shadowOf(crop).getLastRequestedPermission());
        assertTrue(DetailsActivityTest.inserts(crop).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crop.findViewById(R.id.saveButton).performClick();
        assertTrue(shadowOf(crop).clickMenuItem(R.id.menu_saveToGallery));
        // One insert comes from the button and one from the menu item. The second insert also
        // carries the display name 1234.
        assertEquals(2, DetailsActivityTest.inserts(crop).size());
        assertEquals("1234", DetailsActivityTest.inserts(crop).get(1).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void shareSendsTheCropAsJpegThroughAChooser() throws Exception {
        // The grant is given before the screen opens, so sharing goes straight through without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CropActivity crop = openCrop(2);
        shadowOf(crop).clickMenuItem(R.id.menu_shareImage);
        Intent chooser = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The stream is the external images collection Uri with row id 1 appended.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
