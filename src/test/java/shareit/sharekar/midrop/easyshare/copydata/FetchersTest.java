/*
 * Fills the emulated storage, a fake media provider and the package manager, then has
 * DataViewModel load each kind of content and checks what its LiveData lists. Loads run through
 * AsyncTask, which setUp makes run inline, and of() idles the main looper so posted values arrive
 * before they are read. Each list is reduced to strings, which show how names, sizes, durations
 * and paths come out.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.filelist.MediaListViewModelTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass;
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel;

/** The tabs' fetchers: each lists what the phone holds where that fetcher looks. */
@RunWith(RobolectricTestRunner.class)
public class FetchersTest {
    private final File storage = Environment.getExternalStorageDirectory();
    private DataViewModel model;

    @Before
    public void setUp() {
        // AsyncTasks run on the calling thread, so each load finishes inside its call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        model = new DataViewModel(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes size zero bytes at path under storage, creating any missing parent folders.
     */
    private File file(String path, int size) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static <T> List<String> of(LiveData<? extends List<T>> data, Function<T, String> field) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first delivers values posted by the load; each element is then mapped to one
        // string.
        return data.getValue().stream().map(field).collect(Collectors.toList());
    }

    @Test
    public void mediaComeFromTheMediaStoreWhileTheirFilesExist() throws Exception {
        String clip = file("DCIM/clip.mp4", 10).getPath();
        String song = file("Music/song.mp3", 10).getPath();
        String photo = file("DCIM/a.jpg", 10).getPath();
        String empty = file("DCIM/empty.jpg", 0).getPath();
        String gone = new File(storage, "gone.mp4").getPath();
        // Rows for the fake provider, keyed by table. Each row alternates column names and values,
        // and Media is registered below under the media authority.
        MediaListViewModelTest.Media.ROWS.put("video", new Object[][]{
                {"_display_name", "clip.mp4", "_size", 1572864L, "_data", clip, "duration", 61000},
                {"_display_name", "gone.mp4", "_size", 1L, "_data", gone, "duration", 1000}});
        MediaListViewModelTest.Media.ROWS.put("audio", new Object[][]{
                {"_display_name", "song.mp3", "_size", 3072L, "_data", song, "duration", 125000, "album_id", 7L},
                {"_display_name", "blip.mp3", "_size", 1L, "_data", song, "duration", 900, "album_id", 8L},
                {"_display_name", "gone.mp3", "_size", 1L, "_data", gone, "duration", 5000, "album_id", 9L}});
        MediaListViewModelTest.Media.ROWS.put("images", new Object[][]{
                {"_display_name", "a.jpg", "_data", photo}, {"_display_name", "empty.jpg", "_data", empty},
                {"_display_name", "gone.jpg", "_data", gone}});
        Robolectric.setupContentProvider(MediaListViewModelTest.Media.class, "media");

        model.loadVideos();
        // Traced: 1572864 bytes is 1.5 × 1048576, giving 1.5MB, and 61000 ms is 1 min 1 s, giving
        // 01:01. gone.mp4 has no file and is left out.
        assertEquals(Arrays.asList("clip.mp4 01:01 1.5MB " + clip), of(model.getVideos(),
                (SongDataClass v) -> v.getName() + " " + v.getDurationinMinSec() + " " + v.getSize() + " " + v.getData()));
        model.loadAudios();
        // Traced: 125000 ms gives 02:05 and 3072 bytes gives 3KB, and the image URI ends with the
        // row's album_id, 7. blip.mp3 names an existing file yet is left out, and gone.mp3 has no
        // file.
        assertEquals(Arrays.asList("song.mp3 02:05 3KB content://media/external/audio/albumart/7"), of(model.getAudios(),
                (SongDataClass a) -> a.getName() + " " + a.getDurationinMinSec() + " " + a.getSize() + " " + a.getImageUri()));
        model.loadImages();
        // Only a.jpg is kept: empty.jpg is a zero-byte file and gone.jpg does not exist.
        assertEquals(Arrays.asList(photo), of(model.getImages(), i -> i.getData()));
    }

    @Test
    public void documentsAreFoundAnywhereUnderExternalStorage() throws Exception {
        // A pdf three folders deep, docx files at the root and in Documents, and two files that
        // must not match: report.pdf.bak has a different ending and readme.txt is not a docx.
        file("Download/deep/inside/report.pdf", 2048);
        file("notes.docx", 10);
        file("Documents/letter.docx", 1536);
        file("Documents/readme.txt", 10);
        file("Documents/report.pdf.bak", 10);

        model.loadPdfs();
        // 2048 bytes prints as 2KB.
        assertEquals(Arrays.asList("report.pdf 2KB"), of(model.getPdfs(), (FileDataClass f) -> f.getName() + " " + f.getSize()));
        model.loadDocx();
        List<String> docx = of(model.getDocx(), (FileDataClass f) -> f.getName() + " " + f.getSize());
        // The docx order is not asserted, so the list is sorted first; 1536 bytes gives 1.5KB and
        // 10 bytes gives 10B.
        docx.sort(null);
        assertEquals(Arrays.asList("letter.docx 1.5KB", "notes.docx 10B"), docx);
    }

    /**
     * Registers a package labelled name whose sourceDir is a real 2048-byte file, so its size
     * reads 2KB. When launcher is true, it also adds an activity with a MAIN and LAUNCHER filter.
     */
    private void install(String name, int flags, boolean launcher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + name;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = file("apps/" + name + ".apk", 2048).getPath();
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        if (launcher) {
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addActivityIfNotPresent(main);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void appsAreTheLaunchableOnesTheUserInstalled() throws Exception {
        install("Game", 0, true);
        install("Settings", ApplicationInfo.FLAG_SYSTEM, true);
        install("Service", 0, false);

        model.loadApks();
        List<String> apps = of(model.getApks(), (FileDataClass f) -> f.getName() + " " + f.getSize());
        // Game is user-installed and launchable. Settings carries FLAG_SYSTEM and Service has no
        // launcher activity, so both are left out.
        assertTrue(apps.contains("Game 2KB"));
        assertFalse(apps.contains("Settings 2KB"));
        assertFalse(apps.contains("Service 2KB"));
    }
}
