/*
 * Callback pair for a row query: the matching TransferredFiles rows, or an error without detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.List;

import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles;

public interface SingleRowQueryListener {
	void onRowFetched(List<TransferredFiles> rows);

	void onRowDataError();
}
