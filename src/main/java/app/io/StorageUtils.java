package app.io;

import android.content.Context;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The home folder when none is set: the internal storage. */
    public static String getDefaultHomeFolder(Context context) {
        return ConfigFactory.getConfig(context).getStoragePath();
    }
}
