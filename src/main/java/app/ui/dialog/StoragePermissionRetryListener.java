/*
 * Does the same steps as StoragePermissionListener: dismiss, reset justStarted on the FTPServer
 * activity, then request write access to external storage under the same request code, so its
 * result is handled the same way. A null server throws before dismissing.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import java.util.Objects;

import shareit.sharekar.midrop.easyshare.copydata.FTPServer;

public final class StoragePermissionRetryListener implements DialogInterface.OnClickListener {
    public final FTPServer server;

    public StoragePermissionRetryListener(FTPServer server) {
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
