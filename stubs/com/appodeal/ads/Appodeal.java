/*
 * Stand-in for the Appodeal ad SDK, which is an ad service and is not rebuilt here. It holds only
 * the members that BaseAdActivity calls, shows no ads and reaches no network: it keeps the consent
 * handed to initialize and the ad types asked to show, so that the app's ad rules can be checked.
 */
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {

    public static boolean consent;
    public static final List<Integer> shownAdTypes = new ArrayList<>();

    public static void disableNetwork(Activity activity, String network) {
    }

    public static void setBannerViewId(int viewId) {
    }

    public static void initialize(Activity activity, String appKey, int adTypes, boolean hasConsent) {
        consent = hasConsent;
    }

    /** Records the request; no ad is ever loaded, so none is shown. */
    public static boolean show(Activity activity, int adTypes) {
        shownAdTypes.add(adTypes);
        return false;
    }

    public static void requestAndroidMPermissions(Activity activity, Object callbacks) {
    }
}
