/*
 * Dialog button handler that closes the dialog and then finishes the FTPServer activity it was
 * built with. A null server throws at requireNonNull before anything is dismissed.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.Objects;

import shareit.sharekar.midrop.easyshare.copydata.FTPServer;

public final class FinishClickListener implements DialogInterface.OnClickListener {
    public final FTPServer server;

    public FinishClickListener(FTPServer server) {
        this.server = server;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Activity activity = this.server;
        Objects.requireNonNull(activity);
        dialogInterface.dismiss();
        activity.finish();
    }
}
