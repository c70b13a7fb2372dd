/*
 * Tracks a list of transfer tasks in one LiveData and updates it from any thread with postValue. A
 * posted value reaches getValue only after the main thread applies it, so the field posted keeps
 * the list last posted. add, completed and progress all work on that same instance: add appends to
 * it, while completed and progress change the item at an index. For example, add([a, b]) then
 * add([c]) posts [a, b, c], and completed(2) then marks c.
 */
package shareit.sharekar.midrop.easyshare.copydata.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass;

public final class ProgressInfoViewModel extends AndroidViewModel {
    private MutableLiveData<ArrayList<TaskDataClass>> sentList = new MutableLiveData<>();
    // The list last posted, which getValue returns only once the main thread has applied it.
    private ArrayList<TaskDataClass> posted;

    public ProgressInfoViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    public final void add(ArrayList<TaskDataClass> list) {
        ArrayList<TaskDataClass> arraylist = new ArrayList<>();
        // When sentList is null, posted is ignored and each call starts from an empty list.
        if (sentList != null && posted != null) {
            arraylist = posted;
        }
        Intrinsics.checkNotNull(list);
        arraylist.addAll(list);
        MutableLiveData<ArrayList<TaskDataClass>> mutablelivedata = sentList;
        if (mutablelivedata != null) {
            mutablelivedata.postValue(posted = arraylist);
        }

    }

    /**
     * Index i counts across all lists added so far. With no list posted yet, any index throws
     * IndexOutOfBoundsException.
     */
    public final void completed(int i) {
        ArrayList<TaskDataClass> arraylist = new ArrayList<>();
        if (sentList != null && posted != null) {
            arraylist = posted;
        }
        TaskDataClass taskdataclass = arraylist.get(i);
        if (taskdataclass != null) {
            taskdataclass.setCompleted(true);
        }
        MutableLiveData<ArrayList<TaskDataClass>> mutablelivedata = sentList;
        if (mutablelivedata != null) {
            mutablelivedata.postValue(posted = arraylist);
        }

    }

    public final MutableLiveData<ArrayList<TaskDataClass>> getSentList() {
        return sentList;
    }


    public final void progress(String progress, int i) {
        Intrinsics.checkNotNullParameter(progress, "progress");
        ArrayList<TaskDataClass> arraylist = new ArrayList<>();
        if (sentList != null && posted != null) {
            arraylist = posted;
        }
        TaskDataClass taskdataclass = arraylist.get(i);
        if (taskdataclass != null) {
            taskdataclass.setProgress(progress);
        }
        MutableLiveData<ArrayList<TaskDataClass>> mutablelivedata = sentList;
        if (mutablelivedata != null) {
            mutablelivedata.postValue(posted = arraylist);
        }

    }

    /**
     * Seeds posted from the new holder's current value, so later adds extend that list. A holder
     * with no value yet makes the next add start a fresh list.
     */
    public final void setSentList(MutableLiveData<ArrayList<TaskDataClass>> mutableLiveData) {
        sentList = mutableLiveData;
        posted = mutableLiveData == null ? null : mutableLiveData.getValue();
    }

    /**
     * Replaces the tracked list with the given one; when the holder is null, neither the holder
     * nor posted changes.
     */
    public final void setSentList(ArrayList<TaskDataClass> arraylist) {
        MutableLiveData<ArrayList<TaskDataClass>> mutablelivedata = sentList;
        if (mutablelivedata != null) {
            mutablelivedata.postValue(posted = arraylist);
        }

    }
}
