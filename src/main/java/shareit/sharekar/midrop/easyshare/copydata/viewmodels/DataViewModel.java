/*
 * Holds the lists a screen shows as eight LiveData holders: videos, audios, images, APKs, PDFs,
 * docx files, and sent and received history. Each holder starts with no value. Each load method
 * starts a new fetch task on AsyncTask's shared thread pool and passes this object as its
 * listener; the matching fetched callback stores the result with setValue, which notifies
 * observers of that getter's holder. unSelectAll goes through every non-empty list, clears each
 * item's checked flag in place and posts the same list back. Setters can swap or null the holders,
 * so every access checks for null first.
 */
package shareit.sharekar.midrop.easyshare.copydata.viewmodels;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import shareit.sharekar.midrop.easyshare.copydata.asynctask.ApkFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.AudioFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.DocxFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.ImageFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.PDFFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.TransferredFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.asynctask.VideoFetcherAsyncTask;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.ImageDataClass;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass;
import shareit.sharekar.midrop.easyshare.copydata.listeners.ApkFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.AudioFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.DocxFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.ImageFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.PdfFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.TransferredFetcherListener;
import shareit.sharekar.midrop.easyshare.copydata.listeners.VideoFetcherListener;

/**
 * Implements every fetcher listener, so one instance serves as the callback for all seven task
 * types; each task reports back only to the callback matching its own kind.
 */
