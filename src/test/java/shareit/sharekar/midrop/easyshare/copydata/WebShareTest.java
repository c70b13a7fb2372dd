/*
 * Each test opens the WebShare screen and waits until its server answers the start page and its
 * file-transfer fragment has a view; the screen is torn down after the test. Every request goes
 * through call, which runs an HttpURLConnection on a second thread while the test thread keeps
 * idling the main looper. This is needed because Robolectric's paused main looper only runs its
 * work when the test thread idles it. An upload is first announced at /list_info with a name, size
 * and id, then posted to / with that id in the item_id header. Results are checked in ShareOn
 * files, in the screen's lists and in the history rows.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles;
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase;
import shareit.sharekar.midrop.easyshare.copydata.fragments.PlaceholderFragment;

/**
 * A plain HTTP client on 127.0.0.1:5000 plays the PC's browser against WebShare, which the
 * hotspot shadow lets start its server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspotWifiManager.class)
public class WebShareTest {
    private ActivityController<WebShare> controller;
    private WebShare share;

    @Before
    public void openTheHotspotScreen() throws Exception {
        // setup() drives the activity through create, start, resume and visible, so the hotspot
        // request is made before the first idle.
        controller = Robolectric.buildActivity(WebShare.class).setup();
        share = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The name shown must equal the SSID that the shadow puts into the reservation's config,
        // which proves the onStarted callback reached the screen.
        assertEquals(ShadowHotspotWifiManager.SSID, ((TextView) share.findViewById(R.id.tv_hotspot_name)).getText().toString());
        // call() retries a refused connection up to 100 times, 50 ms apart, so this request also
        // waits for the server to start listening.
        String page = new String(call("GET", "/", null, null), UTF_8);
        assertTrue(page.contains("/list_info"));
        // Polls for up to 500 rounds of idle plus 10 ms sleep, about 5 s, until the file-transfer
        // fragment exists and has its view. The tests below use that fragment's lists.
        for (int tries = 0; tries < 500 && (share.getFileTransferFragment() == null || share.getFileTransferFragment().getView() == null); tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void stopTheServer() {
        // Runs the lifecycle down to destroy, so each test's screen is finished before the next
        // test opens its own screen on the same port.
        controller.pause().stop().destroy();
    }

    @Test
    public void filesFromThePcLandInShareOnAndInTheReceiveList() throws Exception {
        byte[] note = "notes from the pc\n".getBytes(UTF_8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] photo = png.toByteArray();
        // Announces both files before any upload. Each later POST names one of these ids in its
        // item_id header.
        call("POST", "/list_info", null, ("[{\"name\":\"note.txt\",\"size\":" + note.length + ",\"id\":\"pc1\"},"
                + "{\"name\":\"photo.png\",\"size\":" + photo.length + ",\"id\":\"pc2\"}]").getBytes(UTF_8));
        // The text body goes without any prefix and is answered with "pong".
        assertEquals("pong", new String(call("POST", "/", "pc1", note), UTF_8));
        // The page puts a form-data header of name length + 127 bytes in front of a png.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // 9 + 127 = 136 zero bytes go before the png. The stored photo.png must equal the photo
        // alone, while note.txt is stored byte for byte, so only the png is expected to lose this
        // prefix.
        body.write(new byte["photo.png".length() + 127]);
        body.write(photo);
        call("POST", "/", "pc2", body.toByteArray());

        // Uploaded files are expected in ShareOn under external storage, under the names they were
        // announced with.
        File shareOn = new File(Environment.getExternalStorageDirectory(), "ShareOn");
        assertArrayEquals(note, Files.readAllBytes(new File(shareOn, "note.txt").toPath()));
        assertArrayEquals(photo, Files.readAllBytes(new File(shareOn, "photo.png").toPath()));
        // /img/ followed by an announced id must answer with some bytes for both the text file and
        // the image.
        assertTrue(call("GET", "/img/pc1", null, null).length > 0);
        assertTrue(call("GET", "/img/pc2", null, null).length > 0);
        RecyclerView received = share.findViewById(R.id.received_list);
        assertEquals(2, received.getAdapter().getItemCount());
        // history() waits until the writes that follow the uploads have made two received rows.
        assertEquals(2, history(true, 2));
    }

    @Test
    public void aFileChosenOnThePhoneDownloadsOnThePc() throws Exception {
        byte[] report = "%PDF-1.4 a report from the phone\n".getBytes(UTF_8);
        // Written at the root of external storage so that the picker opened below can list it.
        Files.write(new File(Environment.getExternalStorageDirectory(), "report.pdf").toPath(), report);
        share.findViewById(R.id.send_more).performClick();
        // The intent started for a result by send_more is reused to build MainActivity, and later
        // to deliver the result back to WebShare.
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        // Granted before MainActivity is built, so any permission checks it makes during setup see
        // these permissions as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        // AsyncTasks now run inline, so the file lists the picker loads are filled by the time the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, chooser).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Selects tab 2, the tab whose PlaceholderFragment is searched for below; its first child
        // fragment holds the recycler view that lists report.pdf.
        tabs.selectTab(tabs.getTabAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pdfs = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof PlaceholderFragment && ((PlaceholderFragment) page).getCurrentTab() == 2)
                pdfs = page.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
        // Clicks the first row, which is report.pdf, the only file written here.
        pdfs.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.send_final_image).performClick();
        // Hands MainActivity's result intent back to WebShare as the answer to the chooser
        // request, just as the framework would on finish.
        shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, shadowOf(main).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // download_info must return a JSON array whose first entry names the offered file and
        // carries the g_id and id that download_url takes.
        JSONObject offered = new JSONArray(new String(call("GET", "/get/download_info", null, null), UTF_8)).getJSONObject(0);
        assertEquals("report.pdf", offered.getString("name"));
        assertArrayEquals(report, call("GET", "/get/download_item", null, null));
        // Both download routes must serve exactly the file's bytes.
        assertArrayEquals(report, call("GET", "/get/download_url?g_id=" + offered.getString("g_id") + "&id=" + offered.getString("id"), null, null));
        assertTrue(call("GET", "/img/" + offered.getString("id"), null, null).length > 0);
        assertEquals(1, history(false, 1));
    }

    @Test
    public void aNameLeavingShareOnIsRefused() throws Exception {
        // The announced name climbs out of ShareOn, so the upload that follows is expected to be
        // refused.
        call("POST", "/list_info", null, "[{\"name\":\"../outside.txt\",\"size\":3,\"id\":\"pc3\"}]".getBytes(UTF_8));
        try {
            // getInputStream throws an IOException when the server answers with an error status or
            // cuts the connection; either way counts as the refusal.
            call("POST", "/", "pc3", "abc".getBytes(UTF_8));
            fail("the upload was taken");
        } catch (IOException refused) {
        }
        assertTrue(share.getReceiveList().isEmpty());
        // Nothing may be written at the root of external storage, where ../outside.txt would
        // resolve from ShareOn.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.txt").exists());
    }

    @Test
    public void aHeaderInTwoReadsAndACutApkAreBothAnswered() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] photo = png.toByteArray();
        call("POST", "/list_info", null, ("[{\"name\":\"slow.png\",\"size\":" + photo.length + ",\"id\":\"pc4\"},"
                + "{\"name\":\"app.apk\",\"size\":5000,\"id\":\"pc5\"}]").getBytes(UTF_8));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // 8 + 127 = 135 zero bytes of prefix go before the png, as in the earlier upload test.
        body.write(new byte["slow.png".length() + 127]);
        body.write(photo);
        // The first 10 bytes of the form-data header reach the phone alone.
        assertEquals("pong", new String(call("POST", "/", "pc4", body.toByteArray(), 10), UTF_8));
        // Even with the header arriving in two reads, the stored file must equal the png alone.
        assertArrayEquals(photo, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ShareOn/slow.png").toPath()));
        // An apk cut short (100 of its 5000 bytes) is no archive, so it has no icon.
        assertEquals("pong", new String(call("POST", "/", "pc5", new byte["app.apk".length() + 157 + 100]), UTF_8));
    }

    @Test
    public void hotspotScreensLeftEarlyCrashNothing() {
        // This screen's hotspot is on, so a second PC screen asks to turn it off and watches it; the user leaves it.
        Robolectric.buildActivity(WebShare.class).setup().pause().stop().destroy();
        // Closing the reservation stops the local-only hotspot, which the shadow answers by
        // setting its AP state to disabled.
        share.getHotspotManagerFragment().getHotspotReservation().close();
        // Moves the main looper's clock one second ahead, so any delayed posts due within that
        // second run against screens that are already destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The hotspot is off, so a third one starts a hotspot; the user leaves before it is up.
        Robolectric.buildActivity(WebShare.class).create().start().stop().destroy();
        // Runs whatever the third screen left posted, such as a hotspot callback arriving after it
        // is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many history rows are received (or sent) files, waiting a while for the handlers' writes. */
    private int history(boolean received, int wanted) throws Exception {
        // Recounts from zero each round, for at most 200 rounds of idle plus 10 ms sleep. It
        // returns the last count, which can be below wanted, and the caller's assertEquals then
        // fails.
        int count = 0;
        for (int tries = 0; tries < 200 && count < wanted; tries++) {
            count = 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            List<TransferredFiles> rows = TransferredFilesDatabase.getInstance(share).getTransferredFilesDao().getAll();
            for (TransferredFiles row : rows) if (received ? row.isReceived() : row.isSent()) count++;
        }
        return count;
    }

    private static byte[] call(String method, String path, String itemId, byte[] body) throws Exception {
        // By default the whole body goes in the first write, so there is no pause and the second
        // write is empty; a null body has split 0, which is never used.
        return call(method, path, itemId, body, body == null ? 0 : body.length);
    }

    /** One request from the "browser", answered while the phone's main looper runs; the body's first split bytes go alone. */
    private static byte[] call(String method, String path, String itemId, byte[] body, int split) throws Exception {
        // Runs on its own thread, because answering it needs the main looper, and only the test
        // thread can idle that looper.
        FutureTask<byte[]> request = new FutureTask<>(() -> {
            for (int tries = 0; ; tries++) {
                HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:5000" + path).openConnection();
                connection.setRequestMethod(method);
                // Bounds each wait for an answer to 10 s, so a stalled server fails the request
                // rather than hanging the test.
                connection.setReadTimeout(10000);
                if (itemId != null) connection.setRequestProperty("item_id", itemId);
                try {
                    if (body != null) {
                        connection.setDoOutput(true);
                        // Fixed-length streaming sends Content-Length up front and lets the two
                        // writes reach the server as they are made, not buffered into one.
                        connection.setFixedLengthStreamingMode(body.length);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body, 0, split);
                            out.flush();
                            // The 500 ms pause comes only when the body is split, so that the
                            // server reads the first part on its own.
                            Thread.sleep(split < body.length ? 500 : 0);
                            out.write(body, split, body.length - split);
                        }
                    }
                    return connection.getInputStream().readAllBytes();
                } catch (ConnectException notYetListening) {
                    // Gives up after the 101st refused attempt, about 5 s, by rethrowing the
                    // ConnectException.
                    if (tries == 100) throw notYetListening;
                    Thread.sleep(50);
                } finally {
                    // Runs after every attempt, including the ones that are retried.
                    connection.disconnect();
                }
            }
        });
        new Thread(request).start();
        // The test thread idles the looper every 5 ms until the request thread finishes, so the
        // server's main-looper work keeps running.
        while (!request.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        try {
            return request.get();
        } catch (java.util.concurrent.ExecutionException e) {
            // Rethrows what the request thread threw, such as the IOException that the refusal
            // test expects.
            throw (Exception) e.getCause();
        }
    }
}
