/*
 * Single callback telling the implementer to clear its current selection.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

public interface SelectionListener {
	void clearSelection();
}
