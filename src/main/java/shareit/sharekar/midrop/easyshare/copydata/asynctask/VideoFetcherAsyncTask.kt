/*
 * Runs one MediaStore query on the background thread and turns each kept row into a SongDataClass.
 * Each one carries a display name, an "mm:ss" length, a formatted size, and the file path as both
 * a string and a Uri. A null result stands for failure, which onPostExecute, back on the main
 * thread, sends to the error callback instead of onVideoFetched.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import java.io.File
import shareit.sharekar.midrop.easyshare.copydata.Utility
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass
import shareit.sharekar.midrop.easyshare.copydata.listeners.VideoFetcherListener

/**
 * Lists videos from the external MediaStore, newest first, keeping those whose file still exists.
 * Any failure reports onVideoDataError.
 */
class VideoFetcherAsyncTask(var context: Context?, var videoFetcherListener: VideoFetcherListener) : AsyncTask<Void?, Void?, ArrayList<SongDataClass>?>() {

    private fun fetchVideos(): ArrayList<SongDataClass>? {
        try {
            val list = ArrayList<SongDataClass>()
            // date_added is fetched only for the sort order; its value is never read.
            val projection = arrayOf("_display_name", "_size", "_data", "duration", "date_added")
            // With a null context the query is null, use passes it through, and the result is an
            // empty list, not an error.
            context?.contentResolver?.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC").use { cursor ->
                if (cursor != null) {
                    val nameCol = cursor.getColumnIndexOrThrow("_display_name")
                    val sizeCol = cursor.getColumnIndexOrThrow("_size")
                    val pathCol = cursor.getColumnIndexOrThrow("_data")
                    val lengthCol = cursor.getColumnIndexOrThrow("duration")
                    while (cursor.moveToNext()) {
                        val path = cursor.getString(pathCol)
                        if (File(path).exists()) {
                            // A duration of 61000 ms reads "01:01" and a size of 1536 bytes reads
                            // "1.5KB". The Uri is parsed from the bare path, not a content Uri.
                            list.add(SongDataClass(cursor.getString(nameCol), Utility.timeConversionInMinSec(cursor.getInt(lengthCol)),
                                Utility.format(cursor.getDouble(sizeCol), 2), path, Uri.parse(path), false))
                        }
                    }
                }
            }
            return list
        } catch (e: Exception) {
            return null
        }
    }

    public override fun doInBackground(vararg params: Void?): ArrayList<SongDataClass>? {
        return fetchVideos()
    }

    public override fun onPostExecute(result: ArrayList<SongDataClass>?) {
        super.onPostExecute(result)
        if (result != null) {
            videoFetcherListener.onVideoFetched(result)
        } else {
            videoFetcherListener.onVideoDataError()
        }
    }
}
