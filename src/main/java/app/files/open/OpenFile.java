/*
 * Opens a file in another app when invoked as a no-argument function. It turns the path into a
 * provider uri and picks a MIME type from the stored media type, resolving one from the path and
 * uri when that gives an empty string. It then branches on the type's prefix. Video, image and
 * audio types send a wildcard ACTION_VIEW intent through fallbackActivity with read and write
 * grants. Every other type sends an exact-type view intent through activity, either directly or
 * through a chooser, and falls back to AppUtils.launchFallback and then a no-app message when
 * nothing resolves it.
 */
package app.files.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.common.AppUtils;
import app.files.MediaTypes;
import app.io.ConfigFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.text.StringsKt;

import shareit.sharekar.midrop.easyshare.copydata.R;

public final class OpenFile extends Lambda<Unit> implements Function0<Unit> {
    /**
     * Context for the provider uri, the MIME resolution, the bucket lookup and every launch in the
     * generic branch.
     */
    public final Activity activity;

    public final String path;
    public final int mediaType;
    /**
     * Starts the video, image and audio viewers; when it is null, those three branches build their
     * intent but start nothing.
     */
    public final Activity fallbackActivity;
    /**
     * In the generic branch, true starts the chooser titled with open_with and false starts the
     * view intent directly.
     */
    public final boolean useChooser;

    @Override
    public Unit invoke() {
        // With no provider uri nothing is opened at all.
        Uri uri = AppUtils.getProviderUri(this.activity, this.path, "shareit.sharekar.midrop.easyshare.copydata.provider");
        if (uri != null) {
            // A non-empty string from MediaTypes for this media type is used; only an empty one
            // triggers resolution from the path and uri.
            String mimeType = MediaTypes.forMediaType(this.mediaType).length() > 0 ? MediaTypes.forMediaType(this.mediaType) : ConfigFactory.resolveMimeType(this.activity, this.path, uri);
            Intent intent = new Intent();
            // The prefix checks are case-sensitive, so a type such as "Video/mp4" misses this
            // branch and reaches the generic one.
            if (StringsKt.startsWith(mimeType, "video", false)) {
                Activity fallbackActivity = this.fallbackActivity;

                try {
                    Intent l = new Intent(Intent.ACTION_VIEW);
                    // Video uses the provider uri, like audio. Any exception, including from
                    // startActivity, is only logged.
                    l.setDataAndType(uri, "video/*");
                    l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (fallbackActivity != null)
                        fallbackActivity.startActivity(l);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            } else if (StringsKt.startsWith(mimeType, "image", false)) {
                Context context = this.activity;
                Intrinsics.checkNotNullParameter(context, "context");
                // Looks up the image's media store bucket; the result is not used further.
                try {
                    String FileName = FileNames.getDisplayName(context, uri);
                    String[] projection = {
                            MediaStore.Images.ImageColumns.BUCKET_ID};

                    // The display name is wrapped in % wildcards for a LIKE match on the DATA
                    // column, so "cat.jpg" becomes "%cat.jpg%". Failures here are only logged, and
                    // the view intent below is still sent.
                    Cursor cursor = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " like ? ",
                            new String[]{"%" + FileName + "%"}, null);
                    Intrinsics.checkNotNull(cursor);
                    int bucketColumnIndex = cursor.getColumnIndexOrThrow(
                            MediaStore.Images.ImageColumns.BUCKET_ID);
                    if (cursor.moveToFirst()) {
                        cursor.getLong(bucketColumnIndex);
                    }
                    cursor.close();
                } catch (Exception ex) {

                    Log.d("DEVLOG", ex.toString());
                }

                Activity activity = this.fallbackActivity;
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Image uses the provider uri, like audio.
                    i.setDataAndType(uri, "image/*");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    if (activity != null)
                        activity.startActivity(i);


                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }

            } else if (StringsKt.startsWith(mimeType, "audio", false)) {
                Activity activity = this.fallbackActivity;
                Uri audioUri = uri;
                try {
                    Intent k = new Intent(Intent.ACTION_VIEW);
                    k.setDataAndType(audioUri, "audio/*");
                    k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (activity != null)
                        activity.startActivity(k);

                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }

            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Carries the original file path alongside the content uri under the
                // real_file_path_2 extra.
                intent.putExtra("real_file_path_2", this.path);
                // The resolveActivity check comes first, so the chooser is built only when some
                // app can handle this exact type and uri.
                if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
                    Intent chooser = Intent.createChooser(intent, this.activity.getString(R.string.open_with));
                    try {
                        this.activity.startActivity(this.useChooser ? chooser : intent);
                    } catch (NullPointerException e) {
                        ConfigFactory.logError(this.activity, e, 0, 2);
                    }
                } else if (!AppUtils.launchFallback(this.activity, intent, mimeType, uri)) {
                    ConfigFactory.showMessage(this.activity, R.string.no_app_found, 0, 2);
                }
            }
        }
        return Unit.INSTANCE;
    }

    public OpenFile(Activity activity, String path, int mediaType, Activity fallbackActivity, boolean useChooser) {
        super(0);
        this.activity = activity;
        this.path = path;
        this.mediaType = mediaType;
        this.fallbackActivity = fallbackActivity;
        this.useChooser = useChooser;
    }
}
