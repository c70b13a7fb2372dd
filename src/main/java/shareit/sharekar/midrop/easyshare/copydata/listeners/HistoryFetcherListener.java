/*
 * Callback pair for loading history: a list of HistoryMetaData entries on success, or an error
 * signal without detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.List;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;

public interface HistoryFetcherListener {
	void onHistoryDataFetched(List<HistoryMetaData> historyList);

	void onHistoryDataError();
}
