package app;

import android.content.Context;

import app.io.ConfigFactory;
import app.io.ContextHelpers;

public final class Extensions {
    private Extensions() {
    }

    /** The storage root that holds path: the internal storage, the SD card, or "/". */
    public static String getBasePath(String path, Context context) {
        String internal = ConfigFactory.getConfig(context).getStoragePath();
        String sdCard = ContextHelpers.getSDCardPath(context);
        if (path.startsWith(internal)) {
            return internal;
        }
        return !sdCard.isEmpty() && path.startsWith(sdCard) ? sdCard : "/";
    }
}
