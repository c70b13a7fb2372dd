package app.filelist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import androidx.lifecycle.MutableLiveData;

import app.text.ListState;

import com.simplemobiletools.commons.models.ListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.io.CloseableKt;

/**
 * An async task to fetch images from the device's external storage.
 */
public final class FetchImageTask extends AsyncTask<Void, Void, MutableLiveData<List<ListItem>>> {

    /**
     * Create a FetchImageTask instance.
     *
     * @param context The context of the activity.
     * @param fetchAudioAsyncCompleteListener The listener to be called when the task is completed.
     */
    public FetchImageTask(Context context, OnImagesFetchedListener fetchAudioAsyncCompleteListener) {
        super();

        this.context = context;
        listener = fetchAudioAsyncCompleteListener;
        imageItems = new MutableLiveData<>();
        // Sorting by DATE_ADDED works without that column being in the projection.
        projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION
        };

        sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
    }

    /**
     * The context of the activity.
     */
    public Context context;
    /**
     * A LiveData object representing the image list.
     */
    public MutableLiveData<List<ListItem>> imageItems;
    /**
     * The query projection used in the query to the MediaStore.
     */
    public final String[] projection;
    /**
     * The query sort order used in the query to the MediaStore.
     */
    public final String sortOrder;
    /**
     * The listener to be called when the task is completed.
     */
    public OnImagesFetchedListener listener;

    /**
     * Receives the same LiveData held in imageItems, possibly before its posted value has been
     * delivered.
     */
    public interface OnImagesFetchedListener {
        void onImagesFetched(MutableLiveData<List<ListItem>> items);
    }

    @Override
    protected MutableLiveData<List<ListItem>> doInBackground(Void... p0) {
        List<ListItem> photos = new ArrayList<>();
        Cursor cursor = null;
        // Check if the image items are not yet loaded
        if (imageItems == null || imageItems.getValue() == null) {
            // Any exception here, including a null cursor, returns imageItems with no value
            // posted. The listener then gets LiveData whose value stays null.
            try {
                // Query the MediaStore for images
                ContentResolver contentResolver;
                if (null != context && (contentResolver = context.getContentResolver()) != null) {
                    cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                }
                // A missing cursor is handled like a failed query
                Objects.requireNonNull(cursor);
            } catch (Exception e) {
                return imageItems;
            }

            // Every column except MIME_TYPE is required; getColumnIndexOrThrow throws if one is
            // absent.
            try {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
                int dateModifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int orientationColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);
                int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idColumn);
                    long dateTaken = cursor.getLong(dateTakenColumn);
                    String name = cursor.getString(displayNameColumn);
                    String mimeType = cursor.getString(mimeTypeColumn);
                    long dateModified = cursor.getLong(dateModifiedColumn);
                    int orientation = cursor.getInt(orientationColumn);
                    String path = cursor.getString(dataColumn);
                    long size = cursor.getLong(sizeColumn);
                    // Rows with a null path, a missing file or a zero-length file are skipped. The
                    // total adds the MediaStore SIZE, not the length read from disk.
                    if (path != null) {
                        File f = new File(path);
                        if (f.exists() && f.length() > 0L) {
                            ListState.imageSize += size;
                            // dateTaken becomes the item's date, and no artwork URI is attached.
                            photos.add(new ListItem(path, name, false, 0, size, dateTaken, false, null));
                        }
                    }
                }
            } catch (Throwable e) {
                // The cursor is closed before the exception propagates; the normal path closes it
                // below.
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            CloseableKt.closeFinally(cursor, null);

            // Update the image items LiveData with the list of images
            if (imageItems != null) {
                // postValue because this runs off the main thread.
                imageItems.postValue(photos);
            }
        }

        // Return the updated image items LiveData
        return imageItems;
    }

    /**
     * Runs on the main thread; listener must be non-null here.
     */
    @Override
    protected void onPostExecute(MutableLiveData<List<ListItem>> imagesAlbumList) {
        super.onPostExecute(imagesAlbumList);
        listener.onImagesFetched(imagesAlbumList);
    }

}
