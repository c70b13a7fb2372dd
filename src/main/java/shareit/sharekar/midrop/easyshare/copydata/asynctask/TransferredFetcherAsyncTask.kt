/*
 * Builds the received and sent file lists from records kept in TransferredFilesDatabase, on a
 * background thread. fetchHistory reads every record and turns its path into HistoryMetaData
 * through parseData, dropping records whose file no longer exists. It sorts each list by
 * modification time. The result is a two-element list, with received files at index 0 and sent
 * files at index 1, which onPostExecute passes to the TransferredFetcherListener.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;
import shareit.sharekar.midrop.easyshare.copydata.listeners.TransferredFetcherListener;

class TransferredFetcherAsyncTask(var context: Context?, var transferredFetcherListener: TransferredFetcherListener) : AsyncTask<Void?, Void?, ArrayList<List<HistoryMetaData>>?>() {

    private fun fetchHistory(): ArrayList<List<HistoryMetaData>>? {
        val fileListReceived = ArrayList<HistoryMetaData>()
        val fileListSent = ArrayList<HistoryMetaData>()
        val transferredList = ArrayList<List<HistoryMetaData>>()
        // context must be non-null here, because it is forced in order to open the database.
        TransferredFilesDatabase.getInstance(context!!).transferredFilesDao.getAll().forEach {
            // A record flagged both received and sent puts the same HistoryMetaData object into
            // both lists; a record with neither flag is ignored.
            if (it.isReceived && it.isSent) {
                val file = File(it.path)
                val historyMetaData = parseData(file)
                if (historyMetaData != null) {
                    fileListReceived.add(historyMetaData)
                    fileListSent.add(historyMetaData)
                }
            } else if (it.isReceived) {
                val file = File(it.path)
                val historyMetaData = parseData(file)
                if (historyMetaData != null) {
                    fileListReceived.add(historyMetaData)
                }
            } else if (it.isSent) {
                val file = File(it.path)
                val historyMetaData = parseData(file)
                if (historyMetaData != null) {
                    fileListSent.add(historyMetaData)
                }
            }
        }
        val listSorted = fileListReceived.toList()
        // Sorts oldest first by lastModified; an empty input gives an empty list on either branch.
        val listSortedReceived = listSorted.sortedWith(object : Comparator<HistoryMetaData> {
            override fun compare(a: HistoryMetaData, b: HistoryMetaData): Int = compareValues(a.lastModified, b.lastModified)
        }).toList().let {
            if (it.isNotEmpty()) {
                it
            } else {
                fileListReceived
            }
        }

        val listSortedSent = fileListSent.toList()
        val listSortedSent1 = listSortedSent.sortedWith(object : Comparator<HistoryMetaData> {
            override fun compare(a: HistoryMetaData, b: HistoryMetaData): Int = compareValues(a.lastModified, b.lastModified)
        }).toList().let {
            if (it.isNotEmpty()) {
                it
            } else {
                fileListSent
            }
        }

        // The add order fixes what the indices mean: 0 holds received files and 1 holds sent
        // files.
        transferredList.add(listSortedReceived)
        transferredList.add(listSortedSent1)
        return transferredList
    }

    /**
     * Returns null for directories and missing files; media types get their own path as the
     * preview, and APKs get their icon loaded from the archive.
     */
    private fun parseData(file: File): HistoryMetaData? {
        if (file.isFile && file.exists()) {
            var drawable: Drawable? = null
            val extension = file.extension
            val fileSize = Utility.format(file.length(), 2)
            var previewPath: String? = null
            if (extension == "mp4" || extension == "jpg" || extension == "png" || extension == "jpeg" || extension == "wmv" || extension == "flv" || extension == "avi" || extension == "mov" || extension == "mkv") {
                previewPath = file.absolutePath
            } else if (extension == "apk") {
                val pm = context?.packageManager
                val packageInfo =
                    pm!!.getPackageArchiveInfo(file.absolutePath, 0)
                // Setting both source paths to the archive lets loadIcon resolve the icon from an
                // APK that is not installed; an archive that can't be parsed leaves the drawable
                // null.
                packageInfo?.applicationInfo?.sourceDir = file.absolutePath
                packageInfo?.applicationInfo?.publicSourceDir = file.absolutePath
                drawable = packageInfo?.applicationInfo?.loadIcon(pm)
            }
            // The size string comes from Utility.format on the byte length, and the false flag is
            // passed for every entry built here.
            return HistoryMetaData(file.absolutePath, file.name, previewPath, drawable, extension, fileSize, false, file.lastModified())
        }
        return null
    }

    public override fun doInBackground(vararg params: Void?): ArrayList<List<HistoryMetaData>>? {
        return fetchHistory()
    }

    public override fun onPostExecute(result: ArrayList<List<HistoryMetaData>>?) {
        super.onPostExecute(result)
        // fetchHistory always produces the two-element list, so onTransferredDataFetched is the
        // normal path.
        if (result != null) {
            transferredFetcherListener.onTransferredDataFetched(result)
        } else {
            transferredFetcherListener.onTransferredDataError()
        }
    }
}
