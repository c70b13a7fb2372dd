/*
 * Builds MainActivity with storage and location permissions granted, opens its drawer through the
 * logo, and lets the slide finish with settle() before each test. One test edits the profile name
 * through its dialog and checks that only the positive button saves it. It then expects a second
 * activity, started with fromHome, to be discovered over Nearby under that name. The other test
 * opens the more-apps screen from the drawer and compares its rows with the AppPromotion values in
 * order.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo;
import com.google.android.gms.nearby.connection.DiscoveryOptions;
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback;
import com.google.android.gms.nearby.connection.Strategy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The drawer of MainActivity: the profile name and the more-apps screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class DrawerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void start() {
        // Granted before the activity is built, so its setup already runs with these permissions.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer = activity.findViewById(R.id.drawer_layout);
        // Tapping the logo opens the drawer; settle() runs its slide to the end.
        activity.findViewById(R.id.logo).performClick();
        settle(drawer);
    }

    @Test
    public void profileNameIsSavedShownAndAdvertised() throws Exception {
        TextView header = activity.findViewById(R.id.header_default_device_name_text);
        // Before any edit, the header shows the device model.
        assertEquals(Build.MODEL, header.getText().toString());
        editName("Ann's phone", DialogInterface.BUTTON_NEUTRAL);
        // Neither the neutral nor the negative button saves the typed name.
        editName("Ann's phone", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Build.MODEL, header.getText().toString());
        assertEquals(Build.MODEL, activity.getUserNickName());

        // Opens the dialog only for a screenshot, then dismisses it so that editName works on a
        // fresh dialog from getLatestDialog.
        activity.findViewById(R.id.rl_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.savePng(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "profile-dialog");
        ShadowDialog.getLatestDialog().dismiss();
        editName("Ann's phone", DialogInterface.BUTTON_POSITIVE);
        StartApp.savePng(activity.getWindow().getDecorView(), "drawer");
        assertEquals("Ann's phone", header.getText().toString());
        assertEquals("Ann's phone", activity.getUserNickName());

        List<String> seen = new ArrayList<>();
        // Discovery with the point-to-point strategy records the name of each endpoint it finds.
        Nearby.getConnectionsClient(app).startDiscovery("com.example.sharefiles", new EndpointDiscoveryCallback() {
            @Override
            public void onEndpointFound(String endpointId, DiscoveredEndpointInfo info) {
                seen.add(info.getEndpointName());
            }

            @Override
            public void onEndpointLost(String endpointId) {
            }
        }, new DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build());
        // A second MainActivity started with fromHome is expected to advertise under the saved
        // nickname, which should be the only name discovery reports.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("fromHome", true)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Ann's phone"), seen);
    }

    private void editName(String name, int button) {
        activity.findViewById(R.id.rl_edit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editText);
        // The field opens filled with the current nickname, so each call also checks the outcome
        // of the previous one.
        assertEquals(activity.getUserNickName(), field.getText().toString());
        field.setText(name);
        dialog.getButton(button).performClick();
        // Drains the main looper so the button's handling has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreAppsListsThePromotedApps() throws Exception {
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.findViewById(R.id.more_apps).performClick();
        settle(drawer);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The drawer item starts MoreApps, and that activity is then built from this very intent.
        assertEquals(MoreApps.class.getName(), next.getComponent().getClassName());

        MoreApps moreApps = Robolectric.buildActivity(MoreApps.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = moreApps.findViewById(R.id.rv_more_apps);
        StartApp.savePng(moreApps.getWindow().getDecorView(), "more-apps");
        // The adapter holds one row per AppPromotion value.
        assertEquals(AppPromotion.values().length, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 2);
        // Each laid-out row must show the name and description of the value at the same index.
        for (int i = 0; i < list.getChildCount(); i++) {
            AppPromotion app = AppPromotion.values()[i];
            assertEquals(app.getAppName(), ((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            assertEquals(app.getDescription(), ((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString());
        }
    }

    /** Lets the drawer's slide run out: Robolectric draws no frames, whose computeScroll would move it. */
    private static void settle(DrawerLayout drawer) {
        // One second of clock time outlasts the slide. computeScroll then moves the drawer to
        // where the slide ends, and the final idle runs any callbacks posted on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
