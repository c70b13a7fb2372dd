package shareit.sharekar.midrop.easyshare.copydata

import java.net.InetSocketAddress
import java.security.AccessController
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import n.i.a.a.g.b
import t.b.a.n_2
import t.b.a.u

suspend fun startServerInBackground(share: WebShare) {
    withContext(Dispatchers.IO) {
        val inetSocketAddress = InetSocketAddress(5000)
        // Resolve the HTTP server provider
        val provider = synchronized(b.a) {
            b.b ?: AccessController.doPrivileged(n.i.a.a.g.a()) as b
        }
        share.mHttpServer = provider.a(inetSocketAddress, 0)
        share.threadPoolExecutor = Executors.newCachedThreadPool()
        share.mHttpServer?.let {
            val serverImpl = (it as n_2).a
            if (serverImpl.q) {
                throw IllegalStateException("server already started")
            }
            serverImpl.c = share.threadPoolExecutor
        }
        share.mHttpServer?.a("/", share.messageHandler)
        share.mHttpServer?.a("/list_info", share.rootHandler)
        share.mHttpServer?.a("/common/error", share.sendIcon)
        share.mHttpServer?.a("/common/comp", share.sendIcon)
        share.mHttpServer?.a("/common/empty", share.sendIcon)
        share.mHttpServer?.a("/common/upload", share.sendIcon)
        share.mHttpServer?.a("/common/cloud", share.sendIcon)
        share.mHttpServer?.a("/common/hint_icon", share.sendIcon)
        share.mHttpServer?.a("/get/download_info", share.downloadInfoHandler)
        share.mHttpServer?.a("/get/download_item", share.sendFileHandler)
        share.mHttpServer?.a("/favicon.ico", share.sendIcon)
        share.mHttpServer?.let {
            val serverImpl: u = (it as n_2).a
            if (!serverImpl.p || serverImpl.q || serverImpl.n_3) {
                throw IllegalStateException("server in wrong state")
            }
            if (serverImpl.c == null) {
                serverImpl.c = u.b(null)
            }
            val thread = Thread(serverImpl.w)
            serverImpl.q = true
            thread.start()
        }
    }
}
