package app.filelist;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.simplemobiletools.commons.models.ListItem;

import java.util.List;

/**
 * Starts the photo, video and audio fetches when made. Each field holds its task's LiveData from
 * the start, so observers see the list when it is posted; the callbacks hand back that same object.
 */
public final class MediaListViewModel extends AndroidViewModel implements FetchImageTask.OnImagesFetchedListener, FetchAudioTask.OnAudioFetchedListener, VideoLoadTask.VideoLoadListener {

    public MutableLiveData<List<ListItem>> audios;

    public MutableLiveData<List<ListItem>> videos;

    public MutableLiveData<List<ListItem>> photos;

    public MediaListViewModel(Application application) {
        super(application);
        FetchImageTask imageTask = new FetchImageTask(application, this);
        photos = imageTask.imageItems;
        VideoLoadTask videoTask = new VideoLoadTask(application, this);
        videos = videoTask.videos;
        FetchAudioTask audioTask = new FetchAudioTask(application, this);
        audios = audioTask.audioItems;
        imageTask.execute();
        videoTask.execute();
        audioTask.execute();
    }

    @Override
    public void onAudioFetched(MutableLiveData<List<ListItem>> audioList) {
        // Replaces the reference instead of copying the value into the existing LiveData.
        audios = audioList;
    }

    @Override
    public void onImagesFetched(MutableLiveData<List<ListItem>> imageList) {
        photos = imageList;
    }

    @Override
    public void onLoaded(MutableLiveData<List<ListItem>> list) {
        videos = list;
    }
}
