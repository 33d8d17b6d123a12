/*
 * Boots the app from its manifest under Robolectric, and CropActivityTest and DetailsActivityTest
 * reuse the two helpers to reach deeper screens. Each test reads stored state from AppMobile
 * before and after acting, records started activities through the activity shadow, and takes
 * dialogs from ShadowDialog. The consent test starts the launcher twice in one test, so the second
 * start sees the answer saved during the first.
 */
package com.gallavik.wallpapers;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.appodeal.ads.Appodeal;
import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start from the manifest: Application, launcher, consent and "more apps". */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Starts the manifest's MAIN/LAUNCHER activity, as the device's home screen does. */
    static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package manager's launch Intent, so the test follows whichever activity the
        // manifest marks as the launcher instead of naming MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the ad calls in
        // BaseAdActivity's onCreate, onPostCreate and onResume all happen.
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static ListView imageList(Activity launcher) {
        // MainActivity passes its ListView straight to setContentView, so the list is the first
        // child of the content frame.
        return (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void appStartsFromTheManifestWithTheBlankMetricaKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppMobile);
        assertEquals("", app.getString(R.string.appmetrica_key));
        Activity launcher = startLauncher();
        assertTrue(launcher instanceof MainActivity);
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void launcherListsTheAssetWallpapersAndATapOpensDetails() throws Exception {
        Activity launcher = startLauncher();
        ListView list = imageList(launcher);
        // Three is the number of .jpg and .png files at the asset root. The order checked below is
        // the order in which list("") returned them.
        assertEquals(3, list.getCount());
        // Fires the item click listener with position 1, as a tap on the second row would.
        list.performItemClick(null, 1, 1);

        Intent details = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(Arrays.asList("wallpaper1.png", "wallpaper2.png", "wallpaper3.jpg"),
                details.getStringArrayListExtra("imageNamesList"));
        assertEquals(1, details.getIntExtra("imageIndex", -1));
    }

    @Test
    public void consentIsAskedOnTheFirstStartOnlyAndTheAnswerReachesTheAdSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AppMobile.wasConsentShowing(app));
        // A fresh install reads false for both flags, and that state is what makes the first start
        // ask the question.
        assertFalse(AppMobile.getResultGDPR(app));

        startLauncher();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the button's click handling has run before the stored flags are
        // read.
        shadowOf(app.getMainLooper()).idle();
        assertTrue(AppMobile.wasConsentShowing(app));
        assertTrue(AppMobile.getResultGDPR(app));

        // Clears the recorded latest dialog, so a null afterwards means the second start showed no
        // dialog.
        ShadowDialog.reset();
        startLauncher();
        assertNull(ShadowDialog.getLatestDialog());
        // The second start's initialize call received the saved yes answer.
        assertTrue(Appodeal.consent);
    }

    @Test
    public void moreAppsSearchesTheStoreForThePublisher() throws Exception {
        Activity launcher = startLauncher();
        assertTrue(shadowOf(launcher).clickMenuItem(R.id.menu_moreApps));
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store search uses the AccountName string resource as the publisher name.
        assertEquals("market://search?q=pub:" + launcher.getString(R.string.AccountName),
                store.getData().toString());
    }
}
