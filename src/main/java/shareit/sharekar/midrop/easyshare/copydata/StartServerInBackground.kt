/*
 * Builds and starts the embedded HTTP server for the share on the IO dispatcher, since binding the
 * port blocks. The server and its executor are stored on the share so other code can reach them.
 * Each URL prefix is mapped to one of the share's handlers before start is called.
 */
package shareit.sharekar.midrop.easyshare.copydata

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executors

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startServerInBackground(share: WebShare) {
    withContext(Dispatchers.IO) {
        val inetSocketAddress = InetSocketAddress(share.port)
        // A backlog of 0 lets the system choose its default queue length.
        share.mHttpServer = HttpServer.create(inetSocketAddress, 0)
        // The cached pool starts threads on demand and reuses idle ones, so concurrent requests do
        // not wait on each other.
        share.threadPoolExecutor = Executors.newCachedThreadPool()
        share.mHttpServer?.setExecutor(share.threadPoolExecutor)
        // HttpServer routes by longest matching prefix, so "/" takes every path not claimed by a
        // longer context below.
        share.mHttpServer?.createContext("/", share.messageHandler)
        share.mHttpServer?.createContext("/list_info", share.rootHandler)
        // One sendIcon instance serves all the common icon paths and the favicon.
        share.mHttpServer?.createContext("/common/error", share.sendIcon)
        share.mHttpServer?.createContext("/common/comp", share.sendIcon)
        share.mHttpServer?.createContext("/common/empty", share.sendIcon)
        share.mHttpServer?.createContext("/common/upload", share.sendIcon)
        share.mHttpServer?.createContext("/common/cloud", share.sendIcon)
        share.mHttpServer?.createContext("/common/hint_icon", share.sendIcon)
        share.mHttpServer?.createContext("/get/download_info", share.downloadInfoHandler)
        share.mHttpServer?.createContext("/get/download_item", share.sendFileHandler)
        share.mHttpServer?.createContext("/get/download_url", share.sendAgainHandler)
        share.mHttpServer?.createContext("/favicon.ico", share.sendIcon)
        // start returns at once while the server keeps running on its own threads, so this
        // function finishes after binding.
        share.mHttpServer?.start()
    }
}
