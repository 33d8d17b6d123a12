/*
 * Starts Yandex metrics and automatic activity tracking at application start when the key resource
 * is non-empty. Its static helpers read and write the user's consent answer as one boolean in a
 * private preferences file named "consent".
 */
package com.gallavik.wallpapers;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.dornedex.WallpapersToyotaTundraPickUpTrucks.R;
import com.yandex.metrica.YandexMetrica;

public class AppMobile extends MultiDexApplication {

    public static final String CONSENT = "consent";
    private static final String RESULT_GDPR = "result_gdpr";

    public static boolean  isConsentInformation;

    @Override
    public void onCreate() {
        super.onCreate();

        if (!getString(R.string.appmetrica_key).isEmpty()) {
            YandexMetrica.activate(getApplicationContext(), getString(R.string.appmetrica_key));

            YandexMetrica.enableActivityAutoTracking(this);
        }
    }

    public static boolean wasConsentShowing (Context context) {
        // This checks whether the key exists rather than its value, so it can tell "never asked"
        // apart from an answer of false, which getResultGDPR cannot because it defaults to false.
        return (context.getSharedPreferences(CONSENT, MODE_PRIVATE).contains(RESULT_GDPR));
    }

    public static boolean getResultGDPR(Context context) {
        return context.getSharedPreferences(CONSENT, MODE_PRIVATE).getBoolean(RESULT_GDPR, false);
    }

    public static void saveResultGDPR(Context context, boolean result_gdpr) {
        context.getSharedPreferences(CONSENT, MODE_PRIVATE).edit().putBoolean(RESULT_GDPR, result_gdpr).apply();
    }

}
