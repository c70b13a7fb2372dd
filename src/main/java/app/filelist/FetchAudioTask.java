package app.filelist;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.FormatExtensions;
import app.text.ListState;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;

/**
 * AsyncTask for fetching audio files from the device's storage.
 */
public final class FetchAudioTask extends AsyncTask<Void, Void, MutableLiveData<List<ListItem>>> {

    /**
     * A LiveData object representing the audio list.
     */
    public MutableLiveData<List<ListItem>> audioItems;

    /**
     * The context of the activity.
     */
    public Context context;

    /**
     * Create a FetchAudioTask instance.
     *
     * @param context The context of the activity.
     * @param fetchAudioAsyncCompleteListener The listener to be called when the task is completed.
     */
    public FetchAudioTask(Context context, OnAudioFetchedListener fetchAudioAsyncCompleteListener) {
        // A null context is accepted here. doInBackground then runs no query and still posts an
        // empty list.
        super();

        // Initialize the local context and fetch audio complete listener
        this.context = context;
        listener = fetchAudioAsyncCompleteListener;

        // Create a new LiveData object to hold the list of audio files
        audioItems = new MutableLiveData<>();
    }

    /**
     * onPostExecute calls this without a null check, so it must be set before the task finishes.
     */
    public OnAudioFetchedListener listener;

    /**
     * Receives the same LiveData object held in audioItems, not a copy. Its value may still be
     * pending, since it was set with postValue.
     */
    public interface OnAudioFetchedListener {
        void onAudioFetched(MutableLiveData<List<ListItem>> items);
    }

    /**
     * The background task to fetch audio files.
     *
     * @param p0 The parameters passed to the task (not used).
     * @return The LiveData object containing the list of audio files.
     */
    @Override
    protected MutableLiveData<List<ListItem>> doInBackground(Void... p0) {
        Context context = this.context;
        // This stays null only when the fetch is skipped because audioItems already has a value.
        List<ListItem> audio = null;
        // Check if the audio files have already been fetched
        if (audioItems == null || audioItems.getValue() == null) {
            // If not, create a new list to hold the audio files
            audio = new ArrayList<ListItem>();
            // Columns to query from the MediaStore
            String[] projection = new String[]{
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATE_ADDED,
                    MediaStore.Audio.Media.ALBUM_ID
            };

            Cursor cur = null;
            ContentResolver contentResolver;
            if (null != context && (contentResolver = context.getContentResolver()) != null) {
                // Query the MediaStore for audio files
                cur = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            }

            // Iterate over the query results and extract information about each audio file
            if (cur != null) {
                // On any failure the cursor goes to closeFinally with the error before
                // rethrowing. The normal path closes it after the loop.
                try {
                    Log.d("reached", "cursor");
                    // DISPLAY_NAME, SIZE and DURATION are required. getColumnIndexOrThrow throws
                    // IllegalArgumentException if one is absent.
                    int nameIx = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
                    int sizeIx = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
                    int pathIx = cur.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int durationIx = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    int albumIdIx = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int dateAddedIx = cur.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    var artworkUri = Uri.parse("content://media/external/audio/albumart");
                    while (cur.moveToNext()) {
                        String name = cur.getString(nameIx);
                        long size = cur.getLong(sizeIx);

                        double fileSize = cur.getDouble(sizeIx);
                        String path = cur.getString(pathIx);
                        int duration = cur.getInt(durationIx);
                        long dateAdded = cur.getLong(dateAddedIx);

                        // Get the album art Uri using the album Id
                        var artwork = cur.getLong(albumIdIx);
                        Uri albumArtUri = ContentUris.withAppendedId(artworkUri, artwork);
                        var formattedTime = FormatExtensions.formatDuration(duration);
                        FormatExtensions.roundTo(fileSize, 2);
                        Log.d("path", path);
                        // Rows with a duration of zero or less, or that format as "00:00", are
                        // dropped and add nothing to ListState.audioSize.
                        if (duration > 0 && !(formattedTime.equals("00:00"))) {
                            ListState.audioSize += size;
                            // Add the ListItem to the list
                            audio.add(new ListItem(path, name, false, 0, size, dateAdded, false, albumArtUri));
                        }
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(cur, e);
                    throw e;
                }
                // Close the cursor
                CloseableKt.closeFinally(cur, null);
            }
            // Update the audio LiveData object with the list of audio files
            if (audioItems != null) {
                // postValue is used because this runs off the main thread. Observers see the list
                // later on the main thread.
                audioItems.postValue(audio);
            }
        }
        // Return the updated audio LiveData object
        return audioItems;
    }

    /**
     * Runs on the main thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(MutableLiveData<List<ListItem>> audioList) {
        super.onPostExecute(audioList);
        listener.onAudioFetched(audioList);
    }

}
