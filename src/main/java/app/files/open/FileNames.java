/*
 * Derives a readable file name from a Uri. File uris give their last path segment, and content
 * uris give the _display_name column of the first row the content resolver returns. Any other
 * scheme, or a name that stays null, falls back to the text after the last slash of the uri path.
 */
package app.files.open;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class FileNames {
    /**
     * Returns the display name of the file behind the uri, falling back to the last part of its path.
     */
    public static final String getDisplayName(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        String path = null;
        String displayName;
        if (Intrinsics.areEqual(uri == null ? null : uri.getScheme(), "file")) {
            displayName = uri == null ? null : uri.getLastPathSegment();
        } else if (Intrinsics.areEqual(uri == null ? null : uri.getScheme(), "content")) {
            // The query passes no projection, selection or sort. Only the first row's
            // _display_name is read, and an empty cursor leaves the name null for the fallback
            // below.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    displayName = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_display_name")) : null;
                } catch (Throwable e) {
                    Intrinsics.checkNotNull(cursor);
                    cursor.close();
                    throw e;
                }
            } else {
                displayName = null;
            }
            // When query returned null there is nothing to close, and the path gives the name.
            if (cursor != null) {
                cursor.close();
            }
        } else {
            displayName = null;
        }
        if (displayName == null) {
            // A null uri, or a uri whose getPath returns null, makes the check below throw.
            if (uri != null) {
                path = uri.getPath();
            }
            Intrinsics.checkNotNull(path);
            // The search runs backwards from the last character, so "/storage/a/b.txt" gives index
            // 10 and the name "b.txt". A path with no slash, or an empty path, is used as it is.
            int lastSlash = StringsKt.lastIndexOf(path, '/', StringsKt.getLastIndex(path), false);
            if (lastSlash != -1) {
                displayName = path.substring(lastSlash + 1);
                Intrinsics.checkNotNullExpressionValue(displayName, "(this as java.lang.String).substring(startIndex)");
            } else {
                displayName = path;
            }
        }

        return displayName;
    }
}
