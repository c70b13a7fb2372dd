// Stand-in for Google Play services' Nearby entry point (play-services-nearby, which no registry
// serves): one ConnectionsClient per Context, so two activities in one process are two phones.
package com.google.android.gms.nearby;

import android.content.Context;
import com.google.android.gms.nearby.connection.ConnectionsClient;
import java.util.Map;
import java.util.WeakHashMap;

public final class Nearby {
    private static final Map<Context, ConnectionsClient> CLIENTS = new WeakHashMap<>();

    private Nearby() {
    }

    public static ConnectionsClient getConnectionsClient(Context context) {
        ConnectionsClient client = CLIENTS.get(context);
        if (client == null) {
            client = new ConnectionsClient(context);
            CLIENTS.put(context, client);
        }
        return client;
    }
}
