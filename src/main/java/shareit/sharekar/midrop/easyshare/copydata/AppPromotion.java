/*
 * Fixed catalogue of seven promoted apps, each with a display name, a tagline, a package name and
 * a number. The number equals the constant's ordinal plus one; for example, PHOTO_EDITOR is
 * ordinal 0 and carries 1. Only the tagline can change after creation.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import kotlin.jvm.internal.Intrinsics;

public enum AppPromotion {
    PHOTO_EDITOR("PhotoEditor", "Edit Photos like a PRO!", "com.example.photosgallery", 1),
    VIDEO_PLAYER("VideoPlayer", "Video Player All Format", "com.example.ic_music_player.png.videoplayer", 2),
    CALCULATOR("Calculator Free", "Simple calculate & powerful", "com.sample.emicalculator", 3),
    MUSIC_PLAYER("MusicPlayer", "Clean,Simple & Powerful", "com.example.ic_music_player.png", 4),
    STATUS_SAVER("StatusSever", "one-click to save WhatsApp images & videos", "com.sampledev.statussaver", 5),
    ALL_VIDEO_DOWNLOADER("All Video downloader", "A Simple app to download video & Music from the internet.", "com.example.video.downloader", 6),
    VIDEO_TO_MP3_CONVERTER("Video to mp3 converter", "Cut video & Convert video in mp3 like a PRO!", "mp3converter.videotomp3.ringtonemaker", 7);
    
    private final String appName;
    /**
     * Not final because setDescription can replace it. Each constant is a single shared instance,
     * so a change is seen everywhere for the rest of the process.
     */
    private String description;
    private final String packageName;
    private final int versionCode;

    private AppPromotion(String appName, String description, String packageName, int versionCode) {
        this.appName = appName;
        this.description = description;
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final void setDescription(String description) {
        // A null argument throws here rather than being stored.
        Intrinsics.checkNotNullParameter(description, "<set-?>");
        this.description = description;
    }
}
