package app.filelist;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.simplemobiletools.commons.models.ListItem;

import java.util.List;

/**
 * Each callback replaces a LiveData field with the task's own object. Observers of the previous
 * object must re-observe to see the new list.
 */
public final class MediaListViewModel extends AndroidViewModel implements FetchImageTask.OnImagesFetchedListener, FetchAudioTask.OnAudioFetchedListener, VideoLoadTask.VideoLoadListener {

    public MutableLiveData<List<ListItem>> audioItems = new MutableLiveData<>();

    public MutableLiveData<List<ListItem>> imageItems = new MutableLiveData<>();

    public MutableLiveData<List<ListItem>> otherItems = new MutableLiveData<>();

    public MediaListViewModel(Application application) {
        super(application);
    }

    @Override
    public void onAudioFetched(MutableLiveData<List<ListItem>> audioList) {
        // Replaces the reference instead of copying the value into the existing LiveData.
        audioItems = audioList;
    }

    @Override
    public void onImagesFetched(MutableLiveData<List<ListItem>> imageList) {
        otherItems = imageList;
    }

    @Override
    public void onLoaded(MutableLiveData<List<ListItem>> list) {
        imageItems = list;
    }
}
