/*
 * Loads the device's audio tracks from MediaStore off the main thread. fetchAudios queries the
 * external audio table newest first. It turns each usable row into a SongDataClass with name,
 * formatted duration, formatted size, file path and album art URI. onPostExecute passes the list
 * to onAudioFetched, or calls onAudioDataError when fetchAudios returned null, which happens after
 * any Exception during the query or the read. A null context or resolver gives an empty list, not
 * an error.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.AudioFetcherListener;

public final class AudioFetcherAsyncTask extends AsyncTask<Void, Void, ArrayList<SongDataClass>> {
  private Context context;
  
  public AudioFetcherAsyncTask(Context context, AudioFetcherListener audioFetcherListener) {
    Intrinsics.checkNotNullParameter(audioFetcherListener, "audioFetcherListener");
    this.context = context;
    this.audioFetcherListener = audioFetcherListener;
  }
  
  private AudioFetcherListener audioFetcherListener;
  
  public final void setContext(Context context) {
    this.context = context;
  }
  
  public final Context getContext() {
    return this.context;
  }
  
  public ArrayList<SongDataClass> doInBackground(Void... params) {
    Intrinsics.checkNotNullParameter(params, "params");
    return fetchAudios();
  }
  
  public final void setAudioFetcherListener(AudioFetcherListener audioFetcherListener) {
    Intrinsics.checkNotNullParameter(audioFetcherListener, "<set-?>");
    this.audioFetcherListener = audioFetcherListener;
  }
  
  public final AudioFetcherListener getAudioFetcherListener() {
    return this.audioFetcherListener;
  }
  
  public void onPostExecute(ArrayList<SongDataClass> result) {
    super.onPostExecute(result);
    if (result != null) {
      AudioFetcherListener audioFetcherListener = this.audioFetcherListener;
      audioFetcherListener.onAudioFetched(result);
    } else {
      AudioFetcherListener audioFetcherListener = this.audioFetcherListener;
      if (audioFetcherListener != null)
        audioFetcherListener.onAudioDataError(); 
    } 
  }
  
  private final ArrayList<SongDataClass> fetchAudios() {
    try {
      ArrayList<SongDataClass> list = new ArrayList<>();
      // _data supplies the file path checked further down, and album_id supplies the id for the
      // artwork URI.
      String[] projection = { "_display_name", "_size", "_data", "duration", "date_added", "album_id" };
      ContentResolver contentResolver = null;
      // The newest additions come first. Rows are appended in cursor order, so the returned list
      // keeps this order.
      String order = "date_added DESC";
      Cursor cursor = null;
      Context context = this.context;
      if (context != null)
        contentResolver = context.getContentResolver(); 
      if (contentResolver != null)
        cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, order); 
      if (cursor != null) {
        // The cursor is closed afterwards, also when reading it fails
        try {
          Log.d("reached", "cursor");
          int nameCol = cursor.getColumnIndexOrThrow("_display_name");
          int sizeCol = cursor.getColumnIndexOrThrow("_size");
          int pathCol = cursor.getColumnIndex("_data");
          int lengthCol = cursor.getColumnIndexOrThrow("duration");
          int albumId = cursor.getColumnIndex("album_id");
          Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
          while (cursor.moveToNext()) {
            String name = cursor.getString(nameCol);
            // The size is read as a double and formatted with Utility.format. The MediaStore
            // duration, in milliseconds, goes to timeConversionInMinSec.
            double size = cursor.getDouble(sizeCol);
            String path = cursor.getString(pathCol);
            int length = cursor.getInt(lengthCol);
            Uri withAppendedId = ContentUris.withAppendedId(artworkUri, cursor.getLong(albumId));
            String duration = Utility.INSTANCE.timeConversionInMinSec(length);
            String sizeMb = Utility.INSTANCE.format(size, 2);
            Log.d("imagepath", withAppendedId.toString());
            // A track is kept only when its duration is positive, its formatted text is not
            // "00:00" and the file at path exists. A track short enough to format as "00:00" is
            // dropped even though length is above zero.
            if (length > 0) {
              Boolean isZeroDuration;
              if (duration != null) {
                isZeroDuration = Boolean.valueOf(duration.equals("00:00"));
              } else {
                isZeroDuration = null;
              } 
              // A null formatted duration throws here. The outer catch turns that into a null
              // result for the whole fetch.
              Intrinsics.checkNotNull(isZeroDuration);
              if (!isZeroDuration.booleanValue()) {
                File f = new File(path);
                if (f.exists()) {
                  SongDataClass musicModel = new SongDataClass(name, duration, sizeMb, path, withAppendedId, Boolean.valueOf(false));
                  list.add(musicModel);
                } 
              } 
            } 
          } 
        } catch (Throwable throwable) {
          // closeFinally closes the cursor, attaching any failure from close to the original
          // throwable, before it is rethrown to the outer catch.
          CloseableKt.closeFinally(cursor, throwable);
          throw throwable;
        }
        // On the normal path, the cursor is closed once all rows have been read.
        CloseableKt.closeFinally(cursor, null);
      }
      return list;
    } catch (Exception exception) {
      return null;
    }
  }
}
