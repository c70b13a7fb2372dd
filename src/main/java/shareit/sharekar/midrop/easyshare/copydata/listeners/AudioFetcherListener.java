/*
 * Callback pair for an audio fetch: SongDataClass items on success, or an error signal carrying no
 * detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass;

public interface AudioFetcherListener {
	void onAudioFetched(ArrayList<SongDataClass> audioArrayList);

	void onAudioDataError();
}
