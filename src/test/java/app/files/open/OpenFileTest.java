/*
 * Writes a one-byte file under external storage for each name, runs OpenFile on it, and inspects
 * the intent the activity then started. With a text/plain viewer registered, the text file is
 * opened both through the chooser and directly. Video, audio and images get wildcard types. A PDF
 * with no viewer starts nothing and shows a toast.
 */
package app.files.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import shareit.sharekar.midrop.easyshare.copydata.R;

/** A file goes to another app with the intent and type its kind calls for. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {
    /**
     * The content Uri prefix that every expected file maps to, followed by the file's name.
     */
    private static final String PROVIDER = "content://shareit.sharekar.midrop.easyshare.copydata.provider/external/";

    private Intent open(Activity activity, String name, boolean useChooser) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        new OpenFile(activity, file.getPath(), 0, activity, useChooser).invoke();
        // Pops the next started intent, or null when there is none, so each call sees only the
        // launch it caused.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksTheIntentByMimeType() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IntentFilter viewer = new IntentFilter(Intent.ACTION_VIEW);
        viewer.addCategory(Intent.CATEGORY_DEFAULT);
        viewer.addDataType("text/plain");
        // Registers an activity whose filter views text/plain, so the text file has a handler.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("viewer", "Viewer"));
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("viewer", "Viewer"), viewer);

        Intent chooser = open(activity, "notes.txt", true);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real view intent in EXTRA_INTENT.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse(PROVIDER + "notes.txt"), text.getData());
        assertEquals("text/plain", text.getType());
        // The absolute path also travels as the real_file_path_2 extra.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "notes.txt").getPath(), text.getStringExtra("real_file_path_2"));
        assertEquals(Intent.ACTION_VIEW, open(activity, "notes.txt", false).getAction());

        Intent video = open(activity, "clip.mp4", false);
        assertEquals(Uri.parse(PROVIDER + "clip.mp4"), video.getData());
        assertEquals("video/*", video.getType());
        Intent audio = open(activity, "song.mp3", false);
        assertEquals(Uri.parse(PROVIDER + "song.mp3"), audio.getData());
        assertEquals("audio/*", audio.getType());
        Intent image = open(activity, "photo.png", false);
        assertEquals(Uri.parse(PROVIDER + "photo.png"), image.getData());
        assertEquals("image/*", image.getType());
        // With no activity to start viewers from, the image is not opened, and nothing throws.
        new OpenFile(activity, new File(Environment.getExternalStorageDirectory(), "photo.png").getPath(), 0, null, false).invoke();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No app handles the PDF's type here, so nothing starts and the no_app_found toast shows.
        assertNull(open(activity, "book.pdf", false));
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }
}
