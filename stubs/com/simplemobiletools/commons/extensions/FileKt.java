package com.simplemobiletools.commons.extensions;

import java.io.File;

/** Stand-in for Simple-Commons' File extensions that the file manager calls: a folder's entry count and size. */
public final class FileKt {
    private FileKt() {
    }

    /** Entries of a folder, hidden ones only when showHidden. */
    public static int getDirectChildrenCount(File folder, boolean showHidden) {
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
    public static long getProperSize(File file, boolean showHidden) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            if (showHidden || !child.getName().startsWith(".")) {
                size += getProperSize(child, showHidden);
            }
        }
        return size;
    }
}
