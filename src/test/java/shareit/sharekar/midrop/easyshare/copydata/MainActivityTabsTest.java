/*
 * Seeds external storage, the media rows and the package manager, then opens MainActivity and
 * checks that tabs 1 to 6 show the expected names. Media rows are served by the Media provider
 * from MediaListViewModelTest, whose ROWS map is keyed by media kind. The files are real bytes on
 * disk, so each row's path and size match a file. After the listing, the video tab drives
 * selection: taps toggle items, the count text follows, and back clears the selection without
 * closing the screen. list selects a tab and finds its RecyclerView, and click taps a row and
 * drains the looper so the count has updated before it is read.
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
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.filelist.MediaListViewModelTest.Media;
import shareit.sharekar.midrop.easyshare.copydata.fragments.PlaceholderFragment;

/** Each tab lists the phone's items of its kind; taps select and deselect, the count follows, back clears it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    /**
     * Writes 2048 zero bytes under external storage, creating any missing parent folders, and
     * returns the full path; rows below reuse 2048 as _size so it agrees with the file on disk.
     */
    private static String file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file.getPath();
    }

    @Test
    public void tabsListTheirItemsAndTheCountFollowsTheSelection() throws Exception {
        // AsyncTasks run on the calling thread, so list loading completes inside the looper idles
        // instead of on an executor the test never waits for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        // Each inner array lists a column name followed by its value; the file calls run first, so
        // every _data path exists before the provider is registered.
        Media.ROWS.put("video", new Object[][]{{"_display_name", "one.mp4", "_size", 2048L, "_data", file("DCIM/one.mp4"), "duration", 1000},
                {"_display_name", "two.mp4", "_size", 2048L, "_data", file("DCIM/two.mp4"), "duration", 2000}});
        Media.ROWS.put("images", new Object[][]{{"_display_name", "photo.jpg", "_data", file("DCIM/photo.jpg")}});
        Media.ROWS.put("audio", new Object[][]{{"_display_name", "song.mp3", "_size", 2048L, "_data", file("Music/song.mp3"), "duration", 3000, "album_id", 1L}});
        // Registered under the "media" authority before the activity is built, so the rows are in
        // place when the screen loads its lists.
        Robolectric.setupContentProvider(Media.class, "media");
        // These two files get no provider row; only the files themselves exist on storage.
        file("Download/paper.pdf");
        file("Documents/letter.docx");
        // A package with a label and an apk path, given a launcher activity below; its label
        // "Game" is the name tab 6 must show.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.versionName = "1.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Game";
        app.applicationInfo.sourceDir = file("apps/game.apk");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName main = new ComponentName(app.packageName, app.packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Indexed by tab number; entry 0 is never read because the loop starts at 1, and an empty
        // entry checks only that the list has at least one row.
        String[][] expected = {{}, {"one.mp4", "two.mp4"}, {"paper.pdf"}, {"letter.docx"}, {}, {"song.mp3"}, {"Game"}};
        for (int tab = 1; tab <= 6; tab++) {
            RecyclerView list = list(activity, tab);
            List<String> texts = new ArrayList<>();
            texts(list, texts);
            for (String name : expected[tab]) assertTrue(tab + ": " + texts, texts.contains(name));
            // Math.max(1, n) requires at least one row, or at least n rows when n names are
            // expected; for example, tab 1 needs two or more, and extra rows do not fail.
            assertTrue(list.getAdapter().getItemCount() >= Math.max(1, expected[tab].length));
        }

        RecyclerView videos = list(activity, 1);
        TextView count = activity.findViewById(R.id.countText);
        // Rows 0 and 1 make the count 2, and tapping row 0 again deselects it, dropping the count
        // to 1 while selection mode stays on.
        click(videos, 0);
        click(videos, 1);
        assertEquals("2", count.getText().toString());
        click(videos, 0);
        assertEquals("1", count.getText().toString());
        assertTrue(activity.getSelectingItems());

        // Back with items selected must clear them (count 0, mode off) rather than leave the
        // screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", count.getText().toString());
        assertFalse(activity.getSelectingItems());
        assertFalse(activity.isFinishing());

        // Two taps in one looper turn: the second keeps the first.
        videos.getLayoutManager().findViewByPosition(0).performClick();
        // click idles only after its own tap, so the untreated first tap and this one are handled
        // in a single looper pass.
        click(videos, 1);
        assertEquals("2", count.getText().toString());
    }

    /**
     * Throws AssertionError when no attached PlaceholderFragment reports the tab; the list is
     * taken from the first child fragment of the matching page.
     */
    private static RecyclerView list(MainActivity activity, int tab) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.selectTab(tabs.getTabAt(tab));
        // Idle lets the pager create and attach the selected page before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments())
            if (page instanceof PlaceholderFragment && ((PlaceholderFragment) page).getCurrentTab() == tab)
                return page.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        throw new AssertionError("no page for tab " + tab);
    }

    private static void click(RecyclerView list, int row) {
        list.getLayoutManager().findViewByPosition(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that collects the text of every TextView, including those nested inside row
     * layouts.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
    }
}
