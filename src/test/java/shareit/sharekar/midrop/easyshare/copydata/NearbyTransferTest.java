/*
 * Runs transfers between two MainActivity instances in one process. The instance started with
 * fromHome true receives, and the other sends. phone stores the profile name and then builds the
 * activity, keeping its controller so a test can recreate it. pick hands the sender a file-manager
 * result, after which both screens show a confirm step. Swipes on accept, reject and retry drive
 * the rest, with idle draining the main looper between steps. Assertions compare the bytes under
 * ShareOn with the sources, the progress rows, the history database and the intents the receiver
 * starts.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.nearby.Nearby;
import com.simplemobiletools.commons.models.ListItem;
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles;
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase;
import shareit.sharekar.midrop.easyshare.copydata.fragments.ProgressFragment;
import shareit.sharekar.midrop.easyshare.copydata.fragments.ScanningFragment;

/**
 * Two MainActivity instances are two phones (one Nearby stand-in client each); one is
 * started to receive, the other sends the files its file manager returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NearbyTransferTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Keyed by the instance phone returns, so a test can recreate that exact activity through its
     * own controller.
     */
    private final Map<MainActivity, ActivityController<MainActivity>> controllers = new HashMap<>();

    @Before
    public void grantAndTurnGpsOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        // Runs before each test, so every phone starts with storage and location granted and the
        // GPS provider on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsTwoFilesAndTheReceiverOpensOne() throws Exception {
        // A real 64x64 PNG, made under native graphics, so the photo is a valid image file rather
        // than random bytes.
        File photo = png("DCIM/photo.png");
        File notes = file("Documents/notes.pdf", 100_000);
        // The receiver is built first, so it exists before pick starts the sender's search.
        MainActivity receiver = phone("Receiver", true);
        MainActivity sender = phone("Sender", false);
        pick(sender, photo, notes);

        // Each side names the other by the profile name the other stored when it started.
        assertEquals("Want to receive files from Sender?", text(receiver, R.id.tv_confirm));
        assertEquals("Want to send files to Receiver?", text(sender, R.id.tv_confirm));
        // Both screens must show one and the same code.
        assertEquals(text(sender, R.id.tv_code), text(receiver, R.id.tv_code));
        // Swipes left to right; the receiver accepts first, then the sender, and only then is the
        // looper drained.
        swipe(receiver.findViewById(R.id.accept), false);
        swipe(sender.findViewById(R.id.accept), false);
        idle();

        // Received files land in ShareOn under external storage with their original names, and
        // their bytes must equal the sources exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(root, "ShareOn/photo.png").toPath()));
        assertArrayEquals(Files.readAllBytes(notes.toPath()), Files.readAllBytes(new File(root, "ShareOn/notes.pdf").toPath()));
        assertEquals(app.getString(R.string.sent_successfully), text(sender, R.id.succeeded));
        assertEquals(app.getString(R.string.received_successfully), text(receiver, R.id.succeeded));
        for (MainActivity phone : new MainActivity[]{sender, receiver}) {
            // Both progress lists show both files at 100% in the order they were picked.
            assertEquals("[photo.png 100%, notes.pdf 100%]", rows(phone).toString());
        }
        Set<String> history = new HashSet<>();
        // History rows may land after idle returns, so this polls up to 250 times at 20 ms (about
        // 5 s) until four distinct entries appear; each file must be recorded once as sent and
        // once as received.
        for (int wait = 0; wait < 250 && history.size() < 4; wait++, Thread.sleep(20)) {
            history.clear();
            for (TransferredFiles row : TransferredFilesDatabase.getInstance(app).getTransferredFilesDao().getAll())
                history.add(row.getName() + (row.isSent() ? " sent" : "") + (row.isReceived() ? " received" : ""));
        }
        assertEquals(Set.of("photo.png sent", "notes.pdf sent", "photo.png received", "notes.pdf received"), history);

        ((RecyclerView) receiver.findViewById(R.id.transferred_files)).getChildAt(1).performClick();
        // Row 1 is notes.pdf; its click must start ACTION_VIEW with the PDF type and a read grant,
        // and the URI must open through the content resolver to the full 100,000 bytes.
        Intent view = shadowOf(receiver).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            assertEquals(notes.length(), in.readAllBytes().length);
        }
        StartApp.savePng(sender.getWindow().getDecorView(), "transfer-progress");
    }

    @Test
    public void retryAfterADropResendsFromTheFileWhereItStopped() throws Exception {
        // The first file is the smallest, so it is whole when the drop comes as the second one
        // begins.
        File first = file("Music/first.mp3", 100_000);
        File second = file("Music/second.mp3", 300_000);
        File third = file("Music/third.mp3", 300_000);
        MainActivity receiver = phone("Receiver", true);
        MainActivity sender = phone("Sender", false);
        pick(sender, first, second, third);
        swipe(receiver.findViewById(R.id.accept), false);
        swipe(sender.findViewById(R.id.accept), false);
        // With files at 2, the drop comes once the second payload has begun: first.mp3 is whole,
        // second.mp3 does not yet exist, and the sender shows its disconnected view.
        dropOnceFileArrives(receiver, 2);
        assertTrue(new File(root, "ShareOn/first.mp3").exists());
        assertFalse(new File(root, "ShareOn/second.mp3").exists());
        assertEquals(View.VISIBLE, sender.findViewById(R.id.disconnected).getVisibility());

        // After the second drop, second.mp3 must be whole, so the retry resent from the file where
        // the first drop stopped.
        retry(receiver, sender);
        // The link drops again, now while the third file is on its way.
        dropOnceFileArrives(receiver, 2);
        assertArrayEquals(Files.readAllBytes(second.toPath()), Files.readAllBytes(new File(root, "ShareOn/second.mp3").toPath()));
        retry(receiver, sender);
        idle();

        // After the last retry only third.mp3 is sent, so the receiver's progress list holds just
        // that row.
        assertEquals("[third.mp3 100%]", rows(receiver).toString());
        assertArrayEquals(Files.readAllBytes(third.toPath()), Files.readAllBytes(new File(root, "ShareOn/third.mp3").toPath()));
        assertEquals(app.getString(R.string.sent_successfully), text(sender, R.id.succeeded));
    }

    /** The link drops once the receiver has begun the files-th file: the peer and the receiver itself hear it. */
    private static void dropOnceFileArrives(MainActivity receiver, int files) {
        // Runs one main-looper task at a time so the drop lands at a precise point; if the looper
        // goes idle first, the loop stops and the drop happens anyway.
        while (receiver.getConnectionClient().getIncomingFilePayloadList().size() < files && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The client is disconnected and the lifecycle callback is called by hand, so both the
        // peer and the receiver itself learn of the drop.
        Nearby.getConnectionsClient(receiver).disconnectFromEndpoint(receiver.getEndpointId());
        receiver.getConnectionClient().getConnectionLifecycleCallback().onDisconnected(receiver.getEndpointId());
        idle();
    }

    /**
     * Both sides swipe retry, the idle lets them reach the confirm step again, then both accept;
     * the caller drains the looper after that.
     */
    private static void retry(MainActivity receiver, MainActivity sender) {
        swipe(receiver.findViewById(R.id.retry), false);
        swipe(sender.findViewById(R.id.retry), false);
        idle();
        swipe(receiver.findViewById(R.id.accept), false);
        swipe(sender.findViewById(R.id.accept), false);
    }

    @Test
    public void documentsOpenWithTheirOwnTypeAndTheScreenSurvivesARotation() throws Exception {
        MainActivity receiver = phone("Receiver", true);
        MainActivity sender = phone("Sender", false);
        // Both files are 1000 bytes and so share the same seeded contents; only their extensions
        // differ.
        pick(sender, file("Documents/report.docx", 1000), file("Documents/readme.txt", 1000));
        swipe(receiver.findViewById(R.id.accept), false);
        swipe(sender.findViewById(R.id.accept), false);
        idle();

        RecyclerView list = receiver.findViewById(R.id.transferred_files);
        list.getChildAt(0).performClick();
        // The view type follows the extension: .docx gives the Word document type and .txt gives
        // text/plain.
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", shadowOf(receiver).getNextStartedActivity().getType());
        list.getChildAt(1).performClick();
        assertEquals("text/plain", shadowOf(receiver).getNextStartedActivity().getType());

        // recreate runs a configuration change through the stored controller; the new instance
        // must have the ProgressFragment added again.
        MainActivity rotated = controllers.get(receiver).recreate().get();
        assertTrue(find(rotated, ProgressFragment.class).isAdded());
    }

    @Test
    public void aRejectionSendsTheReceiverHomeAndGivesTheSenderItsTabs() throws Exception {
        MainActivity receiver = phone("Receiver", true);
        MainActivity sender = phone("Sender", false);
        pick(sender, file("Documents/notes.pdf", 10));
        // Swiped right to left, the reject direction.
        swipe(receiver.findViewById(R.id.reject), true);
        idle();

        assertEquals("rejected", ShadowToast.getTextOfLatestToast());
        assertTrue(receiver.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sender.isFinishing());
        assertEquals(View.VISIBLE, sender.findViewById(R.id.rl_tab).getVisibility());
        // Scanning is gone and the tab bar is back, so the sender can choose files again.
        assertNull(find(sender, ScanningFragment.class));
    }

    @Test
    public void anApkWhoseArchiveCannotBeReadIsStillSent() throws Exception {
        // 100 random bytes named .apk, which are not a readable archive.
        File apk = file("Download/broken.apk", 100);
        // As WebShare's "send more" starts it: the chosen files come back as the result.
        MainActivity chooser = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("connect_to_computer", true)).setup().get();
        // Started with connect_to_computer, the picked files come back as the "fileList" result
        // instead of being sent.
        pick(chooser, apk);
        ArrayList<TaskDataClass> chosen = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("fileList");
        assertEquals("broken.apk", chosen.get(0).getName());

        MainActivity receiver = phone("Receiver", true);
        MainActivity sender = phone("Sender", false);
        pick(sender, apk);
        swipe(receiver.findViewById(R.id.accept), false);
        swipe(sender.findViewById(R.id.accept), false);
        idle();
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File(root, "ShareOn/broken.apk").toPath()));
    }

    private MainActivity phone(String name, boolean receive) {
        // Both phones share the application's preferences: each takes its name as it starts.
        app.getSharedPreferences(AppUtils.KEY_FOR_PROFILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppUtils.KEY_FOR_PROFILE_NAME, name).commit();
        Intent intent = new Intent(app, MainActivity.class).putExtra("fromHome", receive);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity phone = controller.get();
        controllers.put(phone, controller);
        idle();
        return phone;
    }

    /** The file manager returns the files and send goes on: discovery finds the receiver. */
    private void pick(MainActivity sender, File... files) {
        ArrayList<ListItem> picked = new ArrayList<>();
        // Path, name and length come from the file on disk, so the sender sees the true size.
        for (File f : files) picked.add(new ListItem(f.getPath(), f.getName(), false, 0, f.length(), 0, false, null));
        // receiveResult finds the request by comparing this intent with the one openFileManager
        // started, so openFileManager must be called first.
        sender.openFileManager();
        shadowOf(sender).receiveResult(new Intent(sender, FileManagerMainActivity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedList", picked));
        idle();
    }

    private File file(String path, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeded with the size, so files of equal size get identical contents and every run writes
        // the same bytes.
        new Random(size).nextBytes(bytes);
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    private File png(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A swipe from one end of the button to the other. */
    private static void swipe(View button, boolean fromRight) {
        // Idle first so layout has run and the button has a width; the touch goes down 1 px inside
        // one edge and comes up at the other edge, 10 ms later, at y 10.
        idle();
        float start = fromRight ? button.getWidth() - 1 : 1;
        float end = fromRight ? 0 : button.getWidth();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, start, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, end, 10, 0));
    }

    private static String text(MainActivity phone, int id) {
        return ((TextView) phone.findViewById(id)).getText().toString();
    }

    /** Each row of the progress list as "name percent". */
    private static List<String> rows(MainActivity phone) {
        // Reads only the child views the list has laid out, in their on-screen order.
        RecyclerView list = find(phone, ProgressFragment.class).requireView().findViewById(R.id.transferred_files);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_received_song_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_progress)).getText());
        }
        return rows;
    }

    /**
     * Returns the last matching fragment in the manager's list, or null when none is attached; the
     * ScanningFragment check relies on that null.
     */
    private static <T extends Fragment> T find(MainActivity phone, Class<T> type) {
        T found = null;
        for (Fragment f : phone.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) found = type.cast(f);
        return found;
    }
}
