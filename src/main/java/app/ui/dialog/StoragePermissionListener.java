/*
 * Dialog button handler that dismisses the dialog, clears the FTPServer's justStarted flag, then
 * asks Android for write access to external storage. The answer comes back to that same activity
 * under the shown request code. A null server throws before the dialog is dismissed.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.Objects;

import shareit.sharekar.midrop.easyshare.copydata.FTPServer;

public final class StoragePermissionListener implements DialogInterface.OnClickListener {
    public final FTPServer server;

    public StoragePermissionListener(FTPServer server) {
        this.server = server;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FTPServer ftpServer = this.server;
        Objects.requireNonNull(ftpServer);
        dialogInterface.dismiss();
        ftpServer.justStarted = false;
        // 2203 is the request code for the storage permission
        ActivityCompat.requestPermissions(ftpServer, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2203);
    }
}
