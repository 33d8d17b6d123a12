// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, missing at SDK 35.
package android.app.wallpaper;

public class WallpaperDescription {
}
