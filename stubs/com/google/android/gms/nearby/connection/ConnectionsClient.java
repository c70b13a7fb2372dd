// Stand-in for Google Play services' Nearby Connections client (play-services-nearby, which no
// registry serves), written from its callers and the public API. It links the clients of one
// process (one per Context, see Nearby): a discoverer finds the advertisers of its service id and
// strategy, a connection request shows both sides the other's name and one authentication code, and
// the connection opens when both sides accept. A payload is copied to the peer when it is sent; a
// file lands in Download/Nearby under external storage. Callbacks are posted to the main looper;
// the tasks are play-services-tasks' own. A file is copied a chunk per looper turn.
package com.google.android.gms.nearby.connection;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Here ConnectionsClient is a final class with a public constructor, whereas in Play services it
 * is an interface whose instances come from Nearby.getConnectionsClient.
 */
public final class ConnectionsClient {
    /** Clients that advertise or discover now. */
    private static final Set<ConnectionsClient> ACTIVE = new LinkedHashSet<>();
    private static final Random RANDOM = new Random();

    private final Context app;
    private final String ownId = UUID.randomUUID().toString().substring(0, 8);
    /** Pending and open connections, by the other side's endpoint id. */
    private final Map<String, Link> links = new HashMap<>();

    private String advertisedName;
    private String advertisedServiceId;
    private Strategy advertisedStrategy;
    private ConnectionLifecycleCallback advertisingCallback;
    private String discoveryServiceId;
    private Strategy discoveryStrategy;
    private EndpointDiscoveryCallback discoveryCallback;

    public ConnectionsClient(Context context) {
        app = context.getApplicationContext();
    }

