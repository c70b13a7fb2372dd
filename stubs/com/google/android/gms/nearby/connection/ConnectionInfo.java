// Stand-in for Nearby Connections' ConnectionInfo (see ConnectionsClient): the other side's name and
// the code both sides are shown.
package com.google.android.gms.nearby.connection;

public final class ConnectionInfo {
    private final String endpointName;
    private final String authenticationToken;

    ConnectionInfo(String endpointName, String authenticationToken) {
        this.endpointName = endpointName;
        this.authenticationToken = authenticationToken;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getAuthenticationToken() {
        return authenticationToken;
    }
}
