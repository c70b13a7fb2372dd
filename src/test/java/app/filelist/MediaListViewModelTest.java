/*
 * Registers a fake provider under the media authority, fills it with image, video and audio rows,
 * and builds the view model against it. Background tasks run inline and the main looper is
 * drained, so the LiveData values are set before the assertions read them. The expected lists show
 * which rows the view model drops: a photo whose file does not exist, a sub-second video and a
 * zero-length song.
 */
package app.filelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.simplemobiletools.commons.models.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Photos, Videos and Audio tiles: the view model's lists come from the MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class MediaListViewModelTest {
    /** The MediaStore: rows per media kind, each as column, value pairs. */
    public static class Media extends ContentProvider {
        /**
         * Static and keyed by the second Uri path segment, so it outlives each test. Every kind
         * that is queried must have an entry, or the loop below gets null.
         */
        public static final Map<String, Object[][]> ROWS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS.get(uri.getPathSegments().get(1))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < row.length; i += 2) {
                    // Each row names only some columns, and the rest stay null. A column missing
                    // from the projection makes indexOf return -1, and the store throws.
                    values[Arrays.asList(projection).indexOf(row[i])] = row[i + 1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> paths(List<ListItem> items) {
        // Reduces rows to their paths, so order and filtering are compared directly.
        return items.stream().map(ListItem::getPath).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void fillsPhotosVideosAndAudios() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        String empty = new File(Environment.getExternalStorageDirectory(), "gone.jpg").getPath();
        // Only a.jpg is written to disk; the second row's file never exists.
        Media.ROWS.put("images", new Object[][]{{"_data", photo.getPath(), "_display_name", "a.jpg", "_size", 1L}, {"_data", empty, "_size", 1L}});
        Media.ROWS.put("video", new Object[][]{{"_data", "/v/long.mp4", "duration", 61000}, {"_data", "/v/blink.mp4", "duration", 400}});
        Media.ROWS.put("audio", new Object[][]{{"_data", "/m/song.mp3", "duration", 3000, "album_id", 9L}, {"_data", "/m/none.mp3", "duration", 0}});
        Robolectric.setupContentProvider(Media.class, "media");
        // Runs AsyncTask work on the calling thread, so the later idle only has result delivery
        // left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MediaListViewModel model = new MediaListViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(photo.getPath()), paths(model.photos.getValue()));
        assertEquals(Arrays.asList("/v/long.mp4"), paths(model.videos.getValue()));
        assertEquals(Arrays.asList("/m/song.mp3"), paths(model.audios.getValue()));
        // The album-art Uri is built from album_id 9.
        assertEquals(Uri.parse("content://media/external/audio/albumart/9"), model.audios.getValue().get(0).audioImageUri);
    }
}
