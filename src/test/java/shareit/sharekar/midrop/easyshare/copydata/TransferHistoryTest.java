/*
 * Exercises the transferred-files table through its dao, and the history lists that DataViewModel
 * builds from that table. The first test inserts rows, flips their received and sent flags, then
 * compares getAll with the rows it expects. The second writes real files under external storage
 * and records each one with both flags off. It then sets flags per file and deletes one of them.
 * Last, it runs loadTransferredFiles with AsyncTasks forced inline and idles the main looper
 * before reading the view model's LiveData values.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDao;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData;
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel;

/** The history's records: one row per path with its flags, split into received and sent lists. */
@RunWith(RobolectricTestRunner.class)
public class TransferHistoryTest {
    /**
     * A field initializer, so JUnit fetches the dao again for each test method when it creates
     * that test's instance.
     */
    private final TransferredFilesDao dao = TransferredFilesDatabase.getInstance(RuntimeEnvironment.getApplication()).getTransferredFilesDao();

    @Test
    public void rowsKeepTheirPathNameAndFlags() {
        // The third argument is the received flag and the fourth is the sent flag. a.jpg starts as
        // received only, so after updateSentFlag(true) the expected row is (true, true).
        dao.insert(new TransferredFiles("/s/a.jpg", "a.jpg", true, false));
        assertTrue(dao.isExists("/s/a.jpg"));
        assertFalse(dao.isExists("/s/b.jpg"));

        dao.updateSentFlag("/s/a.jpg", true);
        dao.insert(new TransferredFiles("/s/b.pdf", "b.pdf", false, true));
        dao.updateReceiveFlag("/s/b.pdf", true);
        // b.pdf starts as sent only, is marked received, then is unmarked as sent, so its expected
        // row ends as (true, false).
        dao.updateSentFlag("/s/b.pdf", false);
        // The expected list puts a.jpg before b.pdf and is built from new objects, so the test
        // expects rows in insertion order and rows that are equal by their fields.
        assertEquals(Arrays.asList(new TransferredFiles("/s/a.jpg", "a.jpg", true, true), new TransferredFiles("/s/b.pdf", "b.pdf", true, false)), dao.getAll());
    }

    /**
     * Writes 2048 zero bytes, sets the last-modified time in milliseconds and records the file
     * with both flags off; the callers set the flags afterwards.
     */
    private File file(String name, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(modified);
        dao.insert(new TransferredFiles(file.getPath(), name, false, false));
        return file;
    }

    private static List<String> names(List<HistoryMetaData> list) {
        return list.stream().map(HistoryMetaData::getName).collect(Collectors.toList());
    }

    @Test
    public void historyListsFilesThatStillExistOldestFirst() throws Exception {
        dao.updateReceiveFlag(file("late.jpg", 3000000L).getPath(), true);
        File both = file("both.mp4", 1000000L);
        dao.updateReceiveFlag(both.getPath(), true);
        dao.updateSentFlag(both.getPath(), true);
        dao.updateSentFlag(file("notes.pdf", 2000000L).getPath(), true);
        File gone = file("gone.docx", 1000000L);
        dao.updateSentFlag(gone.getPath(), true);
        // gone.docx keeps its sent row after its file is deleted. The expected sent list leaves it
        // out, so only files still on disk are expected in the lists.
        gone.delete();
        // neither.txt has a row with no flag set, so it is expected in neither list.
        file("neither.txt", 1000000L);

        // Makes any AsyncTask run its background step on the calling thread. The idle below then
        // runs whatever that step posted back to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataViewModel model = new DataViewModel(RuntimeEnvironment.getApplication());
        model.loadTransferredFiles();
        shadowOf(Looper.getMainLooper()).idle();

        // Oldest first by last-modified time: both.mp4 (1000000 ms) comes before late.jpg (3000000
        // ms). For the sent list, both.mp4 comes before notes.pdf (2000000 ms).
        assertEquals(Arrays.asList("both.mp4", "late.jpg"), names(model.getReceivedFiles().getValue()));
        assertEquals(Arrays.asList("both.mp4", "notes.pdf"), names(model.getSentFiles().getValue()));
        HistoryMetaData pdf = model.getSentFiles().getValue().get(1);
        assertEquals("pdf", pdf.getType());
        // The 2048 bytes written by file() are shown as 2KB.
        assertEquals("2KB", pdf.getSize());
        assertEquals(null, pdf.getImageUri());
        // The mp4 entry carries its own path as its image uri, while the pdf entry has none.
        assertEquals(both.getPath(), model.getSentFiles().getValue().get(0).getImageUri());
    }
}
