/*
 * Puts two transfer records into the database and opens MainActivity straight on its history. It
 * then taps the only row in the received list, followed by the only row in the sent list. The
 * selection count grows from 1 to 2 across the two lists. Sending puts both files into the
 * activity's file list, each with a type derived from the file.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.simplemobiletools.filemanager.pro.models.FileMetaData;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDao;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase;

/** History lists the database's received and sent files; picked ones go out again under their own name and type. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HistoryTest {
    @Test
    public void listsReceivedAndSentAndSendsThemAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and location permissions and an enabled GPS provider are set up before the
        // activity is built, and AsyncTasks run inline.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File clip = file("clip.mp4");
        File notes = file("notes.pdf");
        TransferredFilesDao dao = TransferredFilesDatabase.getInstance(app).getTransferredFilesDao();
        // The clip goes in with true, false and the notes with false, true; the test expects the
        // clip under received and the notes under sent.
        dao.insert(new TransferredFiles(clip.getPath(), clip.getName(), true, false));
        dao.insert(new TransferredFiles(notes.getPath(), notes.getName(), false, true));

        // The showHistory extra opens the history screen directly.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("showHistory", true)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView received = activity.findViewById(R.id.received_list);
        assertEquals("clip.mp4", pick(received));
        // Picking the clip makes one selected file.
        assertEquals("1", ((TextView) activity.findViewById(R.id.countText)).getText().toString());

        activity.findViewById(R.id.sent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to sent hides the received list. The count keeps the clip and adds the notes,
        // giving 2.
        assertEquals(View.GONE, received.getVisibility());
        assertEquals("notes.pdf", pick(activity.findViewById(R.id.sent_list)));
        assertEquals("2", ((TextView) activity.findViewById(R.id.countText)).getText().toString());
        StartApp.savePng(activity.getWindow().getDecorView(), "history");

        activity.findViewById(R.id.send_final_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getFileList().size());
        // The type follows the file: clip.mp4 goes out as video and notes.pdf as pdf, each under
        // its own name.
        for (FileMetaData sent : activity.getFileList())
            assertEquals(sent.path.equals(clip.getPath()) ? "clip.mp4 video" : "notes.pdf pdf", sent.name + " " + sent.type);
    }

    /** Taps the list's only row and returns the name it shows. */
    private static String pick(RecyclerView list) {
        // Checks that the list is shown and has exactly one laid-out row before tapping it.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Writes a 1024-byte file under ShareOn on external storage, creating the folder if needed.
     */
    private static File file(String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ShareOn");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file;
    }
}
