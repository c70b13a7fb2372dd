/*
 * Finds PDF files by walking the whole external storage tree on a background thread and reports
 * them to a PdfFetcherListener. searchDir recurses into each directory and appends matches to the
 * shared fileDataClassList field, which fetchPdf then returns. onPostExecute delivers that list to
 * onPDFDataFetched.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.PdfFetcherListener;

class PDFFetcherAsyncTask(var context: Context?, var pdfFetcherListener: PdfFetcherListener) : AsyncTask<Void?, Void?, ArrayList<FileDataClass>?>() {

    /**
     * Filled by searchDir and returned as is, so it accumulates across calls to fetchPdf.
     */
    var fileDataClassList = ArrayList<FileDataClass>()

    private fun fetchPdf(): ArrayList<FileDataClass> {
        val externalStorage = Environment.getExternalStorageDirectory()
        // The scan only starts if the storage root exists; otherwise the empty list is returned.
        if (externalStorage?.exists()!!) {
            searchDir(externalStorage)
        }
        return fileDataClassList
    }

    private fun searchDir(externalStorage: File?) {
        // listFiles gives null for unreadable directories, which are then skipped.
        val fileList = externalStorage!!.listFiles()
        if (fileList != null) {
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    searchDir(fileList[i])
                } else {
                    // The match is case-sensitive: report.pdf is found, report.PDF is not.
                    if (fileList[i].name.endsWith(".pdf")) {
                        val fileSize: String = Utility.format(fileList.get(i).length(), 2)
                        fileDataClassList.add(FileDataClass(fileList[i].name, fileList[i].path, null, false, fileSize))
                    }
                }
            }
        }
    }

    public override fun doInBackground(vararg params: Void?): ArrayList<FileDataClass>? {
        return fetchPdf()
    }

    public override fun onPostExecute(result: ArrayList<FileDataClass>?) {
        super.onPostExecute(result)
        if (result != null) {
            pdfFetcherListener.onPDFDataFetched(result)
        } else {
            pdfFetcherListener.onPDFDataError()
        }
    }
}
