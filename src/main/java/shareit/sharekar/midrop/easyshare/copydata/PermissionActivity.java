/*
 * Shows a permission screen that asks for storage or location access, chosen by the "permission"
 * intent extra, and returns RESULT_OK once the needed grant arrives. onCreate picks fine location
 * on Android Q and later and coarse location before it, and records whether that permission is
 * already held. The Allow button retries storage first, then location. Answers come back through
 * onRequestPermissionsResult, which chains a storage grant into a location request unless location
 * was already held at creation. A denial leaves the screen open with no result set.
 */
package shareit.sharekar.midrop.easyshare.copydata;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionActivity extends AppCompatActivity {

    private final int STORAGE_PERMISSION = 23;
    private final int LOCATION_PERMISSION = 24;
    private final String[] storage_permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private String[] location_permission;
    private boolean checkLocationPermission;
    /**
     * Fixed when the activity is constructed; it decides which location permission is requested
     * throughout.
     */
    private final boolean atLeastAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        if (atLeastAndroidQ) {
            // This flag is set only here and by the setter, so a later grant leaves it unchanged.
            checkLocationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            location_permission = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        } else {
            checkLocationPermission = ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
            location_permission = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};
        }
        // Any other extra value, including a missing one, requests nothing until the Allow button
        // is tapped.
        String stringExtra = getIntent().getStringExtra("permission");
        if (Intrinsics.areEqual(stringExtra, "STORAGE")) {
            ActivityCompat.requestPermissions(this, storage_permissions, STORAGE_PERMISSION);
        } else if (Intrinsics.areEqual(stringExtra, "LOCATION")) {
            TextView textView = (TextView) findViewById(R.id.allow_text);
            Intrinsics.checkNotNullExpressionValue(textView, "allow_text");
            textView.setText(getString(R.string.location_permission_text));
            Intrinsics.checkNotNull(location_permission);
            ActivityCompat.requestPermissions(this, location_permission, LOCATION_PERMISSION);
        }
        ((Button) findViewById(R.id.allow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Storage is checked first whatever the extra was, so a location-only launch still
                // asks for storage here if either storage permission is missing.
                if (!(ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(PermissionActivity.this, storage_permissions, STORAGE_PERMISSION);
                } else if (!getCheckLocationPermission()) {
                    PermissionActivity activity = PermissionActivity.this;
                    String[] permissions = location_permission;
                    Intrinsics.checkNotNull(permissions);
                    ActivityCompat.requestPermissions(activity, permissions, LOCATION_PERMISSION);
                }
            }
        });
    }

    public final boolean getCheckLocationPermission() {
        return checkLocationPermission;
    }

    public final void setCheckLocationPermission(boolean checkLocationPermission) {
        this.checkLocationPermission = checkLocationPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION) {
            // Once storage is granted, go on to ask for location if still missing; when location
            // is already held, the screen returns RESULT_OK at once.
            if ((!(grantResults.length == 0)) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkLocationPermission) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    TextView textView = (TextView) findViewById(R.id.allow_text);
                    Intrinsics.checkNotNullExpressionValue(textView, "allow_text");
                    textView.setText(getString(R.string.location_permission_text));
                    String[] locationPermissions = location_permission;
                    Intrinsics.checkNotNull(locationPermissions);
                    ActivityCompat.requestPermissions(this, locationPermissions, LOCATION_PERMISSION);
                }
            }
        } else {
            // Every request code other than 23 lands here, which in practice is the location
            // request (24). A grant finishes with RESULT_OK, and a denial does nothing.
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
