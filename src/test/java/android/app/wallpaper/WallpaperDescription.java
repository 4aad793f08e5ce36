// Here for Robolectric only: its 4.18.1 wallpaper shadow names this SDK 36 class, which
// android-all 15 lacks, so WallpaperManager could not be used without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
