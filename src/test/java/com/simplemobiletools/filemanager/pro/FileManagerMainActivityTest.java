/*
 * Runs the file manager screen in Robolectric against a small tree of files on the emulated
 * external storage, and taps its rows, breadcrumbs, tiles and buttons as a user would. Folder
 * reads complete asynchronously, so every check for a row goes through row(), which polls the list
 * until the named row is laid out; shows() checks once without waiting. Picking mode is entered
 * through a start intent that carries a selectedList extra. The tests cover multi-select with a
 * result, the grid column count, opening a file in another app, the ringtone picker, delete and
 * create-folder, and a folder outside external storage.
 */
package com.simplemobiletools.filemanager.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.io.ConfigFactory;
import shareit.sharekar.midrop.easyshare.copydata.StartApp;

import com.simplemobiletools.commons.models.ListItem;
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shareit.sharekar.midrop.easyshare.copydata.R;

/**
 * Browsing, picking, opening, deleting and creating through the file manager screen, as a user
 * drives it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FileManagerMainActivityTest {
    /**
     * Emulated external storage directory; files() rebuilds the fixture tree under it before each
     * test.
     */
    private File root;

    @Before
    public void files() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // Five fixtures: two files in Docs, c.txt and song.mp3 at the root, and w.jpg under
        // WhatsApp. mkdirs creates each missing parent first.
        for (String path : new String[]{"Docs/a.txt", "Docs/b.txt", "c.txt", "song.mp3", "WhatsApp/w.jpg"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), "data".getBytes());
        }
    }

    private static FileManagerMainActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), FileManagerMainActivity.class);
        // setup() runs the activity through create, start and resume, so its views and fragment
        // exist on return.
        return Robolectric.buildActivity(FileManagerMainActivity.class, intent).setup().get();
    }

    private static FileManagerMainActivity startPicking() {
        // An empty selectedList plus a count of 1. With two files then picked, the test below
        // expects the send button to read Send (3).
        return start(new Intent().putParcelableArrayListExtra("selectedList", new ArrayList<ListItem>()).putExtra("count", 1));
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of a 10 ms sleep, each followed by draining the main looper, roughly
        // three seconds in all, so results posted by background work can land. The assert fails
        // the test if the condition never holds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The row showing name, once the folder has been read. */
    private static View row(Activity activity, String name) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.items_list);
        // A one-slot array, because the lambda cannot assign a local. If several laid-out children
        // match, the last one wins.
        View[] found = new View[1];
        waitUntil(() -> {
            // Only children that are currently laid out are checked, so a row scrolled out of view
            // is never found.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.file_name);
                if (label != null && label.getText().toString().equals(name)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Same scan as row(), but done once and without waiting, for checking that a row is absent.
     */
    private static boolean shows(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.items_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.file_name);
            if (label != null && label.getText().toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksFilesInFoldersAndTilesAndReturnsThem() throws Exception {
        FileManagerMainActivity activity = startPicking();
        // In picking mode a tap on a folder opens it, and taps on files add them to the selection.
        row(activity, "Docs").performClick();
        row(activity, "a.txt").performClick();
        row(activity, "b.txt").performClick();
        assertEquals("2 selected", ((TextView) activity.findViewById(R.id.selected_count)).getText().toString());
        assertEquals("Send (3)", ((Button) activity.findViewById(R.id.send_selected)).getText().toString());

        // Drains pending layout work before the screenshot; savePng renders the decor view, which
        // needs the native graphics mode set on this test.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        StartApp.savePng(activity.getWindow().getDecorView(), "file-manager");

        // Back to the root by its breadcrumb, then the WhatsApp tile and back again.
        RecyclerView crumbs = activity.findViewById(R.id.my_recyclerView);
        // The first breadcrumb is the root; waiting for c.txt confirms the root listing is back.
        crumbs.getChildAt(0).performClick();
        row(activity, "c.txt");
        // Child 0 of the list is the tiles row.
        ViewGroup tiles = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0);
        tiles.getChildAt(1).performClick();
        row(activity, "w.jpg");
        crumbs.getChildAt(0).performClick();

        // Pull-to-refresh reads the folder again.
        Files.write(new File(root, "d.txt").toPath(), "data".getBytes());
        // d.txt was written after the root was listed, so it shows up only if the folder is read
        // again.
        activity.getFragment().setLoading(false);
        row(activity, "d.txt");

        activity.findViewById(R.id.send_selected).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Both files picked inside Docs come back in tap order, so the selection survived the
        // breadcrumb, tile and refresh steps in between.
        ArrayList<ListItem> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("selectedList");
        assertEquals(2, picked.size());
        assertEquals(new File(root, "Docs/a.txt").getPath(), picked.get(0).path);
        assertEquals(new File(root, "Docs/b.txt").getPath(), picked.get(1).path);
    }

    @Test
    public void aRecreatedListShowsTheFourTilesAgain() throws Exception {
        FileManagerMainActivity activity = start(new Intent());
        // Detaching and reattaching the fragment tears down and rebuilds its view, so the tiles
        // row has to be set up again.
        activity.getSupportFragmentManager().beginTransaction().detach(activity.getFragment()).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(activity.getFragment()).commitNow();
        activity.getFragment().openPath(root.getPath());
        activity.getFragment().setupGridLayout();
        row(activity, "c.txt");
        ViewGroup tiles = (ViewGroup) ((RecyclerView) activity.findViewById(R.id.items_list)).getChildAt(0);
        // The fourth tile, index 3, is expected to be labelled Audio.
        assertEquals("Audio", ((TextView) tiles.getChildAt(3)).getText().toString());
    }

    @Test
    public void pinchingTheGridChangesAndKeepsTheColumnCount() throws Exception {
        // view_type 1 in the Prefs preferences file makes the list start as a grid.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putInt("view_type", 1).commit();
        FileManagerMainActivity activity = startPicking();
        row(activity, "c.txt");
        GridLayoutManager grid = (GridLayoutManager) ((RecyclerView) activity.findViewById(R.id.items_list)).getLayoutManager();
        assertEquals(3, grid.getSpanCount());
        // Position 0, the tiles row, spans all three columns.
        assertEquals(3, grid.getSpanSizeLookup().getSpanSize(0));
        activity.getFragment().getZoomListener().zoomOut();
        assertEquals(4, grid.getSpanCount());
        // Zooming out widens the grid to four columns and stores that count in the config, so it
        // outlasts this layout.
        assertEquals(4, ConfigFactory.getConfig(activity).getColumnCount());
        activity.getFragment().getZoomListener().zoomIn();
        assertEquals(3, grid.getSpanCount());
    }

    @Test
    public void tapOpensTheFileInAnotherAppThroughTheProvider() throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // Registers a viewer activity with a filter for ACTION_VIEW on text/plain, so the package
        // manager has a match for the tapped c.txt.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, filter);

        FileManagerMainActivity activity = start(new Intent());
        row(activity, "c.txt").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file goes out as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", view.getData().getScheme());
        assertEquals("shareit.sharekar.midrop.easyshare.copydata.provider", view.getData().getAuthority());
    }

    @Test
    public void pickAudioRefusesOtherFilesAndReturnsAContentUri() throws Exception {
        FileManagerMainActivity activity = start(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER));
        // Under ACTION_RINGTONE_PICKER, a tap on a non-audio file shows the select-audio toast and
        // keeps the screen open.
        row(activity, "c.txt").performClick();
        assertEquals(activity.getString(R.string.select_audio_file), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        row(activity, "song.mp3").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri picked = shadowOf(activity).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        assertEquals("content", picked.getScheme());
        // The picked content URI is set both as the ringtone extra and as the result data, and the
        // activity then finishes.
        assertEquals(picked, shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesTheSelectedFileAndCreatesAFolder() throws Exception {
        FileManagerMainActivity activity = startPicking();
        row(activity, "c.txt").performClick();
        activity.findViewById(R.id.delete_selected).performClick();
        // Deletion finishes off the main thread, so the test waits for the file to be gone both
        // from disk and from the list.
        waitUntil(() -> !new File(root, "c.txt").exists() && !shows(activity, "c.txt"));
        assertTrue(activity.getSelectedList().isEmpty());

        activity.findViewById(R.id.create_folder).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.item_name)).setText("Music");
        // The folder exists on disk right after the positive button is pressed, before the list
        // shows its row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(new File(root, "Music").isDirectory());
        row(activity, "Music");
    }

    @Test
    public void aFolderOffThePhonesStorageIsReadThroughTheRootShell() throws Exception {
        // A temporary directory outside external storage.
        File folder = Files.createTempDirectory("off-storage").toFile();
        new File(folder, "photos").mkdir();
        for (String path : new String[]{"photos/1.jpg", "photos/2.jpg", "readme.txt"}) {
            Files.write(new File(folder, path).toPath(), "data".getBytes());
        }
        // The shell lists an empty file too, where reading the folder directly would skip it.
        new File(folder, "empty.log").createNewFile();

        FileManagerMainActivity activity = start(new Intent());
        // Waits for the first listing before switching folders.
        row(activity, "c.txt");
        activity.getFragment().openPath(folder.getPath());
        // The photos row counts its two files as 2 items.
        assertEquals("2 items", ((TextView) row(activity, "photos").findViewById(R.id.file_details)).getText().toString());
        row(activity, "readme.txt");
        row(activity, "empty.log");
    }
}
