// Stand-in for Nearby Connections' status codes (see ConnectionsClient); the common ones are in
// play-services-basement's CommonStatusCodes.
package com.google.android.gms.nearby.connection;

public final class ConnectionsStatusCodes {
    public static final int STATUS_CONNECTION_REJECTED = 8004;
    public static final int STATUS_NOT_CONNECTED_TO_ENDPOINT = 8005;
    public static final int STATUS_ENDPOINT_UNKNOWN = 8011;

    private ConnectionsStatusCodes() {
    }
}
