/*
 * Reacts to a Boolean outcome for the folder dialog. True dismisses the dialog and reports TRUE to
 * callback, while false reports FALSE and leaves the dialog open.
 */
package app.ui.folder;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DismissCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final CreateFolderDialog owner;
    public final AlertDialog dialog;
    public final Function1 callback;

    @Override
    public Unit invoke(Boolean result) {
        // A null result throws on unboxing.
        if (result) {
            CreateFolderDialog createFolderDialog = this.owner;
            AlertDialog alertDialog = this.dialog;
            // Throws if no owner was given; the owner is otherwise unused here.
            Objects.requireNonNull(createFolderDialog);
            alertDialog.dismiss();
            this.callback.invoke(Boolean.TRUE);
        } else {
            this.callback.invoke(Boolean.FALSE);
        }
        return Unit.INSTANCE;
    }

    public DismissCallback(CreateFolderDialog createFolderDialog, AlertDialog alertDialog, Function1 callback) {
        super(1);
        this.owner = createFolderDialog;
        this.dialog = alertDialog;
        this.callback = callback;
    }
}
