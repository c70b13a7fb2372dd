/*
 * Callback pair for a video fetch, reusing SongDataClass for results, or an error with no detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass;

public interface VideoFetcherListener {
	void onVideoFetched(ArrayList<SongDataClass> videos);

	void onVideoDataError();
}
