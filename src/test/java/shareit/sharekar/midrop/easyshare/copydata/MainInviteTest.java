/*
 * Opens the invite screen through the home button's intent, saves a PNG of it, then presses each
 * share button, first with no target apps installed and then with them. With
 * checkActivities(true), startActivity throws for an intent nothing installed can handle. Before
 * the two targets are installed, their buttons must start nothing and show a toast naming the
 * missing app. The system chooser is installed first, so the "more" button can always resolve.
 * assertInvite unwraps a chooser intent and checks the action, the target package and the shared
 * text.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite;

/** The invite text with the store link goes to WhatsApp, Messenger or the chooser; a missing app gives its toast. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainInviteTest {
    /**
     * Matched with endsWith, so the invite text may hold any words before this link.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=shareit.sharefiles.filetransfer.easyshare.copydata";

    @Test
    public void invitesThroughEachAppOrToastsItsAbsence() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.home_invite).performClick();
        MainInvite invite = Robolectric.buildActivity(MainInvite.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Drawn under native graphics at the configured 360x640 dp size, so the saved image shows
        // the screen as laid out.
        StartApp.savePng(invite.getWindow().getDecorView(), "invite");
        shadowOf(invite.getApplication()).checkActivities(true);
        // Registered under package "android" for ACTION_CHOOSER so a chooser intent resolves once
        // activity checks are on.
        install("android", "com.android.internal.app.ChooserActivity", Intent.ACTION_CHOOSER);

        // Both toast checks run while only the chooser is installed; the order matters because the
        // installs below cannot be undone in this test.
        assertEquals("Whatsapp has not been installed", toastAfter(invite, R.id.btn_share_whatsapp));
        assertEquals("Messenger has not been installed", toastAfter(invite, R.id.btn_share_facebook));

        install("com.whatsapp", "com.whatsapp.ContactPicker", Intent.ACTION_SEND);
        install("com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler", Intent.ACTION_SEND);
        assertInvite(invite, R.id.btn_share_whatsapp, "com.whatsapp");
        assertInvite(invite, R.id.btn_share_facebook, "com.facebook.orca");
        assertInvite(invite, R.id.btn_share_more, null);
    }

    private static String toastAfter(MainInvite invite, int button) {
        invite.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(invite).getNextStartedActivity());
        // Reads the text from the tv_toast view inside the latest toast's custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /**
     * app is null for the "more" button: the inner send intent names no package, so any installed
     * receiver may take it.
     */
    private static void assertInvite(MainInvite invite, int button, String app) {
        invite.findViewById(button).performClick();
        Intent sent = shadowOf(invite).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT; it is unwrapped so the same
        // checks apply to every button.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(app, sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(LINK));
    }

    /** Installs an activity that takes the action, as the phone holds it. */
    private static void install(String packageName, String activity, String action) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, activity);
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit startActivity intents only match filters with the default category, so without
        // it the installed activity would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (action.equals(Intent.ACTION_SEND)) filter.addDataType("*/*");
        packages.addIntentFilterForActivity(component, filter);
    }
}
