/*
 * Checks the home screen's navigation. For each home button, a fresh HomeActivity is clicked and
 * the started intent's target class is compared. That same intent then builds and runs the target
 * screen, so the screen receives exactly the extras the home button set. The three buttons that
 * lead to MainActivity are told apart by their effects: send has no extras and eight tabs, receive
 * gets the home flag and advertises, and history opens on the first tab.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite;

/** The home screen's five choices each open their screen, and each screen opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void eachChoiceOpensItsScreen() {
        // Granted up front so the target screens do not stop to ask for storage or location before
        // the assertions run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION");
        Intent send = choose(R.id.home_send, MainActivity.class);
        // The send button must carry neither extra, which leaves it distinguishable from the
        // receive and history paths below.
        assertFalse(send.hasExtra("fromHome") || send.hasExtra("showHistory"));
        MainActivity sending = open(send, MainActivity.class);
        assertEquals(8, ((com.google.android.material.tabs.TabLayout) sending.findViewById(R.id.tabs)).getTabCount());

        MainActivity receiving = open(choose(R.id.home_receive, MainActivity.class), MainActivity.class);
        assertTrue(receiving.getFromHome() && receiving.isAdvertising());

        MainActivity history = open(choose(R.id.home_history, MainActivity.class), MainActivity.class);
        assertEquals(0, ((com.google.android.material.tabs.TabLayout) history.findViewById(R.id.tabs)).getSelectedTabPosition());

        open(choose(R.id.home_pc, WebShare.class), WebShare.class);
        open(choose(R.id.home_invite, MainInvite.class), MainInvite.class);
    }

    /**
     * Builds a new HomeActivity on every call, so getNextStartedActivity returns the intent from
     * this click and not one left over from an earlier choice.
     */
    private static Intent choose(int button, Class<? extends Activity> screen) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // setup runs create, start and resume in order; the idle that follows runs work posted
        // during them, so a screen that finishes itself from a posted task fails the isFinishing
        // check.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getWindow().getDecorView());
        assertFalse(activity.isFinishing());
        return activity;
    }
}