public final class DataViewModel extends AndroidViewModel
        implements AudioFetcherListener, ApkFetcherListener,
        ImageFetcherListener, VideoFetcherListener,
        PdfFetcherListener, DocxFetcherListener, TransferredFetcherListener {

    /**
     * Videos and audios share SongDataClass as their item type, so code reading these holders
     * cannot tell the two apart by type.
     */
    private MutableLiveData<ArrayList<SongDataClass>> videos;
    private MutableLiveData<ArrayList<SongDataClass>> audios;
    private MutableLiveData<ArrayList<ImageDataClass>> images;
    /**
     * The sent and received holders are always filled together, from one callback with one list.
     */
    private MutableLiveData<List<HistoryMetaData>> sentFiles;
    private MutableLiveData<List<HistoryMetaData>> receivedFiles;
    private MutableLiveData<ArrayList<FileDataClass>> apks;
    private MutableLiveData<ArrayList<FileDataClass>> pdfs;
    private MutableLiveData<ArrayList<FileDataClass>> docx;
    /**
     * Holds the same object as app after construction; setContext can point it elsewhere, and
     * every load method except loadApks passes this field to its task.
     */
    private Context context;
    private Application app;

    /**
     * Every holder is created without a value, so getValue returns null until a fetch arrives;
     * until then unSelectAll skips it.
     */
    public DataViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
        this.app = app;
        videos = new MutableLiveData<>();
        audios = new MutableLiveData<>();
        images = new MutableLiveData<>();
        sentFiles = new MutableLiveData<>();
        receivedFiles = new MutableLiveData<>();
        apks = new MutableLiveData<>();
        pdfs = new MutableLiveData<>();
        docx = new MutableLiveData<>();
        context = this.app;
    }

    /**
     * Each call builds a new task and keeps no reference to it, so nothing cancels it. Two quick
     * calls run two fetches, and whichever callback arrives last sets the stored value.
     */
    public final void loadVideos() {
        VideoFetcherAsyncTask asyncTask = new VideoFetcherAsyncTask(
                context, this
        );
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this fetch run in parallel with the
        // other loads, instead of queueing behind them as plain execute would on the serial
        // executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadPdfs() {
        PDFFetcherAsyncTask pdfFetcherAsyncTask = new PDFFetcherAsyncTask(context, this);
        pdfFetcherAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadDocx() {
        DocxFetcherAsyncTask docxFetcherAsyncTask = new DocxFetcherAsyncTask(context, this);
        docxFetcherAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public final void loadApks() {
        // Takes its context from app rather than the context field, so setContext does not change
        // what the APK task gets.
        ApkFetcherAsyncTask asyncTask = new ApkFetcherAsyncTask(app.getApplicationContext(), this);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadImages() {
        ImageFetcherAsyncTask imageFetcherAsyncTask = new ImageFetcherAsyncTask(
                context, this
        );
        imageFetcherAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadAudios() {
        AudioFetcherAsyncTask asyncTask = new AudioFetcherAsyncTask(context, this);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A single task fills both receivedFiles and sentFiles through onTransferredDataFetched.
     */
    public final void loadTransferredFiles() {
        TransferredFetcherAsyncTask transferredFetcherAsyncTask = new TransferredFetcherAsyncTask(context, this);
        transferredFetcherAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Repeats one pattern for each of the eight holders. It reads the value and skips the holder
     * if it has none or is empty. Otherwise it sets checked to false on every item of that same
     * list, then posts the list back. For example, an images list of three items with two checked
     * ends with none checked and one post to images.
     */
    public final void unSelectAll() {
        Boolean bool = false;
        ArrayList<SongDataClass> audios;
        ArrayList audioList = null;
        if (this.audios != null) {
            audios = (ArrayList) this.audios.getValue();
        } else
            audios = null;

        // An empty list has nothing to uncheck, so it is neither changed nor posted again, and its
        // observers get no new notification.
        if (audios == null
                || audios.isEmpty())
            bool = true;
        if (!bool) {
            if (this.audios != null) {
                audioList = (ArrayList) this.audios.getValue();
            }
            Intrinsics.checkNotNull(audioList);
            Iterator iterator = audioList.iterator();
            // The items are changed in place, so anything already holding this list sees unchecked
            // items even before the post is delivered.
            while (iterator.hasNext()) ((SongDataClass) iterator.next())
                    .setChecked(false);

            if (this.audios != null) {
                MutableLiveData<ArrayList<SongDataClass>> mutableLiveData = this.audios;
                // postValue may be called from any thread and hands the value to the main thread
                // later. If several posts to one holder come before that, only the last one is
                // delivered. It is the same list instance, so observers must rely on the
                // notification and not on a new reference.
                mutableLiveData.postValue(audioList);
            }
        }

        ArrayList<FileDataClass> pdfs;
        ArrayList pdfList = null;
        if (this.pdfs != null) {
            pdfs = (ArrayList) this.pdfs.getValue();
        } else
            pdfs = null;
        bool = false;
        if (pdfs == null || pdfs.isEmpty())
            bool = true;

        if (!bool) {
            if (this.pdfs != null) {
                pdfList = (ArrayList) this.pdfs.getValue();
            }
            Intrinsics.checkNotNull(pdfList);
            Iterator iterator = pdfList.iterator();
            while (iterator.hasNext()) ((FileDataClass) iterator.next())
                    .setChecked(false);

            if (this.pdfs != null) {
                MutableLiveData<ArrayList<FileDataClass>> mutableLiveData = this.pdfs;
                mutableLiveData.postValue(pdfList);
            }
        }

        ArrayList<FileDataClass> docx;
        ArrayList docxList = null;
        if (this.docx != null) {
            docx = (ArrayList) this.docx.getValue();
        } else
            docx = null;
        bool = false;
        if (docx == null || docx.isEmpty())
            bool = true;

        if (!bool) {
            if (this.docx != null) {
                docxList = (ArrayList) this.docx.getValue();
            }
            Intrinsics.checkNotNull(docxList);
            Iterator iterator = docxList.iterator();
            while (iterator.hasNext()) ((FileDataClass) iterator.next())
                    .setChecked(false);

            if (this.docx != null) {
                MutableLiveData<ArrayList<FileDataClass>> mutableLiveData = this.docx;
                mutableLiveData.postValue(docxList);
            }
        }

        ArrayList<FileDataClass> apks;
        ArrayList apkList = null;
        if (this.apks != null) {
            apks = (ArrayList) this.apks.getValue();
        } else
            apks = null;
        bool = false;

        if (apks == null || apks.isEmpty())
            bool = true;
        if (!bool) {
            if (this.apks != null) {
                apkList = (ArrayList) this.apks.getValue();
            }
            Intrinsics.checkNotNull(apkList);
            Iterator iterator = apkList.iterator();
            while (iterator.hasNext()) ((FileDataClass) iterator.next())
                    .setChecked(false);


            if (this.apks != null) {
                MutableLiveData<ArrayList<FileDataClass>> mutableLiveData = this.apks;
                mutableLiveData.postValue(apkList);
            }
        }

        ArrayList<ImageDataClass> images;
        ArrayList imageList = null;
        if (this.images != null) {
            images = (ArrayList) this.images.getValue();
        } else
            images = null;
        bool = false;
        if (images == null || images.isEmpty())
            bool = true;

        if (!bool) {
            if (this.images != null) {
                imageList = (ArrayList) this.images.getValue();
            }
            Intrinsics.checkNotNull(imageList);
            Iterator iterator = imageList.iterator();
            while (iterator.hasNext())
                ((ImageDataClass) iterator.next()).setChecked(false);

            if (this.images != null) {
                MutableLiveData<ArrayList<ImageDataClass>> mutableLiveData = this.images;
                mutableLiveData.postValue(imageList);
            }
        }

        ArrayList<SongDataClass> videos;
        ArrayList videoList = null;
        if (this.videos != null) {
            videos = (ArrayList) this.videos.getValue();
        } else
            videos = null;
        bool = false;
        if (videos == null || videos.isEmpty())
            bool = true;

        if (!bool) {
            if (this.videos != null) {
                videoList = (ArrayList) this.videos.getValue();
            }
            Intrinsics.checkNotNull(videoList);
            Iterator iterator = videoList.iterator();
            while (iterator.hasNext()) ((SongDataClass) iterator.next()).setChecked(false);

            if (this.videos != null) {
                MutableLiveData<ArrayList<SongDataClass>> mutableLiveData = this.videos;
                mutableLiveData.postValue(videoList);
            }
        }

        List<HistoryMetaData> historyMetaData;
        List sentList = null;
        // The history holders are typed as List rather than ArrayList, so this block casts to
        // List. The rest of the pattern is unchanged.
        if (sentFiles != null) {
            historyMetaData = (List) sentFiles.getValue();
        } else
            historyMetaData = null;

        bool = historyMetaData == null
                || historyMetaData.isEmpty();
        if (!bool) {
            if (sentFiles != null) {
                sentList = sentFiles.getValue();
            }
            Intrinsics.checkNotNull(sentList);
            Iterator iterator = sentList.iterator();
            while (iterator.hasNext()) ((HistoryMetaData) iterator.next()).setChecked(false);

            if (sentFiles != null) {
                MutableLiveData<List<HistoryMetaData>> mutableLiveData = sentFiles;
                mutableLiveData.postValue(sentList);
            }
        }

        List<HistoryMetaData> receivedMetaData;
        List receivedList = null;
        if (receivedFiles != null) {
            receivedMetaData = (List) receivedFiles.getValue();
        } else
            receivedMetaData = null;

        // The received history gets the same empty check as every other holder; a null or empty
        // list is left as it is.
        bool = receivedMetaData == null || receivedMetaData.isEmpty();

        if (!bool) {
            if (receivedFiles != null) {
                receivedList = (List) receivedFiles.getValue();
            }
            Intrinsics.checkNotNull(receivedList);
            Iterator iterator = receivedList.iterator();
            while (iterator.hasNext()) ((HistoryMetaData) iterator.next()).setChecked(false);

            if (receivedFiles != null) {
                MutableLiveData<List<HistoryMetaData>> mutableLiveData = receivedFiles;
                mutableLiveData.postValue(receivedList);
            }
        }

    }

    /**
     * setValue must run on the main thread, so this callback and the other fetched callbacks rely
     * on the task delivering results there.
     */
    @Override
    public void onVideoFetched(ArrayList<SongDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "dataClassList");
        // The holder may have been nulled through setVideos; in that case the fetched list is
        // dropped with no error.
        if (this.videos != null)
            this.videos.setValue(arrayList);
    }

    /**
     * Leaves the previous value in place, so observers get no signal that the fetch failed. The
     * image, audio, PDF, docx and transfer error callbacks behave the same way.
     */
    @Override
    public void onVideoDataError() {
    }

    @Override
    public void onAudioDataError() {
    }

    @Override
    public void onAudioFetched(ArrayList<SongDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "dataClassList");
        if (this.audios != null)
            this.audios.setValue(arrayList);
    }

    /**
     * Unlike the other error callbacks, this one clears the stored list to null, so observers of
     * apks must accept null as well as a list.
     */
    @Override
    public void onApkDataError() {
        if (this.apks != null)
            this.apks.setValue(null);
    }

    @Override
    public void onApkFetched(ArrayList<FileDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "dataClassList");
        if (this.apks != null)
            this.apks.setValue(arrayList);
    }

    @Override
    public void onImageFetched(ArrayList<ImageDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "dataClassList");
        if (this.images != null) {
            this.images.setValue(arrayList);
        }
    }

    @Override
    public void onImageDataError() {
    }


    @Override
    public void onPDFDataFetched(ArrayList<FileDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        if (this.pdfs != null) {
            this.pdfs.setValue(arrayList);
        }
    }

    @Override
    public void onPDFDataError() {
    }

    @Override
    public void onDocxDataError() {
    }


    @Override
    public void onDocxDataFetched(ArrayList<FileDataClass> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        if (this.docx != null) {
            this.docx.setValue(arrayList);
        }
    }

    /**
     * The list must have at least two entries. With just one, receivedFiles is set, then get(1)
     * throws IndexOutOfBoundsException and sentFiles keeps its old value. An empty list throws
     * before either holder is set.
     */
    @Override
    public void onTransferredDataFetched(ArrayList<List<HistoryMetaData>> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "list");
        // Index 0 holds the received files, index 1 the sent files.
        if (this.receivedFiles != null) {
            this.receivedFiles.setValue(arrayList.get(0));
        }
        if (this.sentFiles != null) {
            this.sentFiles.setValue(arrayList.get(1));
        }
    }


    @Override
    public void onTransferredDataError() {
    }


    /**
     * Returns the holder itself, not a copy, so observers attach here, and any caller can also set
     * values into it directly.
     */
    public final MutableLiveData<ArrayList<SongDataClass>> getVideos() {
        return videos;
    }


    /**
     * Replacing the holder leaves observers attached to the old one, and they stop getting
     * updates. Passing null makes later fetched callbacks and unSelectAll skip videos.
     */
    public final void setVideos(MutableLiveData<ArrayList<SongDataClass>> mutableLiveData) {
        this.videos = mutableLiveData;
    }


    public final MutableLiveData<ArrayList<SongDataClass>> getAudios() {
        return audios;
    }


    public final void setAudios(MutableLiveData<ArrayList<SongDataClass>> mutableLiveData) {
        this.audios = mutableLiveData;
    }


    public final MutableLiveData<ArrayList<ImageDataClass>> getImages() {
        return images;
    }


    public final void setImages(MutableLiveData<ArrayList<ImageDataClass>> mutableLiveData) {
        this.images = mutableLiveData;
    }


    public final MutableLiveData<List<HistoryMetaData>> getSentFiles() {
        return sentFiles;
    }


    public final void setSentFiles(MutableLiveData<List<HistoryMetaData>> mutableLiveData) {
        this.sentFiles = mutableLiveData;
    }


    public final MutableLiveData<List<HistoryMetaData>> getReceivedFiles() {
        return receivedFiles;
    }


    public final void setReceivedFiles(MutableLiveData<List<HistoryMetaData>> mutableLiveData) {
        this.receivedFiles = mutableLiveData;
    }


    public final MutableLiveData<ArrayList<FileDataClass>> getApks() {
        return apks;
    }


    public final void setApks(MutableLiveData<ArrayList<FileDataClass>> mutableLiveData) {
        this.apks = mutableLiveData;
    }


    public final MutableLiveData<ArrayList<FileDataClass>> getPdfs() {
        return pdfs;
    }


    public final void setPdfs(MutableLiveData<ArrayList<FileDataClass>> mutableLiveData) {
        this.pdfs = mutableLiveData;
    }


    public final MutableLiveData<ArrayList<FileDataClass>> getDocx() {
        return docx;
    }


    public final void setDocx(MutableLiveData<ArrayList<FileDataClass>> mutableLiveData) {
        this.docx = mutableLiveData;
    }


    /**
     * Returns the context that later load calls pass to their tasks.
     */
    public final Context getContext() {
        return context;
    }


    /**
     * Changes the context for every later load except loadApks; tasks already started keep the
     * context they were given.
     */
    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }


    public final Application getApp() {
        return app;
    }


    /**
     * Affects only later loadApks calls. It does not change the context field or the application
     * held by AndroidViewModel itself.
     */
    public final void setApp(Application application) {
        Intrinsics.checkNotNullParameter(application, "<set-?>");
        this.app = application;
    }
}
