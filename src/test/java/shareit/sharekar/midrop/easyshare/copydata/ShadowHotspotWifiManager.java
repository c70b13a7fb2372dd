package shareit.sharekar.midrop.easyshare.copydata;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The phone's Wi-Fi hotspot, which Robolectric's WifiManager does not play (no AP state, no answer to
 * startLocalOnlyHotspot): the hotspot is off until a local-only hotspot starts, with the name and
 * password below, and answers its callback on the caller's handler. The start command and
 * WebShareTest run with it (@Config(shadows = ...)).
 */
@Implements(WifiManager.class)
public class ShadowHotspotWifiManager extends ShadowWifiManager {
    public static final String SSID = "AndroidShare_5000";
    public static final String PASSWORD = "share5000";

    @RealObject private WifiManager realWifiManager;
    private int apState = WifiManager.WIFI_AP_STATE_DISABLED;

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    @Implementation
    protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
        SoftApConfiguration config = new SoftApConfiguration.Builder().setSsid(SSID)
                .setPassphrase(PASSWORD, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).build();
        WifiManager.LocalOnlyHotspotReservation reservation = realWifiManager.new LocalOnlyHotspotReservation(config);
        apState = WifiManager.WIFI_AP_STATE_ENABLED;
        new Handler(handler == null ? Looper.getMainLooper() : handler.getLooper()).post(() -> callback.onStarted(reservation));
    }

    @Implementation
    protected void stopLocalOnlyHotspot() {
        apState = WifiManager.WIFI_AP_STATE_DISABLED;
    }
}
