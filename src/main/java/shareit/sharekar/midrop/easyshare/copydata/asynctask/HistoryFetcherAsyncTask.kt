/*
 * Builds the history list from the files directly inside the ShareOn folder of external storage,
 * on AsyncTask's background thread. fetchHistory turns each regular file into a HistoryMetaData,
 * giving media files a preview path and APKs their package icon. It then orders the list by
 * modification time. doInBackground runs fetchHistory, and onPostExecute passes the list to the
 * HistoryFetcherListener on the main thread, or calls its error method for a null result.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;
import shareit.sharekar.midrop.easyshare.copydata.listeners.HistoryFetcherListener;

class HistoryFetcherAsyncTask(var context: Context?, var historyFetcherListener: HistoryFetcherListener) : AsyncTask<Void?, Void?, List<HistoryMetaData>?>() {

    private fun fetchHistory(): List<HistoryMetaData> {
        // Two separators come before the folder name; java.io.File collapses the repeated
        // separator when the path is built, so the result is the ShareOn folder under external
        // storage.
        val contentPath =
            File.separator + File.separator + "ShareOn"
        val receiveDirPath =
            "${Environment.getExternalStorageDirectory().absolutePath}$contentPath"
        val folder = File(receiveDirPath)
        val fileList = ArrayList<HistoryMetaData>()
        var dir_files: Array<File?>? = null
        if (folder.exists()) {
            dir_files = folder.listFiles()
        }
        if (dir_files != null) {
            for (i in dir_files.indices) {
                if (!dir_files[i]?.isFile!!) {
                    dir_files.sort()
                }
            }
        }
        // The folder is listed again here, and only this listing is iterated; a missing folder
        // yields null and so an empty result.
        dir_files = folder.listFiles()
        if (dir_files != null) {
            for (i in dir_files) {
                if (i?.isFile!! && i.exists()) {
                    var drawable: Drawable? = null
                    val extension = i.extension
                    val fileSize = Utility.format(i.length(), 2)
                    var previewPath: String? = null
                    // Videos and images keep their own path as the preview; every other type gets
                    // none.
                    if (extension == "mp4" || extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "wmv" || extension == "flv" || extension == "avi" || extension == "mov" || extension == "mkv") {
                        previewPath = i.absolutePath
                    } else if (extension == "apk") {
                        val pm = context?.packageManager
                        val packageInfo =
                            pm!!.getPackageArchiveInfo(i.absolutePath, 0)
                        // Pointing both source paths at the archive lets loadIcon read the icon
                        // from an APK that is not installed; if the archive can't be parsed,
                        // packageInfo is null and the drawable stays null.
                        packageInfo?.applicationInfo?.sourceDir = i.absolutePath
                        packageInfo?.applicationInfo?.publicSourceDir = i.absolutePath
                        drawable = packageInfo?.applicationInfo?.loadIcon(pm)
                    }
                    // The size string comes from Utility.format on the byte length, and the false
                    // flag is passed for every entry built here.
                    fileList.add(HistoryMetaData(i.absolutePath, i.name, previewPath, drawable, extension, fileSize, false, i.lastModified()))
                }
            }
        }
        val listSorted = fileList.toList()
        // Sorts by lastModified ascending, so the oldest file comes first; for example, times 300,
        // 100, 200 come out as 100, 200, 300.
        return listSorted.sortedWith(object : Comparator<HistoryMetaData> {
            override fun compare(a: HistoryMetaData, b: HistoryMetaData): Int = compareValues(a.lastModified, b.lastModified)
        }).toList().let {
            if (it.isNotEmpty()) {
                it
            } else {
                fileList
            }
        }
    }

    public override fun doInBackground(vararg params: Void?): List<HistoryMetaData> {
        return fetchHistory()
    }

    public override fun onPostExecute(result: List<HistoryMetaData>?) {
        super.onPostExecute(result)
        // fetchHistory declares a non-null return, so the fetched callback is the normal path.
        if (result != null) {
            historyFetcherListener.onHistoryDataFetched(result)
        } else {
            historyFetcherListener?.onHistoryDataError()
        }
    }
}
