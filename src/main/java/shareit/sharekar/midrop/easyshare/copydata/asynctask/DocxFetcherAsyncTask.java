/*
 * Finds .docx files on shared storage off the main thread. fetchDocs checks that the external
 * storage root exists, and if so searchDir walks every subdirectory depth first. Each matching
 * file is added to fileDataClassList as a FileDataClass with its name, path, no icon and formatted
 * size. The same list object is returned to onPostExecute, which passes it to onDocxDataFetched,
 * and getFileDataClassList also returns that same object.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.DocxFetcherListener;

public final class DocxFetcherAsyncTask extends AsyncTask<Void, Void, ArrayList<FileDataClass>> {
  private Context context;
  
  public DocxFetcherAsyncTask(Context context, DocxFetcherListener docsFetcherListener) {
    Intrinsics.checkNotNullParameter(docsFetcherListener, "docsFetcherListener");
    this.context = context;
    this.docsFetcherListener = docsFetcherListener;
    // Created empty here and filled only by searchDir. An AsyncTask executes once, so the list
    // holds the results of a single scan.
    this.fileDataClassList = new ArrayList<>();
  }
  
  private ArrayList<FileDataClass> fileDataClassList;
  
  private DocxFetcherListener docsFetcherListener;
  
  public final void setContext(Context context) {
    this.context = context;
  }
  
  public final Context getContext() {
    return this.context;
  }
  
  public final void setDocsFetcherListener(DocxFetcherListener docsFetcherListener) {
    Intrinsics.checkNotNullParameter(docsFetcherListener, "<set-?>");
    this.docsFetcherListener = docsFetcherListener;
  }
  
  public final DocxFetcherListener getDocsFetcherListener() {
    return this.docsFetcherListener;
  }
  
  public final ArrayList<FileDataClass> getFileDataClassList() {
    return this.fileDataClassList;
  }
  
  public final void setFileDataClassList(ArrayList<FileDataClass> fileDataClassList) {
    Intrinsics.checkNotNullParameter(fileDataClassList, "<set-?>");
    this.fileDataClassList = fileDataClassList;
  }
  
  public ArrayList<FileDataClass> doInBackground(Void... params) {
    Intrinsics.checkNotNullParameter(params, "params");
    return fetchDocs();
  }
  
  public void onPostExecute(ArrayList<FileDataClass> result) {
    super.onPostExecute(result);
    if (result != null) {
      this.docsFetcherListener.onDocxDataFetched(result);
    } else {
      this.docsFetcherListener.onDocxDataError();
    } 
  }
  
  private final ArrayList<FileDataClass> fetchDocs() {
    Boolean boolean_val;
    // A null root makes the check below throw rather than return an empty list.
    File rootPath =  Environment.getExternalStorageDirectory();
    if (rootPath != null) {
      boolean_val = Boolean.valueOf(rootPath.exists());
    } else {
      boolean_val = null;
    } 
    Intrinsics.checkNotNull(boolean_val);
    // When the root does not exist, the empty list is returned without scanning.
    if (boolean_val.booleanValue())
      searchDir(rootPath); 
    return this.fileDataClassList;
  }
  
  // Recursively collects .docx files below the given directory
  private final void searchDir(File dir) {
    File[] fileList = dir.listFiles();
    // listFiles returns null for unreadable directories or on I/O errors, so those folders are
    // skipped without notice.
    if (fileList != null) {
      int length = fileList.length;
      for (int i = 0; i < length; i++) {
        File file = fileList[i];
        Intrinsics.checkNotNullExpressionValue(file, "fileList[i]");
        if (file.isDirectory()) {
          searchDir(file);
        } else {
          String name = file.getName();
          Intrinsics.checkNotNullExpressionValue(name, "fileList[i].name");
          // The match is case-sensitive because ignoreCase is false, so a name ending in ".DOCX"
          // is not collected.
          if (StringsKt.endsWith(name, ".docx", false)) {
            // The byte length goes through Utility.format with 2 as the second argument, as the
            // other fetchers do.
            String fileSize = Utility.INSTANCE.format(fileList[i].length(), 2);
            ArrayList<FileDataClass> arrayList = this.fileDataClassList;
            arrayList.add(new FileDataClass(name, file.getPath(), null, false, fileSize));
          } 
        } 
      } 
    } 
  }
}
