/*
 * Drives TaskRunner.prepareForWrite with a create action and a delete action in a temporary
 * folder, and checks the results on disk and through the create callback. The folder name mixes
 * quotes, a dollar variable, backticks, a backslash and apostrophes. The test expects a folder of
 * exactly that name.
 */
package app.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.simplemobiletools.commons.models.ListItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

/** On root paths, folders are made and files and folders deleted through the shell. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void createsAndDeletesThroughTheShell() throws Exception {
        TaskRunner runner = new TaskRunner(Robolectric.buildActivity(Activity.class).get());
        File folder = new File(temp.getRoot(), "my \"old\" $HOME `id` \\ 'files'");
        List<Object> results = new ArrayList<>();
        // The lambda records each result; ArrayList.add returns true, so it always hands back
        // Unit.
        runner.prepareForWrite(folder.getPath(), new CreateFolderAction(runner, folder.getPath(), false, ok -> results.add(ok) ? Unit.INSTANCE : null));
        assertTrue(folder.isDirectory());
        assertEquals(Arrays.asList(true), results);

        // Creating the same folder again reports false.
        runner.prepareForWrite(folder.getPath(), new CreateFolderAction(runner, folder.getPath(), false, ok -> results.add(ok) ? Unit.INSTANCE : null));
        assertEquals(Arrays.asList(true, false), results);

        File inside = new File(folder, "a.txt");
        File file = new File(temp.getRoot(), "b $1.txt");
        assertTrue(inside.createNewFile() && file.createNewFile());
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ListItem(file.getPath(), file.getName(), false, 0, 0L, 0L, false, null));
        items.add(new ListItem(folder.getPath(), folder.getName(), true, 1, 0L, 0L, false, null));
        // The folder still holds a.txt, so the delete must remove it with its contents, and the
        // temporary root must survive.
        runner.prepareForWrite(file.getPath(), new DeleteFilesAction(runner, items));
        assertFalse(file.exists());
        assertFalse(folder.exists());
        assertTrue(temp.getRoot().isDirectory());
    }
}
