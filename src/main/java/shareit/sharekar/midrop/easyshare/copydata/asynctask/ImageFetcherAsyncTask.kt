/*
 * Collects device images from the MediaStore on a background thread and hands them to an
 * ImageFetcherListener on the main thread. fetchImages queries the external images table newest
 * first and keeps only rows whose file exists and is non-empty. It returns null on any exception,
 * so onPostExecute calls the error method instead of onImageFetched.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.ImageDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.ImageFetcherListener;

class ImageFetcherAsyncTask(var context: Context?, var imageFetcherListener: ImageFetcherListener) : AsyncTask<Void?, Void?, ArrayList<ImageDataClass>?>() {

    private fun fetchImages(): ArrayList<ImageDataClass>? {
        try {
            val arrayList = ArrayList<ImageDataClass>()
            val columns = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED)
            val orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC"
            // use closes the cursor when the block ends; with a null context no query runs and an
            // empty list is returned.
            context?.contentResolver?.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy).use { cursor ->
                if (cursor != null) {
                    Log.d("reached", "cursor")
                    val nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                    val dataColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)

                    while (cursor.moveToNext()) {
                        val name = cursor.getString(nameColumn)
                        val data = cursor.getString(dataColumn)

                        val file = File(data)
                        // Rows whose file was deleted or has zero bytes are skipped, so the list
                        // can be shorter than the cursor.
                        if(file.exists() && file.length() > 0) {
                            // The Uri is parsed from the plain file path held in the DATA column.
                            arrayList.add(ImageDataClass(name, data, Uri.parse(data), false))

                        }
                    }
                }
            }
            return arrayList
        } catch (e: Exception) {
            return null
        }

    }


    public override fun doInBackground(vararg params: Void?): ArrayList<ImageDataClass>? {
        return fetchImages()
    }

    public override fun onPostExecute(result: ArrayList<ImageDataClass>?) {
        super.onPostExecute(result)
        if (result != null) {
            imageFetcherListener.onImageFetched(result)
        } else {
            imageFetcherListener.onImageDataError()
        }
    }
}
