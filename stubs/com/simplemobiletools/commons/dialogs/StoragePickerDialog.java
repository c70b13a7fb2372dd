package com.simplemobiletools.commons.dialogs;

import androidx.appcompat.app.AlertDialog;

import com.simplemobiletools.commons.activities.BaseSimpleActivity;

import java.util.ArrayList;

import app.io.ConfigFactory;
import app.io.ContextHelpers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for Simple-Commons' storage picker dialog: lists internal storage, the SD card when
 * there is one and the root, marks the one holding currentPath, and hands the chosen root on.
 */
public final class StoragePickerDialog {
    public StoragePickerDialog(BaseSimpleActivity activity, String currentPath, Function1<? super String, Unit> callback) {
        ArrayList<String> roots = new ArrayList<>();
        roots.add(ConfigFactory.getConfig(activity).getStoragePath());
        if (!ContextHelpers.getSDCardPath(activity).isEmpty()) {
            roots.add(ContextHelpers.getSDCardPath(activity));
        }
        roots.add("/");
        int checked = roots.size() - 1;
        for (int i = roots.size() - 2; i >= 0; i--) {
            if (currentPath.startsWith(roots.get(i))) {
                checked = i;
                break;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(roots.toArray(new String[0]), checked, (dialog, which) -> {
                    dialog.dismiss();
                    callback.invoke(roots.get(which));
                })
                .show();
    }
}
