/*
 * Opens a file through the system chooser when invoked. It uses the same provider uri and generic
 * view intent as the non-media branch of OpenFile, but with media type 0 and no option to launch
 * directly. If no app resolves the intent, AppUtils.launchFallback is tried, and a no-app message
 * shows when that returns false.
 */
package app.files.open;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.common.AppUtils;
import app.files.MediaTypes;
import app.io.ConfigFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class OpenWithChooser extends Lambda<Unit> implements Function0<Unit> {
    public final Activity activity;
    public final String path;

    @Override
    public Unit invoke() {
        Uri uri = AppUtils.getProviderUri(this.activity, this.path, "shareit.sharekar.midrop.easyshare.copydata.provider");
        // When no provider uri can be made, nothing is opened and no message is shown.
        if (uri != null) {
            // Media type 0 is passed to MediaTypes; only an empty result makes the type come from
            // the path and uri instead.
            String mimeType = MediaTypes.forMediaType(0).length() > 0 ? MediaTypes.forMediaType(0) : ConfigFactory.resolveMimeType(this.activity, this.path, uri);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("real_file_path_2", this.path);
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                Intent createChooser = Intent.createChooser(intent, this.activity.getString(R.string.open_with));
                try {
                    this.activity.startActivity(createChooser);
                } catch (NullPointerException e) {
                    ConfigFactory.logError(this.activity, e, 0, 2);
                }
            } else if (!AppUtils.launchFallback(this.activity, intent, mimeType, uri)) {
                ConfigFactory.showMessage(this.activity, R.string.no_app_found, 0, 2);
            }
        }
        return Unit.INSTANCE;
    }

    public OpenWithChooser(Activity activity, String path) {
        super(0);
        this.activity = activity;
        this.path = path;
    }
}
