/*
 * Three no-argument callbacks: a view was updated, a share should repeat, a view was created.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

public interface UpdateViewListener {
	void onViewUpdated();

	void shareAgain();

	void viewCreated();

}
