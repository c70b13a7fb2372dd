package app.text;

import android.os.Looper;

/**
 * File manager state: the tap counts of the Photos (b), WhatsApp (c_3), Videos (d) and Audio (e)
 * tiles, whether pull-to-refresh is held off (f), whether the last open went back home (g); a()
 * runs work off the main thread.
 */
public final class c {
    private c() {
    }

    public static long b, c_3, d, e;
    public static boolean f, g;

    public static void a(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(work).start();
        } else {
            work.run();
        }
    }
}
