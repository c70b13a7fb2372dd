package app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.io.ConfigFactory;
import app.io.ContextHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AppUtils {
    private AppUtils() {
    }

    /** A content uri for the path through the FileProvider of authority; null, with a message, if it has none. */
    public static Uri getProviderUri(Activity activity, String path, String authority) {
        try {
            return ContextHelpers.getFilePublicUri(activity, new File(path), authority);
        } catch (Exception e) {
            ConfigFactory.logError(activity, e, 0, 2);
            return null;
        }
    }

    /** Opens the intent as the mime type's whole group ("image/*" for "image/png"); false when nothing takes it. */
    public static boolean launchFallback(Activity activity, Intent intent, String mimeType, Uri uri) {
        String genericType = mimeType.substring(0, Math.max(mimeType.indexOf('/'), 0)) + "/*";
        if (genericType.equals("/*") || genericType.equals(mimeType)) {
            return false;
        }
        intent.setDataAndType(uri, genericType);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /** The last part of a path. */
    public static String fileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The folder that holds path. */
    public static String toDocumentUri(String path) {
        return path.substring(0, Math.max(path.lastIndexOf('/'), 1));
    }

    public static void showKeyboard(AlertDialog dialog, EditText editText) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.requestFocus();
    }

    /**
     * Shows the dialog with view and the title, then runs onShown; defaults is Kotlin's mask of
     * defaulted arguments.
     */
    public static void showCreateDialog(Activity activity, View view, AlertDialog dialog, int titleId, String title, Function0<Unit> onShown, int defaults) {
        dialog.setView(view);
        dialog.setTitle(title != null ? title : activity.getString(titleId));
        dialog.show();
        if (onShown != null) {
            onShown.invoke();
        }
    }
}
