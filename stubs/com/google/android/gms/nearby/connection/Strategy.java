// Stand-in for Nearby Connections' Strategy (see ConnectionsClient): advertiser and discoverer
// must use the same one.
package com.google.android.gms.nearby.connection;

public final class Strategy {
    public static final Strategy P2P_POINT_TO_POINT = new Strategy();

    private Strategy() {
    }
}
