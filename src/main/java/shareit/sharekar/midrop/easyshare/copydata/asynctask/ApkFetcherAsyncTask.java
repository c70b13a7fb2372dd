/*
 * Lists installed user apps on a background thread. doInBackground calls fetchApks, which asks the
 * PackageManager for every installed package. It keeps the ones that can be launched, are not
 * system apps and whose APK file exists, and wraps each as a FileDataClass with its label, APK
 * path, icon and formatted size. onPostExecute then runs on the main thread and hands the result
 * to the listener. A context must be supplied before execute, because every lookup goes through
 * its PackageManager.
 */
package shareit.sharekar.midrop.easyshare.copydata.asynctask;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.Utility;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.ApkFetcherListener;

public final class ApkFetcherAsyncTask extends AsyncTask<Void, Void, ArrayList<FileDataClass>> {
  /**
   * Nullable. A null context leaves the package list null, and fetchApks then throws at its
   * not-null check.
   */
  private Context context;
  
  public ApkFetcherAsyncTask(Context context, ApkFetcherListener apkFetcherListener) {
    Intrinsics.checkNotNullParameter(apkFetcherListener, "apkFetcherListener");
    this.context = context;
    this.apkFetcherListener = apkFetcherListener;
  }
  
  private ApkFetcherListener apkFetcherListener;
  
  public final void setContext(Context context) {
    this.context = context;
  }
  
  public final Context getContext() {
    return this.context;
  }
  
  public void onPreExecute() {
    super.onPreExecute();
  }
  
  public ArrayList<FileDataClass> doInBackground(Void... params) {
    Intrinsics.checkNotNullParameter(params, "params");
    return fetchApks();
  }
  
  public final void setApkFetcherListener(ApkFetcherListener apkFetcherListener) {
    Intrinsics.checkNotNullParameter(apkFetcherListener, "<set-?>");
    this.apkFetcherListener = apkFetcherListener;
  }
  
  public final ApkFetcherListener getApkFetcherListener() {
    return this.apkFetcherListener;
  }
  
  /**
   * An empty list still goes to onApkFetched; only a null result triggers onApkDataError.
   */
  public void onPostExecute(ArrayList<FileDataClass> result) {
    super.onPostExecute(result);
    if (result != null) {
      this.apkFetcherListener.onApkFetched(result);
    } else {
      this.apkFetcherListener.onApkDataError();
    } 
  }
  
  private final ArrayList<FileDataClass> fetchApks() {
    ArrayList<FileDataClass> listOfApks = new ArrayList<>();
    List<PackageInfo> list = null;
    Context context = this.context;
    if (context != null) {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null)
        list = packageManager.getInstalledPackages(0); 
    } 
    Intrinsics.checkNotNull(list);
    for (PackageInfo packageInfo : list) {
      Log.d("fetching", "yes");
      // Packages with no versionName are skipped before any label, icon or size is loaded.
      if (packageInfo.versionName == null)
        continue; 
      ApplicationInfo appInfo = packageInfo.applicationInfo;
      PackageManager packageManager = null;
      if (context != null) {
        packageManager = context.getPackageManager();
      } else {
        packageManager = null;
      } 
      Intrinsics.checkNotNull(packageManager);
      String fileName = appInfo.loadLabel(packageManager).toString();
      String packageName = packageInfo.packageName;
      Drawable icon = appInfo.loadIcon(packageManager);
      String path = appInfo.sourceDir;
      // The size is the APK file's byte length, passed to Utility.format with 2 as the second
      // argument. It is computed for every package that has a versionName, before the filter
      // below.
      String fileSize = Utility.INSTANCE.format((new File(path)).length(), 2);
      // A null launch intent means the package has no launcher entry, which excludes it below.
      Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
      // Keep only launchable, non-system apps whose APK file exists
      if (launchIntent != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (new File(path)).exists()) {
        FileDataClass model = new FileDataClass(fileName, path, icon, false, fileSize);
        listOfApks.add(model);
      } 
    } 
    return listOfApks;
  }
}
