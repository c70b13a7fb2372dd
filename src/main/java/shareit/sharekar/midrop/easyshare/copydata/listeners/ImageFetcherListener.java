/*
 * Callback pair for an image fetch: ImageDataClass results on success, or an error with no detail.
 */
package shareit.sharekar.midrop.easyshare.copydata.listeners;

import java.util.ArrayList;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.ImageDataClass;

public interface ImageFetcherListener {
	void onImageFetched(ArrayList<ImageDataClass> imageFiles);

	void onImageDataError();
}
