/*
 * Builds and shows the new-folder dialog as soon as an instance is constructed. It inflates the
 * dialog layout and creates an AlertDialog whose buttons have null listeners. Both go to
 * AppUtils.showCreateDialog together with a FolderDialogSetup that wires the name field and the
 * positive button. The activity, view, path and callback stay in public fields so the helper
 * classes can reach them through their owner reference.
 */
package app.ui.folder;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.common.AppUtils;
import com.simplemobiletools.commons.activities.BaseSimpleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.R;

/**
 * Dialog that asks for the name of a new folder to create at the given path.
 */
@SuppressLint("ClickableViewAccessibility")
public final class CreateFolderDialog {
    public final BaseSimpleActivity activity;
    public String positiveLabel;
    public String negativeLabel;
    public final String path;
    public final Function1<Boolean, Unit> callback;
    /**
     * Inflated once with a null parent; FolderDialogSetup reads the item_name field from it.
     */
    public final View view;

    public CreateFolderDialog(BaseSimpleActivity activity, String positiveButtonText, String negativeButtonText, String path, Function1<? super Boolean, Unit> callback) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(positiveButtonText, "positiveButtonText");
        Intrinsics.checkNotNullParameter(negativeButtonText, "negativeButtonText");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.activity = activity;
        this.positiveLabel = positiveButtonText;
        this.negativeLabel = negativeButtonText;
        this.path = path;
        this.callback = (Function1<Boolean, Unit>) callback;
        this.view = activity.getLayoutInflater().inflate(R.layout.dialog_create_new, null);
        // Null button listeners leave the handling to FolderDialogSetup, which sets its own
        // listener on the positive button.
        AlertDialog create = new AlertDialog.Builder(activity).setPositiveButton(this.positiveLabel, null).setNegativeButton(this.negativeLabel, null).create();
        Intrinsics.checkNotNullExpressionValue(this.view, "view");
        Intrinsics.checkNotNullExpressionValue(create, "this");
        AppUtils.showCreateDialog(activity, this.view, create, R.string.create_new, null, new FolderDialogSetup(create, this), 8);
    }
}
