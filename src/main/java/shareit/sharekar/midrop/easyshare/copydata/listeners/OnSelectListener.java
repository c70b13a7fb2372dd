/*
 * Receives a HistoryMetaData entry when it is selected and again when it is deselected.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;

public interface OnSelectListener {
	void select(HistoryMetaData historyMetaData);
	void deselect(HistoryMetaData historyMetaData);
}
