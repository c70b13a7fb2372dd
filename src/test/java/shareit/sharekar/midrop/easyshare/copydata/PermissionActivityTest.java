/*
 * Drives PermissionActivity by calling onRequestPermissionsResult directly, with 23 as the storage
 * code and 24 as the location code. Where a grant is meant, the test first grants the same
 * permissions on the shadow application. start opens the screen with the "permission" extra set to
 * STORAGE, and the shadow's last permission request shows what the screen asked for next. Each
 * test reads the outcome from the shadow: RESULT_OK and finishing once both groups are held, or
 * RESULT_CANCELED with the screen still open after refusals.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The permission screen asks for storage, then location, and returns RESULT_OK on a grant. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION"};

    private PermissionActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class).putExtra("permission", "STORAGE");
        ActivityController<PermissionActivity> controller = Robolectric.buildActivity(PermissionActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void storageGrantAsksForLocationThenReturnsOk() {
        PermissionActivity activity = start();
        // Index 1 of the storage request must be the write permission, so both storage permissions
        // are requested together.
        assertEquals(STORAGE[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        // Granted on the application before the callback, so the permission state agrees with the
        // grant results passed in.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // 0 is PERMISSION_GRANTED for each entry; after storage, the screen must ask for location
        // and switch its text.
        activity.onRequestPermissionsResult(23, STORAGE, new int[]{0, 0});
        assertEquals(LOCATION[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(activity.getString(R.string.location_permission_text), ((TextView) activity.findViewById(R.id.allow_text)).getText().toString());
        assertFalse(activity.isFinishing());

        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(24, LOCATION, new int[]{0});
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storageGrantWithLocationHeldReturnsOkAtOnce() {
        // Location is held before the screen starts, so the storage grant alone is enough to
        // finish with RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        PermissionActivity activity = start();
        activity.onRequestPermissionsResult(23, STORAGE, new int[]{0, 0});
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalReturnsNoOk() {
        PermissionActivity activity = start();
        // -1 is PERMISSION_DENIED for each entry; with both groups refused, no OK is set.
        activity.onRequestPermissionsResult(23, STORAGE, new int[]{-1, -1});
        activity.onRequestPermissionsResult(24, LOCATION, new int[]{-1});
        // RESULT_CANCELED is an activity's default result code, so this shows no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