    public Task<Void> startAdvertising(String name, String serviceId, ConnectionLifecycleCallback callback,
                                       AdvertisingOptions options) {
        // Advertising again while already advertising replaces the name, service id, strategy and
        // callback here and still succeeds, whereas Play services fails that call with
        // STATUS_ALREADY_ADVERTISING.
        advertisedName = name;
        advertisedServiceId = serviceId;
        advertisedStrategy = options.strategy;
        advertisingCallback = callback;
        ACTIVE.add(this);
        for (ConnectionsClient other : ACTIVE) {
            if (other.finds(this)) {
                other.found(this);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> startDiscovery(String serviceId, EndpointDiscoveryCallback callback, DiscoveryOptions options) {
        // A second discovery likewise replaces the first one here, where Play services fails it
        // with STATUS_ALREADY_DISCOVERING.
        discoveryServiceId = serviceId;
        discoveryStrategy = options.strategy;
        discoveryCallback = callback;
        ACTIVE.add(this);
        for (ConnectionsClient other : ACTIVE) {
            if (finds(other)) {
                found(other);
            }
        }
        return Tasks.forResult(null);
    }

    public void stopAdvertising() {
        for (ConnectionsClient other : ACTIVE) {
            if (other.finds(this)) {
                EndpointDiscoveryCallback callback = other.discoveryCallback;
                post(() -> callback.onEndpointLost(ownId));
            }
        }
        advertisingCallback = null;
        if (discoveryCallback == null) {
            ACTIVE.remove(this);
        }
    }

    public void stopDiscovery() {
        discoveryCallback = null;
        if (advertisingCallback == null) {
            ACTIVE.remove(this);
        }
    }

    public Task<Void> requestConnection(String name, String endpointId, ConnectionLifecycleCallback callback) {
        ConnectionsClient peer = null;
        for (ConnectionsClient other : ACTIVE) {
            if (other.ownId.equals(endpointId) && other.app == app && other.advertisingCallback != null) {
                peer = other;
            }
        }
        if (peer == null) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        Link link = new Link(this, callback, peer, peer.advertisingCallback);
        links.put(endpointId, link);
        peer.links.put(ownId, link);
        String token = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        ConnectionInfo ofPeer = new ConnectionInfo(peer.advertisedName, token);
        ConnectionInfo ofThis = new ConnectionInfo(name, token);
        post(() -> link.lifecycles[0].onConnectionInitiated(endpointId, ofPeer));
        post(() -> link.lifecycles[1].onConnectionInitiated(ownId, ofThis));
        return Tasks.forResult(null);
    }

    public Task<Void> acceptConnection(String endpointId, PayloadCallback callback) {
        Link link = links.get(endpointId);
        if (link == null || link.open) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        link.payloadCallbacks[link.side(this)] = callback;
        if (link.payloadCallbacks[0] != null && link.payloadCallbacks[1] != null) {
            link.open = true;
            link.resolve(CommonStatusCodes.SUCCESS);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> rejectConnection(String endpointId) {
        Link link = links.get(endpointId);
        if (link == null || link.open) {
            return failure(ConnectionsStatusCodes.STATUS_ENDPOINT_UNKNOWN);
        }
        link.drop();
        link.resolve(ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED);
        return Tasks.forResult(null);
    }

    public void disconnectFromEndpoint(String endpointId) {
        Link link = links.get(endpointId);
        if (link == null) {
            return;
        }
        link.drop();
        if (link.open) {
            ConnectionLifecycleCallback callback = link.lifecycles[1 - link.side(this)];
            post(() -> callback.onDisconnected(ownId));
        }
    }

    /**
     * Hands the payload to the peer's callback, then copies its content, reporting progress and the
     * outcome to both sides.
     */
    public Task<Void> sendPayload(String endpointId, Payload payload) {
        Link link = links.get(endpointId);
        if (link == null || !link.open) {
            return failure(ConnectionsStatusCodes.STATUS_NOT_CONNECTED_TO_ENDPOINT);
        }
        PayloadCallback sender = link.payloadCallbacks[link.side(this)];
        PayloadCallback receiver = link.payloadCallbacks[1 - link.side(this)];
        long id = payload.getId();
        Payload received;
        long total;
        long done = 0;
        if (payload.getType() == Payload.Type.BYTES) {
            received = new Payload(id, Payload.Type.BYTES, payload.asBytes().clone(), null);
            total = payload.asBytes().length;
            done = total;
        } else {
            File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/Nearby");
            folder.mkdirs();
            received = new Payload(id, Payload.Type.FILE, null, new Payload.File(new File(folder, Long.toString(id))));
            total = payload.asFile().asJavaFile().length();
        }
        post(() -> receiver.onPayloadReceived(ownId, received));
        if (payload.getType() == Payload.Type.FILE) {
            try {
                post(new FileCopy(link, sender, receiver, endpointId, received,
                        new FileInputStream(payload.asFile().asJavaFile()),
                        new FileOutputStream(received.asFile().asJavaFile()), total));
            } catch (IOException e) {
                report(sender, receiver, endpointId, id, PayloadTransferUpdate.Status.FAILURE, total, done);
            }
            return Tasks.forResult(null);
        } else if (total > 0) {
            report(sender, receiver, endpointId, id, PayloadTransferUpdate.Status.IN_PROGRESS, total, done);
        }
        report(sender, receiver, endpointId, id, PayloadTransferUpdate.Status.SUCCESS, total, done);
        return Tasks.forResult(null);
    }

    /**
     * Copies a file payload one chunk per main-looper turn, so a link dropped meanwhile fails the
     * transfer on both sides.
     */
    private final class FileCopy implements Runnable {
        private final Link link;
        private final PayloadCallback sender;
        private final PayloadCallback receiver;
        private final String endpointId;
        private final Payload received;
        private final InputStream in;
        private final OutputStream out;
        private final long total;
        private long done;

        FileCopy(Link link, PayloadCallback sender, PayloadCallback receiver, String endpointId, Payload received,
                 InputStream in, OutputStream out, long total) {
            this.link = link;
            this.sender = sender;
            this.receiver = receiver;
            this.endpointId = endpointId;
            this.received = received;
            this.in = in;
            this.out = out;
            this.total = total;
        }

        @Override
        public void run() {
            int status = PayloadTransferUpdate.Status.FAILURE;
            try {
                byte[] buffer = new byte[64 * 1024];
                int n = link.dropped ? -1 : in.read(buffer);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    report(sender, receiver, endpointId, received.getId(), PayloadTransferUpdate.Status.IN_PROGRESS, total, done);
                    post(this);
                    return;
                }
                if (!link.dropped) {
                    status = PayloadTransferUpdate.Status.SUCCESS;
                }
            } catch (IOException e) {
                // the transfer fails
            }
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                status = PayloadTransferUpdate.Status.FAILURE;
            }
            report(sender, receiver, endpointId, received.getId(), status, total, done);
        }
    }

    private boolean finds(ConnectionsClient advertiser) {
        return advertiser != this && advertiser.app == app && discoveryCallback != null
                && advertiser.advertisingCallback != null && advertiser.advertisedServiceId.equals(discoveryServiceId)
                && advertiser.advertisedStrategy == discoveryStrategy;
    }

    private void found(ConnectionsClient advertiser) {
        EndpointDiscoveryCallback callback = discoveryCallback;
        DiscoveredEndpointInfo info = new DiscoveredEndpointInfo(advertiser.advertisedServiceId, advertiser.advertisedName);
        post(() -> callback.onEndpointFound(advertiser.ownId, info));
    }

    private void report(PayloadCallback sender, PayloadCallback receiver, String peerId, long id, int status,
                        long total, long done) {
        PayloadTransferUpdate update = new PayloadTransferUpdate(id, status, total, done);
        post(() -> receiver.onPayloadTransferUpdate(ownId, update));
        post(() -> sender.onPayloadTransferUpdate(peerId, update));
    }

    private static Task<Void> failure(int statusCode) {
        return Tasks.forException(new ApiException(new Status(statusCode)));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** One connection, shared by both ends: end 0 asked for it, end 1 was asked. */
    private static final class Link {
        final ConnectionsClient[] ends;
        final ConnectionLifecycleCallback[] lifecycles;
        final PayloadCallback[] payloadCallbacks = new PayloadCallback[2];
        boolean open;
        boolean dropped;

        Link(ConnectionsClient asker, ConnectionLifecycleCallback askerCallback, ConnectionsClient asked,
             ConnectionLifecycleCallback askedCallback) {
            ends = new ConnectionsClient[] {asker, asked};
            lifecycles = new ConnectionLifecycleCallback[] {askerCallback, askedCallback};
        }

        int side(ConnectionsClient client) {
            return ends[0] == client ? 0 : 1;
        }

        void drop() {
            dropped = true;
            ends[0].links.remove(ends[1].ownId);
            ends[1].links.remove(ends[0].ownId);
        }

        void resolve(int statusCode) {
            for (int i = 0; i < 2; i++) {
                ConnectionLifecycleCallback callback = lifecycles[i];
                String peerId = ends[1 - i].ownId;
                post(() -> callback.onConnectionResult(peerId, new ConnectionResolution(new Status(statusCode))));
            }
        }
    }
}
