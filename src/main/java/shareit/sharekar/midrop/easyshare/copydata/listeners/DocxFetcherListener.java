/*
 * Callback pair for a document fetch: FileDataClass results, or an error with no detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;

public interface DocxFetcherListener {

	void onDocxDataFetched(ArrayList<FileDataClass> files);

	void onDocxDataError();
}
