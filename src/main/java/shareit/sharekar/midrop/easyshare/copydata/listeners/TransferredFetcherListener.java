/*
 * Callback pair for transfer history grouped into nested lists, each inner list holding
 * HistoryMetaData entries, or an error signal.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;
import java.util.List;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;

public interface TransferredFetcherListener {

	void onTransferredDataFetched(ArrayList<List<HistoryMetaData>> nestedHistoryList);

	void onTransferredDataError();
}
