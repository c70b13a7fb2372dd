package com.simplemobiletools.commons.extensions;

import android.webkit.MimeTypeMap;

/** Stand-in for Simple-Commons' String extensions that the file manager calls: a path's mime type. */
public final class StringKt {
    private StringKt() {
    }

    /** The mime type of a path by its extension, or "" when unknown. */
    public static String getMimeType(String path) {
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = path.contains(".") ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        return type == null ? "" : type;
    }

    /** Whether the path's mime type is audio. */
    public static boolean isAudioSlow(String path) {
        return getMimeType(path).startsWith("audio");
    }
}
