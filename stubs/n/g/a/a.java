package n.g.a;

import android.view.View;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Stand-in for Simple-Commons' extension functions that the file manager calls: view hide/show,
 * a path's mime type and whether it is audio, a folder's entry count and size.
 */
public final class a {
    private a() {
    }

    /** Hides the view. */
    public static void b(View view) {
        view.setVisibility(View.GONE);
    }

    /** Shows the view. */
    public static void c(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** The mime type of a path by its extension, or "" when unknown. */
    public static String E(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = path.contains(".") ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        return type == null ? "" : type;
    }

    public static boolean L(String path) {
        return E(path).startsWith("audio");
    }

    /** Entries of a folder, hidden ones only when showHidden. */
    public static int r(File folder, boolean showHidden) {
        File[] children = folder.listFiles();
        int count = 0;
        if (children != null) {
            for (File child : children) {
                if (showHidden || !child.getName().startsWith(".")) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Bytes of a file, or of everything under a folder; hidden entries only when showHidden. */
    public static long H(File file, boolean showHidden) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            if (showHidden || !child.getName().startsWith(".")) {
                size += H(child, showHidden);
            }
        }
        return size;
    }
}
