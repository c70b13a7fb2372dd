/*
 * Queries the device's video media store on a background thread, newest first, and builds list
 * items for videos whose duration is positive and does not format as 00:00. Their sizes are added
 * to the shared ListState.totalSize, the list is posted to a LiveData, and onPostExecute hands
 * that LiveData to the listener on the main thread.
 */
package app.filelist;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.FormatExtensions;
import app.text.ListState;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;
import java.util.List;

/* Used to load the videos asynchronously. */
public final class VideoLoadTask
	extends AsyncTask<Void, Void, MutableLiveData<List<ListItem>>>
{
	public Context context;
	public VideoLoadListener listener;
	public MutableLiveData<List<ListItem>> videos;

	public VideoLoadTask(final Context context, final VideoLoadListener fetchAudioAsyncCompleteListener)
	{
		super();
		this.context = context;
		listener = fetchAudioAsyncCompleteListener;
		videos = new MutableLiveData<>();
	}

	@Override
	public MutableLiveData<List<ListItem>> doInBackground(final Void... params)
	{
		final Context context = this.context;
		// The query runs only while the LiveData holds no value; otherwise the existing LiveData
		// is returned untouched.
		if (videos == null || videos.getValue() == null) {

			final ArrayList<ListItem> videoList = new ArrayList<>();

			final String[] projection = {
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATE_ADDED
			};

			final ContentResolver contentResolver
				= context != null ? context.getContentResolver() : null;

			// A null context gives a null cursor, and an empty list is still posted.
			final Cursor cursor = contentResolver != null
				? contentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection,
					null,
					null,
					MediaStore.Video.Media.DATE_ADDED + " DESC")
				: null;

			if (cursor != null) {

				// Try-with-resources closes the cursor even if a column lookup throws.
				try (final Cursor openCursor = cursor) {

					Log.d("reached", "cursor");

					final int name = openCursor.getColumnIndexOrThrow(
						MediaStore.Video.Media.DISPLAY_NAME);

					final int sizeInt = openCursor.getColumnIndexOrThrow(
						MediaStore.Video.Media.SIZE);

					// These two use getColumnIndex, which returns -1 for a missing column instead
					// of throwing like the other lookups.
					final int data = openCursor.getColumnIndex(
						MediaStore.Video.Media.DATA);

					final int durationInt = openCursor.getColumnIndexOrThrow(
						MediaStore.Video.Media.DURATION);

					final int timeAdded = openCursor.getColumnIndex(
						MediaStore.Video.Media.DATE_ADDED);

					while (openCursor.moveToNext()) {

						final String videoName = openCursor.getString(name);
						final long videoSizeBytes = openCursor.getLong(sizeInt);
						final double videoSizeKb = openCursor.getDouble(sizeInt);
						final String videoData = openCursor.getString(data);
						final long videoTimeAdded = openCursor.getLong(timeAdded);
						final int videoDurationBytes = openCursor.getInt(durationInt);
						final String videoDuration = FormatExtensions.formatDuration(videoDurationBytes);
						FormatExtensions.roundTo(videoSizeKb, 2);

						/* Skips videos without a playable duration. */
						if (videoDurationBytes > 0) {
							if (!videoDuration.equals("00:00")) {
								// This adds to a static total without resetting it, so each load
								// adds its sizes again.
								ListState.totalSize += videoSizeBytes;
								videoList.add(new ListItem(
									videoData, videoName, false, 0,
									videoSizeBytes, videoTimeAdded, false, null
								));
							}
						}
					}
				}
			}

			final MutableLiveData<List<ListItem>> result = videos;
			// postValue hands the list to the main thread, so observers may see it only after this
			// method returns.
			if (result != null)
				result.postValue(videoList);

		}

		return videos;
	}

	@Override
	public void onPostExecute(final MutableLiveData<List<ListItem>> result)
	{
		super.onPostExecute(result);
		// AsyncTask calls this on the main thread with the value doInBackground returned.
		listener.onLoaded(result);
	}

	public interface VideoLoadListener
	{
		void onLoaded(MutableLiveData<List<ListItem>> loadResult);
	}
}
