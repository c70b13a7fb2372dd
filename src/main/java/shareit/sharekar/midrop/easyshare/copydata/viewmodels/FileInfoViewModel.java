package shareit.sharekar.midrop.easyshare.copydata.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.simplemobiletools.filemanager.pro.models.FileMetaData;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps a list of FileMetaData items without duplicates, as judged by their equals.
 */
public final class FileInfoViewModel extends AndroidViewModel {
    private MutableLiveData<List<FileMetaData>> files = new MutableLiveData<>();

    public FileInfoViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
    }

    /**
     * The stored list is changed in place and set again, so observers get the same instance. A
     * fresh list is made only while no value is stored. The cast assumes the stored value is an
     * ArrayList.
     */
    public final void add(FileMetaData item) {
        Intrinsics.checkNotNullParameter(item, "item");
        ArrayList arrayList = new ArrayList();
        if (files != null && files.getValue() != null) {
            List value = files.getValue();
            Intrinsics.checkNotNull(value);
            List list = value;
            arrayList = (ArrayList)list;
        }
        // In an empty list contains cannot match, so the check is skipped.
        if (!arrayList.isEmpty())
        {
            // Avoid adding the same file twice
            if (!arrayList.contains(item)) {
                arrayList.add(item);
            }
        } else
        {
            arrayList.add(item);
        }
        MutableLiveData<List<FileMetaData>> mutablelivedata = files;
        if (mutablelivedata != null) {
            mutablelivedata.setValue(arrayList);
        }

    }

    public final MutableLiveData<List<FileMetaData>> getFiles() {
        return files;
    }

    public final void setFiles(MutableLiveData<List<FileMetaData>> mutableLiveData) {
        files = mutableLiveData;
    }

    /**
     * With no stored list nothing happens. An item that is not in the list is still set again.
     */
    public final void remove(FileMetaData item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (files != null && files.getValue() != null) {
            List value = files.getValue();
            Intrinsics.checkNotNull(value);
            ArrayList arraylist = (ArrayList)value;
            if (arraylist.contains(item)) {
                arraylist.remove(item);
            }
            MutableLiveData<List<FileMetaData>> mutablelivedata = files;
            if (mutablelivedata != null) {
                mutablelivedata.setValue(arraylist);
            }
        }

    }


    /**
     * Sets null rather than an empty list, so observers must accept null. The next add starts a
     * new list.
     */
    public final void clearAll() {
        MutableLiveData<List<FileMetaData>> mutablelivedata = files;
        if (mutablelivedata != null) {
            mutablelivedata.setValue(null);
        }
    }
}
