package app.text;

import android.os.Looper;

/**
 * File manager state: the tap counts of the Photos, WhatsApp, Videos and Audio tiles, whether
 * pull-to-refresh is held off, whether the last open went back home; ensureBackgroundThread()
 * runs work off the main thread.
 */
public final class FileManagerState {
    private FileManagerState() {
    }

    public static long photosClicks, whatsAppClicks, videosClicks, audioClicks;
    public static boolean refreshDisabled, isMovingBack;

    public static void ensureBackgroundThread(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(work).start();
        } else {
            work.run();
        }
    }
}
