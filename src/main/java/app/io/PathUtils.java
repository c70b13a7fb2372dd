package app.io;

import android.content.Context;

import app.Extensions;
import shareit.sharekar.midrop.easyshare.copydata.R;

public final class PathUtils {
    private PathUtils() {
    }

    /** The path with its storage root named: "Internal/DCIM" for the internal storage's DCIM. */
    public static String humanizePath(Context context, String path) {
        String basePath = Extensions.getBasePath(path, context);
        int label = basePath.equals("/") ? R.string.root : basePath.equals(ContextHelpers.getSDCardPath(context)) ? R.string.sd_card : R.string.internal;
        return context.getString(label) + (basePath.equals("/") ? path : path.substring(basePath.length()));
    }
}
