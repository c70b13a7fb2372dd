/*
 * Wires the folder dialog's controls when invoked. The item_name field gets a
 * NameFieldTouchListener and the keyboard is shown for it, and the positive button gets a
 * CreateButtonClickListener; each listener is bound to this instance.
 */
package app.ui.folder;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.common.AppUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class FolderDialogSetup extends Lambda<Unit> implements Function0<Unit> {
    public final AlertDialog dialog;
    public final CreateFolderDialog owner;

    @Override
    public Unit invoke() {
        // The owner's view and the dialog must both exist already, as CreateFolderDialog ensures
        // before passing this in.
        View view = this.owner.view;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        ((EditText) view.findViewById(R.id.item_name)).setOnTouchListener(new NameFieldTouchListener(this));
        AlertDialog alertDialog = this.dialog;
        View dialogView = this.owner.view;
        Intrinsics.checkNotNullExpressionValue(dialogView, "view");
        EditText editText = (EditText) dialogView.findViewById(R.id.item_name);
        Intrinsics.checkNotNullExpressionValue(editText, "view.item_name");
        AppUtils.showKeyboard(alertDialog, editText);
        // -1 is AlertDialog's positive button. getButton returns null until the dialog is shown,
        // so this must run after the dialog is displayed.
        this.dialog.getButton(-1).setOnClickListener(new CreateButtonClickListener(this));
        return Unit.INSTANCE;
    }

    public FolderDialogSetup(AlertDialog alertDialog, CreateFolderDialog createFolderDialog) {
        super(0);
        this.dialog = alertDialog;
        this.owner = createFolderDialog;
    }
}
