/*
 * Runs an in-app HTTP server so a browser on the same network can swap files with the device.
 * onCreate first requires the GPS provider, then checks the hotspot state by reflection. On API 26
 * and newer it polls until the hotspot is off and then starts the server. On older versions it
 * starts the server only while the hotspot is on. The HttpHandler fields answer browser requests
 * and share taskList (outgoing items), receiveList (incoming items) and jsonArray (pending list
 * for the browser) with FileTransferFragment, which does the byte transfers. Picked files come
 * back through onActivityResult and are announced to the fragment.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URLConnection
import java.util.Enumeration
import java.util.Scanner
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.FileTransferFragment
import shareit.sharekar.midrop.easyshare.copydata.fragments.HotspotManagerFragment
import shareit.sharekar.midrop.easyshare.copydata.fragments.TurnHotspotOffFragment
import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite

/**
 * Activity that is also a CoroutineScope, backed by MainScope, so launch calls here run on the
 * main dispatcher and are tied to the delegate scope.
 */
class WebShare : AppCompatActivity(), CoroutineScope {

    var mHttpServer: HttpServer? = null
    var wifiManager: WifiManager? = null
    var handler: Handler? = null
    /**
     * Compared against the Int returned by the reflected getWifiApState call in isHotspotOff.
     */
    private var AP_STATE_ENABLED = 13
    private var AP_STATE_DISABLED = 11
    var threadPoolExecutor: ExecutorService? = null
    /**
     * Outgoing items, appended in onActivityResult and cleared to null by
     * onFileListFragmentUnloaded; sendFileHandler and sendAgainHandler look items up here.
     */
    var taskList: ArrayList<TaskDataClass>? = null
    var groupsList: ArrayList<ArrayList<TaskDataClass>>? = null
    var indexes: HashMap<Int, Boolean>? = null
    /**
     * Incoming items announced by the browser's POST to rootHandler; created lazily on the first
     * such POST.
     */
    var receiveList: ArrayList<TaskDataClass>? = null
    /**
     * List of newly offered items waiting to be fetched by downloadInfoHandler, which empties it
     * after each GET.
     */
    var jsonArray: JSONArray? = null

    /**
     * Passed to every startServer call in this class.
     */
    val port = 5000
    var url: String? = null
    var fileTransferFragment: FileTransferFragment? = null
    /**
     * Set only by needToNotify.
     */
    private var doNotify = false
    /**
     * Guards messageHandler so a page reload does not add a second FileTransferFragment; reset by
     * onFileListFragmentUnloaded.
     */
    private var isFileTransferFragmentAdded = false

    private val delegate: CoroutineScope = MainScope()


    private val FILE_CHOOSER_REQUEST_CODE = 123
    var turnHotspotOffFragment: TurnHotspotOffFragment? = null
    var hotspotManagerFragment: HotspotManagerFragment? = null
    /**
     * Polling step for checkHotSpot; each run either re-posts itself or ends the polling.
     */
    var runnable = object : Runnable {
        override fun run() {
            checkHotSpot()
        }
    }

    /**
     * Polls every 100 ms until isHotspotOff is true, then calls startPublishingHotspot(true) and
     * drops any queued run. Requires handler to be set by trackHotspot first, otherwise nothing is
     * re-posted.
     */
    private fun checkHotSpot() {
        if (isHotspotOff()) {
            startPublishingHotspot(true)
            handler?.removeCallbacks(runnable)
        } else {
            handler?.postDelayed(runnable, 100)

        }
    }

    private fun streamToString(inputStream: InputStream?): String? {
        // "\\A" only matches the start of the input, so the whole stream is read as one token
        val s = Scanner(inputStream).useDelimiter("\\A")
        // An empty or missing stream has no token, so "" is returned instead of throwing.
        return if (s.hasNext()) s.next() else ""
    }

