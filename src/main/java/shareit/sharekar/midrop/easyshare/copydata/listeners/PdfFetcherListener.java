/*
 * Callback pair for a PDF fetch: FileDataClass results, or an error signal with no detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;

public interface PdfFetcherListener {

	void onPDFDataFetched(ArrayList<FileDataClass> files);

	void onPDFDataError();
}
