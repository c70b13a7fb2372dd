/*
 * Writes shell output lines to Android's debug log, tagged RootShell.
 */
package app.shell;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    public static void log(String message) {
        Log.d("RootShell", message);
    }
}
