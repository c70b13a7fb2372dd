package app.io;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

/** Context helpers of the file manager. */
public final class ContextHelpers {
    private ContextHelpers() {
    }

    /** A content uri for the file through the app's FileProvider. */
    public static Uri getFilePublicUri(Context context, File file, String authority) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /** The SD card's root, "" without one; the first files folder is on the internal storage. */
    public static String getSDCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            String path = dirs[i] == null ? "" : dirs[i].getAbsolutePath();
            if (path.contains("/Android/data/")) {
                return path.substring(0, path.indexOf("/Android/data/"));
            }
        }
        return "";
    }

    /**
     * Gives the texts under group the text colour (the settings' colour when 0); defaults is
     * Kotlin's mask of defaulted arguments.
     */
    public static void updateTextColors(Context context, ViewGroup group, int textColor, int accentColor, int defaults) {
        int color = textColor == 0 ? ConfigFactory.getConfig(context).getThemeColor() : textColor;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ViewGroup) {
                updateTextColors(context, (ViewGroup) child, color, accentColor, defaults);
            }
        }
    }
}
