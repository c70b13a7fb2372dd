package com.simplemobiletools.commons.extensions;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;

import java.io.File;
import java.util.ArrayList;

import app.model.FileDirItem;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Simple-Commons' file deletion without root: run it off the main thread; it deletes
 * each item (folders with their contents, when allowed) and tells the callback whether all went.
 */
public final class DeleteFilesTask implements Runnable {
    private final BaseSimpleActivity activity;
    private final ArrayList<? extends FileDirItem> files;
    private final boolean allowDeleteFolder;
    private final Function1<? super Boolean, Unit> callback;

    public DeleteFilesTask(BaseSimpleActivity activity, ArrayList<? extends FileDirItem> files, boolean allowDeleteFolder, Function1<? super Boolean, Unit> callback) {
        this.activity = activity;
        this.files = files;
        this.allowDeleteFolder = allowDeleteFolder;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean deleted = true;
        for (FileDirItem item : files) {
            File file = new File(item.path);
            if (file.isDirectory() && !allowDeleteFolder) {
                deleted = false;
            } else {
                deleted &= FilesKt.deleteRecursively(file);
            }
        }
        callback.invoke(deleted);
    }
}
