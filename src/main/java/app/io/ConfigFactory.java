package app.io;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.simplemobiletools.commons.extensions.StringKt;

import app.filelist.AppPreferences;
import shareit.sharekar.midrop.easyshare.copydata.R;

public final class ConfigFactory {
    private ConfigFactory() {
    }

    /** A fresh view of the settings; AppPreferences fixes showHidden when made. */
    public static AppPreferences getConfig(Context context) {
        return new AppPreferences(context);
    }

    /** defaults is Kotlin's mask of defaulted arguments; the length passed is the short one. */
    public static void showMessage(Context context, int messageId, int length, int defaults) {
        showMessage(context, context.getString(messageId), length, defaults);
    }

    public static void showMessage(Context context, String message, int length, int defaults) {
        Toast.makeText(context, message, length).show();
    }

    public static void logError(Context context, Exception e, int length, int defaults) {
        showMessage(context, context.getString(R.string.an_error_occurred, e.toString()), length, defaults);
    }

    /** The mime type from the path's extension, else what the uri's provider reports. */
    public static String resolveMimeType(Context context, String path, Uri uri) {
        String type = StringKt.getMimeType(path);
        if (type.isEmpty()) {
            type = context.getContentResolver().getType(uri);
        }
        return type == null ? "" : type;
    }
}
