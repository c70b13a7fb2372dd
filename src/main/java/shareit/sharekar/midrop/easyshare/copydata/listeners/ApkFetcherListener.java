/*
 * Callback pair for an APK fetch: the found files as FileDataClass items, or a bare error signal.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;

public interface ApkFetcherListener {
	void onApkFetched(ArrayList<FileDataClass> files);

	void onApkDataError();
}