    /**
     * Builds one line per site-local address of every network interface, each prefixed with
     * "SiteLocalAddress: ". A SocketException text is appended to whatever was gathered before it.
     */
    private fun getIpAddress(): String? {
        var i: String? = ""
        try {
            val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()){
                val netInterface: NetworkInterface = en.nextElement()
                val addrs: Enumeration<InetAddress> = netInterface.inetAddresses
                while (addrs.hasMoreElements()){
                    val myAddr: InetAddress = addrs.nextElement()

                    if (myAddr.isSiteLocalAddress)
                        i += "SiteLocalAddress: " + myAddr.hostAddress + "\n"
                }
            }

        } catch (e: SocketException
        ) {
            e.printStackTrace()
            i+="Something Wrong! " + e.toString().toString()
            Log.d("@check",e.toString())
        }
        return i
    }



    /**
     * Starts startServerInBackground in a coroutine on this activity's scope; the call returns at
     * once and the coroutine runs later on the main dispatcher.
     */
    private fun startServer(port: Int) {
        try {

            launch {
                startServerInBackground(this@WebShare)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }


    }

    /**
     * Handles the browser's root requests: GET returns a fixed greeting, and POST receives a JSON
     * array of objects with name, size and id describing files the browser will send.
     */
    val rootHandler: HttpHandler = HttpHandler b@{ exchange ->

        val method = exchange.requestMethod ?: return@b

        when (method) {
            "GET" -> {
                sendResponse(exchange, "Welcome to my server")

            }

            "POST" -> {
                Log.d("rootHandler","reached here")
                val requestBody = exchange.requestBody
                val body = streamToString(requestBody)
                // The body must be a JSON array; each element is read as an object with name, size
                // and id keys.
                val jsonParentArray = JSONArray(body)

                val root = Environment.getExternalStorageDirectory().absolutePath
                val folderName = "/ShareOn"
                val folderPath = root + folderName
                val dir = File(folderPath)
                if (!dir.exists()) {
                    // Received files go under the ShareOn folder in external storage; mkdir
                    // creates only this last level.
                    dir.mkdir()
                }
                val toNotifyList = ArrayList<TaskDataClass>()
                if (receiveList == null) {

                    receiveList = ArrayList()

                }
                for (l in 0 until jsonParentArray.length()) {
                    val jsonChildObject = jsonParentArray.get(l) as JSONObject
                    val fileNameNew = jsonChildObject.get("name").toString()
                    // Drops names that do not resolve inside dir, such as "../a.txt" or an empty
                    // name.
                    if (!isInsideFolder(dir, fileNameNew)) {
                        continue
                    }
                    val sizeString = jsonChildObject.get("size").toString()
                    // size is parsed twice: as a Double for the display string and with toLong for
                    // sizeInBytes, so it must be an integer string such as "2048".
                    val fileSize = Utility.format(sizeString.toDouble(), 2)
                    val type = getTypeFromName(fileNameNew)
                    val id = jsonChildObject.get("id").toString()
                    val taskData = TaskDataClass(
                        jsonChildObject.get("name").toString(), "$folderPath/${jsonChildObject.get("name")}", fileSize,
                        isSent = false,
                        isCompleted = false, type = type, null, null,
                        id = id, progress = "0B", null, sizeInBytes = sizeString.toLong(), false, false
                    )
                    // Items already in receiveList (by equals) are skipped, so a resent list only
                    // adds and announces new entries, each getting its own /img/<id> thumbnail
                    // context.
                    if (!receiveList?.contains(taskData)!!) {
                        receiveList?.add(taskData)
                        toNotifyList.add(taskData)
                        mHttpServer?.createContext("/img/$id", sendFileThumbnailForReceived)
                    }
                    Log.d(
                        "file_info",
                        "${jsonChildObject.get("name")} ${jsonChildObject.get("id")} ${jsonChildObject.get(
                            "size"
                        )}"
                    )
                }
                // The fragment is told about new items only; a POST that adds nothing sends no
                // notification.
                if (toNotifyList.isNotEmpty()) {

                    notifyTransferFragment(toNotifyList, isSent = false, jsonArray = null)
                }

                val out = exchange.responseBody

                val response = "pong"
                // Header length is the exact byte count of "pong", so the body is sent with a
                // fixed length rather than chunked.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, response.toByteArray().size.toLong())
                out.write(response.toByteArray())
                requestBody?.close()
                out.close()


                exchange.close()
            }
        }
        exchange
    }

    fun needToNotify() {
        doNotify = true
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved before the check. With base
     * /x/ShareOn, "a.jpg" gives /x/ShareOn/a.jpg and passes. "../a.jpg" gives /x/a.jpg and fails.
     * "" gives /x/ShareOn itself, which lacks the trailing separator and fails.
     */
    private fun isInsideFolder(dir: File, name: String): Boolean {
        val base = dir.canonicalFile
        val target = File(base, name).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Known suffixes are checked before the MIME guess, so "x.apk" is "apk" whatever the guess
     * would be. "docx" and "vcf" are matched without a dot. Otherwise the guessed MIME type picks
     * audio, image or video, e.g. "photo.png" gives image/png and "image". Anything else, or any
     * exception, yields null.
     */
    private fun getTypeFromName(fileNameNew: String?): String? {
        if (fileNameNew?.endsWith(".apk") == true)
            return "apk"
        if (fileNameNew?.endsWith(".pdf") == true){
            return "pdf"
        }
        if (fileNameNew?.endsWith("docx") == true)
            return "docx"
        if (fileNameNew?.endsWith("vcf") == true)
            return "vcf"
        try{
            val mimeType = URLConnection.guessContentTypeFromName(fileNameNew)
            if(mimeType?.contains("audio") == true)
                return "audio"
            if(mimeType?.contains("image") == true)
                return "image"
            if(mimeType?.contains("video") == true)
                return "video"
        }

        catch(e:Exception){

        }
        return null
    }

    /**
     * GET writes the pending jsonArray (an empty array if none exists yet) with its exact byte
     * length. It then removes the first element once per original entry, so each offered list
     * reaches the browser only once.
     */
    val downloadInfoHandler: HttpHandler = HttpHandler b@{ exchange ->

        val method = exchange.requestMethod ?: return@b
        when (method) {
            "GET" -> {

                Log.d("visited", "downloader_info ${exchange.requestURI}")
                val length = if (jsonArray != null) {
                    jsonArray.toString().toByteArray().size
                } else {
                    jsonArray = JSONArray()
                    jsonArray.toString().toByteArray().size
                }
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, length.toLong())
                val outSend = exchange.responseBody
                outSend.write(jsonArray.toString().toByteArray())
                outSend.close()
                exchange.close()
                for (i in 0 until jsonArray?.length()!!)
                    jsonArray?.remove(0)
            }
            "POST" -> {
            }
        }

        exchange
    }


    /**
     * Each GET claims the first task whose isStarted is false and marks it started before handing
     * the exchange to FileTransferFragment.startSending, so the next GET gets the next task. With
     * isStarted [true, false, false], task 1 is claimed. With every task started or taskList null,
     * the exchange is closed with no response.
     */
    val sendFileHandler: HttpHandler = HttpHandler b@{ exchange ->
        val method = exchange?.requestMethod ?: return@b
        when (method) {
            "GET" -> {
                // index of the first task that has not been started yet, -1 if none
                var i = -1
                for (index in 0 until (taskList?.size ?: 0))
                    if (taskList?.get(index)?.isStarted!!)
                        continue
                    else {
                        taskList?.get(index)?.isStarted = true
                        i = index
                        break
                    }
                if (i > -1) {
                    fileTransferFragment?.startSending(i, exchange)
                    // Returns without the trailing expression so the exchange stays open for the
                    // fragment to write.
                    return@b

                } else exchange.close()
            }
            "POST" -> {
            }
        }
        exchange
    }

    /**
     * Serves a PNG picked by the last path segment of the URI, e.g. ".../upload" gives the
     * cloud_upload vector rasterized by getBitmapFromVectorDrawable.
     */
    val sendIcon: HttpHandler = HttpHandler b@{ exchange ->

        val method = exchange?.requestMethod ?: return@b
        when (method) {
            "GET" -> {
                val uri = exchange.requestURI
                val uriArray = uri.toString().split("/")
                val iconName = uriArray[uriArray.size - 1]

                val bitmap = when (iconName) {
                    "upload" -> getBitmapFromVectorDrawable(R.drawable.cloud_upload)

                    "comp" -> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.comp, null
                        )!!
                    )

                    "cloud" -> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.cloud, null
                        )!!
                    )

                    "empty" -> getBitmapFromVectorDrawable(R.drawable.no_task)

                    "error" -> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.error, null
                        )!!
                    )

                    "favicon.ico" -> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.app_icon, null
                        )!!
                    )
                    "download"-> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.download, null
                        )!!
                    )



                    "hint_icon" -> MainInvite.drawableToBitmap(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.hint_icon, null
                        )!!
                    )

                    else -> null
                }

                val stream = ByteArrayOutputStream()
                // For PNG the quality argument is ignored, since PNG is lossless. An unknown name
                // leaves bitmap null, so an empty body is sent.
                bitmap?.compress(Bitmap.CompressFormat.PNG, 0, stream)
                val img: ByteArray = stream.toByteArray()
                // A length of 0 makes HttpServer use chunked encoding, so the PNG size need not be
                // known in advance.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, 0L)
                val out = exchange.responseBody
                out.write(img, 0, img.size)
                out.flush()
                out.close()

            }
            "POST" -> {
            }
        }
        exchange
    }

    /**
     * Draws the drawable onto an ARGB_8888 bitmap of its intrinsic size; drawableId must resolve
     * to a drawable, because of the !! on it.
     */
    fun getBitmapFromVectorDrawable(drawableId: Int): Bitmap? {
        val drawable = ContextCompat.getDrawable(this, drawableId)
        val bitmap = Bitmap.createBitmap(
            drawable!!.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * One handler instance serves every /img/<id> context registered for sent items in
     * onActivityResult.
     */
    private val sendFileThumbnailForSent: HttpHandler = SendFileThumbnailHandler(this)

    /**
     * Serves an outgoing file again, chosen by g_id and id in the query string. The scan keeps the
     * last task matching both, and the header name and Content-Disposition carry its file name.
     * The body is streamed in 4096-byte chunks with the file length as the exact response length.
     * No match closes the exchange unanswered.
     */
    val sendAgainHandler: HttpHandler = HttpHandler b@{ exchange ->

        val method = exchange?.requestMethod ?: return@b
        when (method) {
            "GET" -> {



                Log.d("query","" + exchange.requestURI.query)
                val map = queryToMap(exchange.requestURI.query)

                Log.d("query", "" + map?.keys)
                Log.d("query", "" + map?.values)
                val groupId = map?.get("g_id")
                val itemId = map?.get("id")
                Log.d("query","$groupId $itemId ${exchange.requestURI}")
                var i = -1
                for (taskDataClass:TaskDataClass in taskList.orEmpty()) {
                    if (groupId == taskDataClass.sentGroupId) {

                        if (taskDataClass.id == itemId) {
                            i= taskList?.indexOf(taskDataClass)!!
                        }

                    }
                }
                if (i > -1) {
                    val responsePath = taskList?.get(i)?.path!!
                    val file = File(responsePath)
                    val length = file.length()
                    exchange.responseHeaders.set("name", file.name)
                    exchange.responseHeaders.set("Content-Disposition", "attachment; filename=" + file.name)
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, length)
                    val out = exchange.responseBody
                    val bytes = ByteArray(4096)
                    val fileInputStream = FileInputStream(file)
                    var bytesRead = 0
                    // read the next chunk into bytes until the end of the file
                    while ({ bytesRead = fileInputStream.read(bytes); bytesRead }() != -1) {

                        out.write(bytes, 0, bytesRead)

                    }
                    fileInputStream.close()
                    out.flush()
                    out.close()
                } else exchange.close()
            }
            "POST" -> {
                Log.d("query","post")
            }
        }
        exchange
    }

    /**
     * One handler instance serves every /img/<id> context registered for received items in
     * rootHandler.
     */
    private val sendFileThumbnailForReceived: HttpHandler = ThumbnailHttpHandler(this)




    /**
     * GET sends the hello.html asset as the page and adds FileTransferFragment on the first visit.
     * POST takes the item_id request header, finds the last matching entry in receiveList and
     * passes the exchange to FileTransferFragment.startReceiving; with no match it closes the
     * exchange.
     */
    val messageHandler: HttpHandler = HttpHandler b@{ exchange ->
        val method = exchange?.requestMethod ?: return@b
        when (method) {
            "GET" -> {
                val serverAddress = mHttpServer?.address
                Log.d("address", serverAddress?.toString()!!)
                Log.d("visited", "yes")
                exchange.responseHeaders.set("Content-Type", "text/html")
                val assetManager = assets
                val inputStream = assetManager.open("hello.html")
                val reader = BufferedReader(InputStreamReader(inputStream))
                var html = ""
                while (true) {
                    val line = reader.readLine() ?: break
                    // readLine strips line endings, so each line gets "\n" back.
                    html += line + "\n"
                }
                reader.close()
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, html.length.toLong())
                val out = exchange.responseBody
                out.write(html.toByteArray())
                out.close()
                if (!isFileTransferFragmentAdded) {
                    isFileTransferFragmentAdded = true
                    fileTransferFragment = FileTransferFragment()
                    val transaction = supportFragmentManager.beginTransaction()
                    // Added to the back stack so Back removes the transfer screen before leaving
                    // the activity.
                    transaction.addToBackStack(null)
                    transaction.add(R.id.fragment_container, fileTransferFragment!!).commit()
                }
                return@b
            }

            "POST" -> {

                val params = exchange.requestHeaders
                // getValue throws if the item_id header is absent; only the first value is
                // compared.
                val itemIds = params.getValue("item_id")
                val itemIndex =
                    receiveList?.let {
                        var j = -1
                        for (i in 0 until it.size)
                            if (receiveList?.get(i)?.id == itemIds[0])
                                j = i
                        j
                    }!!

                if (itemIndex > -1) {
                    fileTransferFragment?.startReceiving(exchange, itemIndex)


                } else exchange.close()
            }
        }
        exchange
    }

    /**
     * A delay of 0 stops the server without waiting for open exchanges.
     */
    private fun stopServer() {


        mHttpServer?.stop(0)
    }

    /**
     * Asks to turn on GPS first. Opening location settings uses request code 500, which
     * onActivityResult handles by repeating the setup in the else branch; Cancel finishes the
     * activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_share)
        isFileTransferFragmentAdded = false
        Log.d("oncreate","reached")
        wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager

        if (!isLocationTurnOn()) {
            AlertDialog.Builder(this).setMessage(R.string.gps_network_not_enabled)
                .setPositiveButton(R.string.turn_on,
                    DialogInterface.OnClickListener { dialog, which ->
                        startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            500
                        )
                    })
                .setNegativeButton(R.string.Cancel,
                    DialogInterface.OnClickListener { dialog, which -> this@WebShare.finish() })
                .show()
        } else {
            // From API 26 the hotspot must be off before publishing; if it is on,
            // TurnHotspotOffFragment is shown and trackHotspot polls until it goes off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!isHotspotOff()) {
                    turnHotspotOffFragment = TurnHotspotOffFragment.getInstance(true)
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, turnHotspotOffFragment!!)
                        .commit()
                }
                trackHotspot()
            } else {
                // Before API 26 the server starts only while the hotspot is on; otherwise
                // TurnHotspotOffFragment(false) is shown instead.
                if (isHotspotOff()) {
                    turnHotspotOffFragment = TurnHotspotOffFragment.getInstance(false)
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, turnHotspotOffFragment!!)
                        .commit()
                } else {
                    startServer(port)
                    hotspotManagerFragment = HotspotManagerFragment.getInstance(false)
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, hotspotManagerFragment!!)
                        .commit()
                }
            }
        }
    }


    /**
     * Handles two results: a file list from MainActivity (started by onSendClick) and the return
     * from location settings (code 500).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // The "fileList" extra must hold an ArrayList of TaskDataClass; the unchecked cast
            // fails at use if it does not.
            val dataList = (data?.extras?.get("fileList")) as ArrayList<TaskDataClass>
            val toNotifyList = ArrayList<TaskDataClass>()
            if (taskList == null)
                taskList = ArrayList()
            // Local list passed to the fragment; it shadows the jsonArray field that
            // downloadInfoHandler serves.
            val jsonArray = JSONArray()
            for (task: TaskDataClass in dataList) {

                val itemId = task.id
                val groupId = task.sentGroupId
                // Registers a thumbnail route for each picked item, so the browser can fetch
                // /img/<id> for it.
                mHttpServer?.createContext("/img/$itemId", sendFileThumbnailForSent)

                taskList?.add(task)
                toNotifyList.add(task)
                val jsonObj = JSONObject()
                jsonObj.put("name",task.name)
                jsonObj.put("size",task.sizeInBytes)
                jsonObj.put("id",itemId)
                jsonObj.put("g_id",groupId)
                // Each entry carries name, size in bytes, id, group id and a type of "0".
                jsonObj.put("type","0")
                jsonArray.put(jsonObj)
            }
            notifyTransferFragment(toNotifyList,true,jsonArray)

        } else if (requestCode == 500) {
            if (isLocationTurnOn()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isHotspotOff()) {
                        turnHotspotOffFragment = TurnHotspotOffFragment.getInstance(true)
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, turnHotspotOffFragment!!)
                            .commit()
                    }
                    trackHotspot()
                } else {
                    if (isHotspotOff()) {
                        turnHotspotOffFragment = TurnHotspotOffFragment.getInstance(false)
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, turnHotspotOffFragment!!)
                            .commit()
                    } else {
                        startServer(port)
                        hotspotManagerFragment = HotspotManagerFragment.getInstance(false)
                        supportFragmentManager.beginTransaction()
                            .add(R.id.fragment_container, hotspotManagerFragment!!)
                            .commit()
                    }
                }
            } else
                finish()
        }
    }



    private fun notifyTransferFragment(
        toNotifyList: ArrayList<TaskDataClass>,
        isSent: Boolean,
        jsonArray: JSONArray?
    ) {
        // Does nothing if FileTransferFragment has not been added yet.
        fileTransferFragment?.itemInserted(toNotifyList,isSent,jsonArray)
        Log.d("settotrue","true")

    }
    /**
     * Checks the GPS provider only; an exception from the check counts as off.
     */
    private fun isLocationTurnOn(): Boolean {
        var gps_enabled = false
        val lm = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
        }



        return gps_enabled
    }


    /**
     * Stops the hotspot polling, gives the server up to 1 second to finish exchanges, and
     * interrupts pool threads.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler?.removeCallbacks(runnable)
        mHttpServer?.stop(1)
        threadPoolExecutor?.shutdownNow()

    }

    /**
     * Returns the live taskList reference, or null before any file is picked or after
     * onFileListFragmentUnloaded.
     */
    fun requestDataList(): ArrayList<TaskDataClass>? {
        return taskList
    }

    /**
     * Creates the handler polling runs on, then runs the first check at once.
     */
    private fun trackHotspot() {
        handler = Handler()
        checkHotSpot()
    }

    /**
     * Calls WifiManager's getWifiApState by reflection. Only a result equal to AP_STATE_DISABLED
     * counts as off, so any other state, such as one in transition, counts as on.
     */
    private fun isHotspotOff(): Boolean {
        val method = wifiManager?.javaClass?.getDeclaredMethod("getWifiApState")!!
        method.isAccessible = true
        val actualState = method.invoke(wifiManager) as Int
        return actualState == AP_STATE_DISABLED
    }

    /**
     * Removes TurnHotspotOffFragment if present, shows HotspotManagerFragment with the given flag,
     * then starts the server; checkHotSpot calls it once the hotspot is off.
     */
    fun startPublishingHotspot(start: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        turnHotspotOffFragment?.let { transaction.remove(it) }
        transaction.commit()

        hotspotManagerFragment = HotspotManagerFragment.getInstance(start)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, hotspotManagerFragment!!).commit()

        startServer(port)
    }
    fun tunDataOn(){
    }



    /**
     * The String length is sent as the byte count, so res is expected to be ASCII text such as the
     * GET greeting.
     */
    private fun sendResponse(exchange: HttpExchange, res: String) {
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, res.length.toLong()) // method of sending message to the client from the server
        val out = exchange.responseBody
        out.write(res.toByteArray())
        out.close()
    }

    /**
     * The picked list comes back in onActivityResult under FILE_CHOOSER_REQUEST_CODE.
     */
    fun onSendClick() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("connect_to_computer", true)
        startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE)
    }

    /**
     * position indexes receiveList; nothing is stored if receiveList is null.
     */
    fun setIcon(bmp: Bitmap?,position:Int){
        receiveList?.get(position)?.icon= bmp

    }

    /**
     * Lets messageHandler add a fresh FileTransferFragment on the next page load and drops the
     * outgoing list.
     */
    fun onFileListFragmentUnloaded() {
        isFileTransferFragmentAdded = false
        taskList = null
    }

    override val coroutineContext: kotlin.coroutines.CoroutineContext
        get() = delegate.coroutineContext


    /**
     * Splits on "&" and then on "=", with no URL decoding. "g_id=3&id=7" gives {g_id=3, id=7}.
     * "flag" gives {flag=""}. "a=b=c" keeps only "b". Repeated keys keep the last value.
     */
    fun queryToMap(query: String): Map<String, String>? {
        val result : MutableMap<String, String> = HashMap()
        val array = query?.split("&")?.toTypedArray()
        if (array != null) {
            for (pair in array){

                val keyAndValue = pair.split("=").toTypedArray()
                if(keyAndValue.size >1)
                    result[keyAndValue[0]] = keyAndValue[1]
                else result[keyAndValue[0]] = ""
            }

        }
        return result
    }




}
