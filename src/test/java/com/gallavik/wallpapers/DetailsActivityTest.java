/*
 * Covers the details screen under Robolectric. openDetails taps a launcher row and builds
 * DetailsActivity from the Intent the tap started. Helpers read the system wallpaper from the
 * WallpaperManager shadow, the recorded MediaStore inserts and the pager position.
 * assertWallpaperScaledFrom applies the same truncating float formula as WallpaperService, so its
 * checks hold for any test screen height. The timer test drives WallpaperService directly and
 * advances the main looper with idleFor to trigger each posted change.
 */
package com.gallavik.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

import com.appodeal.ads.Appodeal;
import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Before
    public void clearAds() {
        // shownAdTypes is static and outlives each test, so it is emptied first to keep one test's
        // ad requests out of another's assertions.
        Appodeal.shownAdTypes.clear();
    }

    /** Opens details from the launcher's list with the tapped index, as a user does. */
    static DetailsActivity openDetails(int index) throws Exception {
        Activity launcher = AppTest.startLauncher();
        AppTest.imageList(launcher).performItemClick(null, index, index);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Because setup has run, the pager and its first pages exist when this returns.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    static Bitmap wallpaper() {
        // Reads the home-screen wallpaper last set. The timer test relies on it being null before
        // any change.
        return shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** Asserts that the wallpaper is a width x height image scaled to the screen height. */
    static void assertWallpaperScaledFrom(Activity activity, int width, int height) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Bitmap wallpaper = wallpaper();
        assertEquals(metrics.heightPixels, wallpaper.getHeight());
        // A 90x160 source on a 1920-pixel-high screen expects a width of 1920 * 90 / 160 = 1080.
        assertEquals((int) (metrics.heightPixels * (float) width / height), wallpaper.getWidth());
    }

    static List<ShadowContentResolver.InsertStatement> inserts(Activity activity) {
        // Every insert made through the activity's content resolver, in the order made.
        return shadowOf(activity.getContentResolver()).getInsertStatements();
    }

    static int currentItem(DetailsActivity details) {
        return ((ViewPager) details.findViewById(R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void opensOnTheChosenImageInTheMiddleOfAnEndlessPager() throws Exception {
        DetailsActivity details = openDetails(2);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // The adapter repeats the three images ten thousand times. The start item is past the
        // first thousand repeats yet still maps to index 2 by modulo, which leaves room to swipe
        // either way.
        assertEquals(3 * 10_000, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem() % 3);
        assertTrue(pager.getCurrentItem() > 3 * 1000);
        assertTrue(pager.getChildCount() > 0);
    }

    @Test
    public void setWallpaperButtonSetsTheCurrentImageScaledToTheScreenHeight() throws Exception {
        DetailsActivity details = openDetails(0);
        details.findViewById(R.id.setWlpBtn).performClick();
        // wallpaper1.png is 90 wide and 160 high.
        assertWallpaperScaledFrom(details, 90, 160);
    }

    @Test
    public void setWallpaperMenuFollowsTheSwipedPage() throws Exception {
        DetailsActivity details = openDetails(0);
        ViewPager pager = details.findViewById(R.id.viewPager);
        // One step on from index 0 lands on wallpaper2.png, the 160x90 image, so the menu acts on
        // the page now shown.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_setWallpaper));
        assertWallpaperScaledFrom(details, 160, 90);
    }

    @Test
    public void cropButtonOpensCropWithTheCurrentImage() throws Exception {
        DetailsActivity details = openDetails(1);
        details.findViewById(R.id.cropButton).performClick();
        Intent crop = shadowOf(details).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop Intent names the image under the extra "title".
        assertEquals("wallpaper2.png", crop.getStringExtra("title"));
    }

    @Test
    public void saveToGalleryAsksForStorageWhenMissingElseInsertsTheImage() throws Exception {
        DetailsActivity details = openDetails(0);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_saveToGallery));
        // With no storage grant, the first click only requests permission and inserts nothing.
        assertNotNull(shadowOf(details).getLastRequestedPermission());
        assertTrue(inserts(details).isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_saveToGallery));
        ContentValues saved = inserts(details).get(0).getContentValues();
        // The inserted row's display name is 1234, not the asset name.
        assertEquals("1234", saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void shareOnlyAsksForStorageWhenItIsMissing() throws Exception {
        DetailsActivity details = openDetails(0);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_shareImage));
        assertNotNull(shadowOf(details).getLastRequestedPermission());
        assertTrue(inserts(details).isEmpty());
    }

    @Test
    public void shareSendsTheImageAsJpegThroughAChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DetailsActivity details = openDetails(0);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_shareImage));
        // The grant existed before the screen opened, so no request is made.
        assertNull(shadowOf(details).getLastRequestedPermission());

        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // Sharing inserts into the external images collection and shares that row's Uri.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts(details).get(0).getUri());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Sharing starts no timed change.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void adsShowOnCreateResumeEveryFifthPositionBackAndWall() throws Exception {
        DetailsActivity details = openDetails(0);
        // Types 8, 3 and 64 come from BaseAdActivity's onCreate, onPostCreate and onResume.
        assertTrue(Appodeal.shownAdTypes.containsAll(Arrays.asList(8, 3, 64)));
        ViewPager pager = details.findViewById(R.id.viewPager);
        // fifth is the next multiple of 5 above the current item: from 15002, 15002 - 2 + 5 =
        // 15005.
        int fifth = pager.getCurrentItem() - pager.getCurrentItem() % 5 + 5;

        Appodeal.shownAdTypes.clear();
        pager.setCurrentItem(fifth + 1);
        // A position that is not a multiple of 5 requests nothing.
        assertTrue(Appodeal.shownAdTypes.isEmpty());
        pager.setCurrentItem(fifth);
        // Reaching the multiple of 5 requests type 7 exactly once.
        assertEquals(Collections.singletonList(7), Appodeal.shownAdTypes);

        Appodeal.shownAdTypes.clear();
        details.onBackPressed();
        // Back requests 131 once and then finishes the activity.
        assertEquals(Collections.singletonList(131), Appodeal.shownAdTypes);
        assertTrue(details.isFinishing());

        Appodeal.shownAdTypes.clear();
        details.startSmartWallAd();
        // startSmartWallAd goes through startAppWall and so requests 3.
        assertEquals(Collections.singletonList(3), Appodeal.shownAdTypes);
    }

    @Test
    public void timedChangeSetsTheNextImageEveryIntervalUntilStopped() throws Exception {
        DetailsActivity details = openDetails(2);
        // The second timed-change item starts WallpaperService with all names, the current index
        // and 60 seconds.
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_changePicture2));
        Intent start = shadowOf(details.getApplication()).getNextStartedService();
        assertEquals(WallpaperService.class.getName(), start.getComponent().getClassName());
        assertEquals(3, start.getStringArrayListExtra("imageNamesList").size());
        assertEquals(2, start.getIntExtra("imageIndex", -1));
        assertEquals(60, start.getIntExtra("intervalSeconds", -1));

        ServiceController<WallpaperService> service =
                Robolectric.buildService(WallpaperService.class, start).create().startCommand(0, 1);
        shadowOf(details.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // One second before the interval ends, nothing has been set.
        assertNull(wallpaper());
        // The 60th second runs the first change: (2 + 1) % 3 = 0 selects the 90x160
        // wallpaper1.png.
        shadowOf(details.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertWallpaperScaledFrom(details, 90, 160); // wraps round to the first image
        shadowOf(details.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Another 60 seconds advances to index 1, the 160x90 wallpaper2.png.
        assertWallpaperScaledFrom(details, 160, 90);

        // The menu item stops the service, and destroy is then driven directly so that onDestroy
        // removes the pending run.
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_noChangePicture));
        assertEquals(WallpaperService.class.getName(),
                shadowOf(details.getApplication()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        Bitmap last = wallpaper();
        shadowOf(details.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Ten more minutes leave the very same Bitmap in place, so no change ran after destroy.
        assertSame(last, wallpaper());
    }

    @Test
    public void firstTimedChangeItemUsesThirtySeconds() throws Exception {
        DetailsActivity details = openDetails(0);
        assertTrue(shadowOf(details).clickMenuItem(R.id.menu_changePicture1));
        Intent start = shadowOf(details.getApplication()).getNextStartedService();
        // The first timed-change item sends 30, which also matches WallpaperService's default when
        // the extra is missing.
        assertEquals(30, start.getIntExtra("intervalSeconds", -1));
    }
}
