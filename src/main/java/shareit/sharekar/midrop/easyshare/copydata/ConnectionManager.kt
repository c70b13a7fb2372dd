/*
 * Pairs this device with one nearby peer through the Nearby Connections API and moves a batch of
 * files to it or from it. startAdvertising or startDiscovery shows a ScanningFragment and
 * registers connectionLifecycleCallback; once the user swipes to accept, payloadCallback gets byte
 * payloads that carry file names and file payloads that carry contents. On the sender (the
 * discoverer), completedFilesCount, fileCount, index and the two payload ids form a chain in which
 * a finished transfer starts the next file send. On the receiver, incomingFilePayloadList and
 * filePayloadFileNames are paired by position and handed to processFilePayload, which copies each
 * file into a ShareOn folder and records it in TransferredFilesDatabase. Many flags and lists live
 * on MainActivity, so this class and the activity must stay in step.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.android.gms.nearby.connection.Strategy
import com.google.android.gms.tasks.TaskExecutors
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFiles
import shareit.sharekar.midrop.easyshare.copydata.database.TransferredFilesDatabase
import shareit.sharekar.midrop.easyshare.copydata.fragments.ScanningFragment

/**
 * Runs both sides of a transfer for one MainActivity. Coroutines launched here use MainScope; the
 * history database is written on Dispatchers.IO.
 */
class ConnectionManager(private var mainActivity: MainActivity) : CoroutineScope by MainScope() {
    /**
     * Advertiser and discoverer must use the same service id, or discovery never reports the other
     * device.
     */
    private val SERVICE_ID = "com.example.sharefiles"

    /**
     * On the sender, counts distinct payload ids that finished with SUCCESS: the name payloads
     * first, then the file payloads. It is compared against fileCount and fileCount * 2, and
     * sendPayloadsAgain resets it to 0.
     */
    var completedFilesCount = 0

    /**
     * Id of the last SUCCESS update that advanced the fragment's index, so changeIndex runs once
     * for each finished payload.
     */
    private var currentSentPayloadId: Long = 0

    /**
     * Id of the last payload counted into completedFilesCount; a second SUCCESS update with the
     * same id does not raise the count again.
     */
    private var lastSentPayloadId : Long =0

    /**
     * Position in mainActivity.fileList of the next file to send. It goes up after each file
     * payload is sent, goes down by one on failure, and is where sendPayloadsAgain starts.
     */
    private var index: Int = 0
    /**
     * Number of files in the current batch, set by sendPayloads or sendPayloadsAgain.
     * onPayloadTransferUpdate reads it with !!, so it must be non-null before any update arrives.
     */
    private var fileCount: Int? = 0

    /**
     * Last percentage passed to notifyProgress; an update that gives the same value is not
     * reported again.
     */
    private var mProgress = 0
    private var fragment: ScanningFragment? = null
    private var name: String? = null
    /**
     * -1 means no name has been received yet; the first name on the receiver triggers
     * showProgress, and a failure puts it back to -1.
     */
    private var receivedPayloadCount = -1
    /**
     * Stays 0 until the first file payload arrives and 1 after that, so notifyNameTransfer runs
     * only for the first file of a receive.
     */
    private var nameTransferCount = 0
    /**
     * Output paths written by processFilePayload for the current batch, handed to
     * notifyFilesArrived.
     */
    private var filesPathList : ArrayList<String>? = ArrayList()
    /**
     * Set when the sender reaches fileCount * 2 or the receiver holds a file for every name; its
     * value is passed to mainActivity.onDisconnected.
     */
    var allCompleted=false

    /**
     * File payloads in arrival order. Entry i is paired with entry i of filePayloadFileNames, so
     * names and files must arrive in the same order.
     */
    var incomingFilePayloadList: ArrayList<Payload> = ArrayList()
    var filePayloadFileNames : ArrayList<String> = ArrayList()

    /**
     * Plain accessors for the private transfer state follow; none of them checks or copies its
     * value.
     */
    fun getLastSentPayloadId():Long{ return lastSentPayloadId }

    fun setLastSentPayloadId(lastSentPayloadId: Long){ this.lastSentPayloadId=lastSentPayloadId }

    fun getCurrentSentPayloadId(): Long{ return currentSentPayloadId }

    fun setCurrentSentPayloadId(currentSentPayloadId: Long){ this.currentSentPayloadId= currentSentPayloadId }

    fun getMainActivity(): MainActivity{ return mainActivity }

    fun setMainActivity(mainActivity: MainActivity){ this.mainActivity= mainActivity }

    fun getIndex(): Int{ return index }

    fun setIndex(index: Int){ this.index=index }

    fun getFileCount():Int?{ return fileCount }

    fun setFileCount(fileCount: Int?){ this.fileCount= fileCount }

    fun getMProgress():Int{ return mProgress }

    fun setMProgress(mProgress: Int){ this.mProgress= mProgress }

    fun getFragment(): ScanningFragment?{ return fragment }

    fun setFragment(fragment: ScanningFragment?){ this.fragment=fragment }

    fun getName():String?{ return name }

    fun setName(name: String?){ this.name=name }

    fun getReceivedPayloadCount():Int{ return receivedPayloadCount }

    fun setReceivedPayloadCount(receivedPayloadCount: Int){ this.receivedPayloadCount=receivedPayloadCount }

    fun getNameTransferCount():Int{ return nameTransferCount }

    fun setNameTransferCount(nameTransferCount: Int){ this.nameTransferCount=nameTransferCount }

    /**
     * Advertises under the user's nickname and shows ScanningFragment in mode 1, after removing
     * any fragment the activity already shows. A non-null nickname is required. Incoming requests
     * reach connectionLifecycleCallback.
     */
    fun startAdvertising() {
        mainActivity?.isAdvertising=true
        // P2P_POINT_TO_POINT allows one connection at a time, and the discovering side uses the
        // same strategy.
        val advertisingOptions = AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
        val transaction: FragmentTransaction = mainActivity.supportFragmentManager.beginTransaction()
        if (mainActivity.fragment != null && mainActivity.fragment!!.isAdded) {
            transaction.remove(mainActivity.fragment!!)
            transaction.commit()
        }
        fragment = ScanningFragment.newInstance(1)
        mainActivity.supportFragmentManager.beginTransaction().add(R.id.main_container, fragment!!).commit()
        mainActivity.changeTopView()
        val connectionsClient = Nearby.getConnectionsClient(mainActivity)
        val user = mainActivity.getUserNickName()!!
        val task = connectionsClient.startAdvertising(user, SERVICE_ID, connectionLifecycleCallback, advertisingOptions)
        val executor = TaskExecutors.MAIN_THREAD
        task.addOnSuccessListener(executor) { }
        task.addOnFailureListener(executor) { }
    }

    /**
     * Looks for advertisers with the same SERVICE_ID and strategy and shows ScanningFragment in
     * mode 0. Unlike startAdvertising, it adds the fragment without removing an existing one.
     * Failures are only logged.
     */
    fun startDiscovery() {
        mainActivity?.isDiscovering=true
        val discoveryOptions = DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build()
        fragment = ScanningFragment.newInstance(0)
        mainActivity.supportFragmentManager.beginTransaction().add(R.id.main_container, fragment!!).commit()
        mainActivity.changeTopView()
        val connectionsClient = Nearby.getConnectionsClient(mainActivity)
        val task = connectionsClient.startDiscovery(SERVICE_ID, endpointDiscoveryCallback, discoveryOptions)
        val executor = TaskExecutors.MAIN_THREAD
        task.addOnSuccessListener(executor) {  }
        task.addOnFailureListener(executor) { e-> Log.d("failed",e.toString()) }
    }

    /**
     * Requests a connection to each endpoint found, under the user's nickname; both sides then get
     * onConnectionInitiated on connectionLifecycleCallback. Lost endpoints are ignored.
     */
    private val endpointDiscoveryCallback: EndpointDiscoveryCallback = object : EndpointDiscoveryCallback() {
        override fun onEndpointFound(endpointId: String, info: DiscoveredEndpointInfo) {
            val connectionsClient = Nearby.getConnectionsClient(mainActivity)
            val user = mainActivity!!.getUserNickName()!!
            val task = connectionsClient.requestConnection(user, endpointId, connectionLifecycleCallback)
            val executor = TaskExecutors.MAIN_THREAD
            task.addOnSuccessListener(executor) {  }
            task.addOnFailureListener(executor) { e -> Log.d("noDevice",e.toString()) }
        }

        override fun onEndpointLost(endpointId: String) {
        }
    }

    /**
     * Builds fileList from fileManagerList but sends nothing itself. An "apk" entry holds its
     * Drawable, or the default app icon when its archive cannot be read. Other entries keep a Uri
     * parsed from the image and no Drawable.
     */
    fun sendPayloads() {

        // fileList is created only when absent, so the entries built below are appended to any
        // that are already there.
        if(mainActivity!!.fileList==null)
            mainActivity!!.fileList=ArrayList()
        for (data in mainActivity!!.fileManagerList!!) {
            val fileType = mainActivity!!.getFileTypeFromName(data.name)
            var image : Any ?= data.audioImageUri
            if(image==null)
                // An audio image Uri is preferred; otherwise the path from getImagePathToLoad is
                // used.
                image = mainActivity!!.getImagePathToLoad(data.path)
            val fileMetaData = if(fileType=="apk")   FileMetaData(data.path,data.name, null,image as? Drawable ?: mainActivity!!.packageManager.defaultActivityIcon,fileType)
                                else   FileMetaData(data.path,data.name,Uri.parse(image.toString()),null,fileType)
            mainActivity!!.fileList?.add(fileMetaData)
        }
        // With no entries, fileCount is left as it was and progress is not shown.
        if(mainActivity!!.fileList?.isNotEmpty()!!) {
            // fileCount takes the size of the whole list, including entries that were in it before
            // this call.
            fileCount= mainActivity!!.fileList?.size
            mainActivity!!.selectingItems=false
            mainActivity!!.showProgress()
        }
    }

    fun sendPayloadsAgain()
    {
        // Resumes from index. With 5 files and index 2, fileCount becomes 3 and names for entries
        // 2, 3 and 4 are sent again; a later resume counts from the whole list again.
        fileCount = mainActivity!!.fileList?.size?.minus(index)
        // Starting from 0 makes onPayloadTransferUpdate count the resent names before any file is
        // sent.
        completedFilesCount=0
        for (i in index until mainActivity!!.fileList?.size!!) {
            val pathName = mainActivity!!.fileList?.get(i)?.name?.toByteArray(Charsets.UTF_8)
            val payload = Payload.fromBytes(pathName!!)
            // All names go out at once; the files follow one by one as SUCCESS updates arrive.
            Nearby.getConnectionsClient(mainActivity).sendPayload(mainActivity!!.endpointId, payload)
        }
    }

    /**
     * Shared by advertising and requestConnection, so both roles go through the same initiation
     * and result handling.
     */
    val connectionLifecycleCallback: ConnectionLifecycleCallback = object : ConnectionLifecycleCallback() {
        var dialog: AlertDialog? = null
        // Stores the endpoint and its name on the activity and, if the scanning fragment is
        // attached, shows the device-found panel. Swiping reject calls rejectConnection; swiping
        // accept calls acceptConnection with payloadCallback. The connection is used only after
        // both sides accept, and nothing here accepts without the swipe.
        override fun onConnectionInitiated(endpointId: String, connectionInfo: ConnectionInfo) {
            mainActivity?.endpointId=endpointId
            val deviceName= connectionInfo.endpointName
            mainActivity?.deviceName=deviceName
            mainActivity?.connectionInitiated=true
            if (fragment?.isAdded!!) {
                fragment?.requireView()?.findViewById<TextView>(R.id.text)?.visibility=View.GONE
                fragment?.requireView()?.findViewById<RelativeLayout>(R.id.rl_device_found)?.visibility =View.VISIBLE
                fragment?.requireView()?.findViewById<SwipeButtonLeft>(R.id.reject)?.setDisabledDrawable(ContextCompat.getDrawable(mainActivity!!,R.drawable.thumb_receive))
                fragment?.requireView()?.findViewById<SwipeButtonLeft>(R.id.reject)?.setSlidingButtonBackground(ContextCompat.getDrawable(mainActivity!!,R.drawable.recv))
                fragment?.requireView()?.findViewById<SwipeButtonLeft>(R.id.reject)?.setInnerTextColor(R.color.White)
                fragment?.requireView()?.findViewById<SwipeButtonLeft>(R.id.reject)?.isClickable=true
                fragment?.requireView()?.findViewById<SwipeButton>(R.id.accept)?.setDisabledDrawable(ContextCompat.getDrawable(mainActivity!!,R.drawable.stretched_oval))
                fragment?.requireView()?.findViewById<SwipeButton>(R.id.accept)?.setSlidingButtonBackground(ContextCompat.getDrawable(mainActivity!!,R.drawable.recv))
                fragment?.requireView()?.findViewById<SwipeButton>(R.id.accept)?.setInnerTextColor(R.color.White)
                fragment?.requireView()?.findViewById<SwipeButton>(R.id.accept)?.isClickable=true
                fragment?.requireView()?.findViewById<SwipeButtonLeft>(R.id.reject)?.setOnStateChangeListener(object : OnStateChangeListener {
                    override fun onStateChange(active: Boolean) {
                        if (active) {
                            Nearby.getConnectionsClient(mainActivity).rejectConnection(endpointId)
                        }
                    }
                })
                fragment?.requireView()?.findViewById<SwipeButton>(R.id.accept)?.setOnStateChangeListener(object : OnStateChangeListener {
                    override fun onStateChange(active: Boolean) {
                        if (active) {
                            val connectionsClient = Nearby.getConnectionsClient(mainActivity)
                            // payloadCallback passed here is what receives every payload and
                            // transfer update from this peer.
                            connectionsClient.acceptConnection(endpointId, payloadCallback)
                        }
                    }
                })
                // The discoverer is the side that sends, so its prompt asks about sending and the
                // advertiser's about receiving.
                if(mainActivity?.isDiscoverer!!){
                    fragment?.requireView()?.findViewById<TextView>(R.id.tv_confirm)?.text ="Want to send files to $deviceName?"
                }else{
                    fragment?.requireView()?.findViewById<TextView>(R.id.tv_confirm)?.text ="Want to receive files from $deviceName?"
                }
                fragment?.requireView()?.findViewById<TextView>(R.id.confirm_code)?.text ="confirm the code:"
                // Both devices get the same authentication token, so users can compare the codes
                // before swiping accept.
                fragment?.requireView()?.findViewById<TextView>(R.id.tv_code)?.text = connectionInfo.authenticationToken

            }
        }

        // Removes the scanning fragment, then acts on the status code. On SUCCESS the discoverer
        // builds a new batch or resends from index when sharingAgain is set; the advertiser waits
        // for payloads. On any other status stopPrevious runs and the advertiser returns to
        // HomeActivity and finishes, while the discoverer stays on this screen.
        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
            mainActivity?.connectionInitiated=false
            val transaction: FragmentTransaction = mainActivity!!.supportFragmentManager.beginTransaction()
            if (fragment?.isAdded!!) {
                if (fragment != null) {
                    transaction.remove(fragment!!)
                }
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, which can happen when the result arrives late.
                transaction.commitAllowingStateLoss()
            }
            when (result.status.statusCode) {
                com.google.android.gms.common.api.CommonStatusCodes.SUCCESS -> {
                    Toast.makeText(mainActivity,"connected",Toast.LENGTH_SHORT).show()
                    mainActivity?.isConnected=true
                    if(mainActivity?.isDiscoverer!!){
                        if(mainActivity!!.sharingAgain)
                            sendPayloadsAgain()
                        else
                            sendPayloads()
                    }
                }
                com.google.android.gms.common.api.CommonStatusCodes.ERROR ->{
                    mainActivity?.stopPrevious()
                    if(!mainActivity!!.isDiscoverer) {
                        mainActivity?.startActivity(Intent(mainActivity, HomeActivity::class.java))
                        mainActivity!!.finish()
                    }
                }
                com.google.android.gms.nearby.connection.ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED ->{
                    Toast.makeText(mainActivity,"rejected",Toast.LENGTH_LONG).show()
                    mainActivity?.stopPrevious()
                    if(!mainActivity!!.isDiscoverer) {
                        mainActivity?.startActivity(Intent(mainActivity, HomeActivity::class.java))
                        mainActivity!!.finish()
                    }
                    else{
                       // After a rejection the discoverer gets its tab row back so another attempt
                       // can be made.
                       mainActivity!!.findViewById<RelativeLayout>(R.id.rl_tab)?.visibility=View.VISIBLE
                       mainActivity!!.findViewById<ImageView>(R.id.img_recent)?.visibility=View.GONE
                    }
                }
                else -> {
                    mainActivity?.stopPrevious()
                    if(!mainActivity!!.isDiscoverer) {
                        mainActivity?.startActivity(Intent(mainActivity, HomeActivity::class.java))
                        mainActivity!!.finish()
                    }
                }
            }
        }

        // Clears the connected flag and hands allCompleted to the activity, so it can tell whether
        // the batch finished before the link dropped.
        override fun onDisconnected(endpointId: String) {
            mainActivity?.isConnected=false
            mainActivity?.stopPrevious()
            mainActivity?.onDisconnected(allCompleted)
        }
    }

    val payloadCallback: PayloadCallback = object : PayloadCallback() {
        // BYTES payloads carry a UTF-8 file name; FILE payloads are queued. For a file, this call
        // comes when the transfer starts, so its contents are complete only after a SUCCESS
        // update, which is why processing waits for onPayloadTransferUpdate.
        override fun onPayloadReceived(endpointId: String, payload: Payload) {
            Log.d("firstbyte",endpointId)
            if (payload.type== Payload.Type.BYTES) {
                name= String(payload.asBytes()!!, Charsets.UTF_8)
                filePayloadFileNames.add(name!!)
                mainActivity!!.selectingItems=false
                if(!mainActivity!!.isDiscoverer) {
                    // On the receiver, the first name moves the count from -1 to 1 and shows progress
                    // once. Later names only advance it.
                    receivedPayloadCount++
                    if (receivedPayloadCount == 0) {
                        receivedPayloadCount++
                        mainActivity!!.showProgress()
                    }
                }
            }
            else if (payload.type== Payload.Type.FILE) {
                // File payloads also advance the count, so it goes on rising past the names.
                receivedPayloadCount++
                if(nameTransferCount==0 && !mainActivity!!.isDiscoverer)
                    // Hands the receiver's fragment the full list of names when the first file
                    // arrives.
                    mainActivity!!.fragment?.notifyNameTransfer(filePayloadFileNames)
                mainActivity!!.fragment?.changeIndex()
                if(nameTransferCount==0)
                    nameTransferCount++
                incomingFilePayloadList.add(payload)
                Log.d("index","change")
            }
        }
          // Updates arrive for outgoing and incoming payloads alike, names and files, and are told
          // apart here only by role and counts.
          override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
            if (update.status  == PayloadTransferUpdate.Status.IN_PROGRESS) {
                // Progress is reported only once completedFilesCount reaches fileCount, that is,
                // while file payloads rather than names are moving. With 512 of 2048 bytes the
                // value is 25. An empty file (totalBytes 0) counts as 100.
                if(completedFilesCount >=fileCount!!) {
                    // The product is taken in Long before toInt, so multi-gigabyte files do not
                    // overflow the percentage math.
                    val progress = if (update.totalBytes == 0L) 100 else ((update.bytesTransferred * 100) / update.totalBytes).toInt()
                    Log.d("progress", progress.toString())
                    if (mProgress != progress) {
                        mProgress = progress
                        mainActivity!!.fragment?.notifyProgress(progress)
                    }
                }
            }else if (update.status  == PayloadTransferUpdate.Status.SUCCESS) {
                if(mainActivity!!.isDiscoverer){
                    if(lastSentPayloadId != update.payloadId){
                        completedFilesCount++
                        lastSentPayloadId=update.payloadId
                    }
                    // A sender with fileCount 3 counts up to 3 as the three name payloads finish.
                    // Each count from 3 to 5 sends the file at index 0, 1 and 2, one at a time,
                    // each after the previous one finishes. Count 6, which is fileCount * 2, ends
                    // the batch.
                    if(completedFilesCount>=fileCount!!) {
                        if (completedFilesCount < fileCount!! *2) {
                            if (currentSentPayloadId != update.payloadId) {
                                mainActivity!!.fragment?.changeIndex()
                                currentSentPayloadId = update.payloadId
                            }
                            // The file at index is sent and index moves on, so the next SUCCESS
                            // sends the following entry.
                            val filePath = mainActivity!!.fileList?.get(index)?.path
                            val file = File(filePath!!)
                            val filePayload = Payload.fromFile(file)
                            index++
                            Nearby.getConnectionsClient(mainActivity).sendPayload(mainActivity!!.endpointId, filePayload)
                        }
                    }
                    // Every file goes out as a name payload followed by its file payload
                    if (completedFilesCount == fileCount!! * 2) {
                        allCompleted=true
                        mainActivity!!.sharingAgain=false
                        // Each sent path is written to history on Dispatchers.IO: a new row with
                        // the sent flag set, or the sent flag set on an existing row. These writes
                        // are launched and not awaited.
                        for (data in mainActivity!!.fileList!!) {
                            var exists: Boolean? = false
                            launch(Dispatchers.IO) {
                                exists = TransferredFilesDatabase.getInstance(mainActivity!!).getTransferredFilesDao()
                                    .isExists(data.path!!)
                                if(!exists!!) {
                                    TransferredFilesDatabase.getInstance(mainActivity!!).getTransferredFilesDao()
                                        .insert(TransferredFiles(data.path!!, data.name!!, false, true))
                                } else{
                                    TransferredFilesDatabase.getInstance(mainActivity!!)
                                        .getTransferredFilesDao().updateSentFlag(data.path!!,true)
                                }
                            }
                        }
                        // Only an attached fragment is told that the batch is done.
                        if (mainActivity?.fragment?.isAdded!!)
                            mainActivity!!.fragment?.notifyFilesTransferred()

                    }

                }else {
                    // Checked on every SUCCESS update on the receiver. With 3 names held, nothing
                    // happens until 3 file payloads are queued; then the link is closed and the
                    // files are copied out.
                    if(incomingFilePayloadList.size==filePayloadFileNames.size) {
                        allCompleted=true
                        Nearby.getConnectionsClient(mainActivity).disconnectFromEndpoint(mainActivity!!.endpointId)
                        mainActivity?.stopPrevious()
                        processFilePayload()
                    }
                }
            }
            else if (update.status  == PayloadTransferUpdate.Status.FAILURE) {
                // The toast shows the endpoint id, not a file name.
                Toast.makeText(mainActivity,"transfer failed : "+endpointId,Toast.LENGTH_SHORT).show()
                // Steps index back by one, unless no file was sent yet (a name failed), and resets
                // receivedPayloadCount to -1. If any file payload is held, the newest is dropped, its
                // file deleted if present, and the rest are processed.
                if (index > 0) index--
                receivedPayloadCount=-1
                val size = incomingFilePayloadList.size
                 if(size>0) {
                     // Only the newest payload is dropped, since it is the one whose transfer
                     // could not finish.
                     val payloadFile = incomingFilePayloadList[size - 1].asFile()?.asJavaFile()
                     if (payloadFile?.exists()!!)
                         payloadFile?.delete()
                    incomingFilePayloadList.removeAt(size - 1)
                     processFilePayload()
                }
            }
            else if (update.status  == PayloadTransferUpdate.Status.CANCELED) {
                Toast.makeText(mainActivity,"transfer Cancelled",Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Pairs each queued file payload with its name by position, copies it into a ShareOn folder,
     * skips names that resolve outside that folder, scans the copy into the media store, records
     * it, and deletes the received copy. It then adds the batch size to a stored counter, tells a
     * visible fragment, and empties the lists.
     */
    fun processFilePayload() {
      for(i in 0 until incomingFilePayloadList.size ) {
            val payloadFile = incomingFilePayloadList[i].asFile()?.asJavaFile()
            val destinationFilename: String = filePayloadFileNames[i]
            // Split on "/", an absolute path starts with an empty element, which yields the
            // leading slash below.
            val destinationSplitting = payloadFile?.path?.split("/")
            var dir = ""
            // Directory three levels above the received file
            for (j in 0..destinationSplitting?.size!! - 4) {
                // For "/a/b/c/d/e/f" the split has 7 parts and j runs 0 to 3, giving "/" then
                // "/a/" then "/a/b/" and finally "/a/b/c" without a trailing slash.
                dir = "$dir${if (j < destinationSplitting!!.size-4) destinationSplitting[j]+"/" else destinationSplitting[j]}"
            }
            val create = File(dir, "ShareOn")
            if (!create.exists())
                // mkdir creates only the last level, so dir itself must already exist.
                create.mkdir()
            // The authority must match the provider declared in the manifest, and the received
            // file must lie under a path that provider shares, or getUriForFile throws
            // IllegalArgumentException.
            val uri: Uri = FileProvider.getUriForFile(mainActivity,"shareit.sharekar.midrop.easyshare.copydata.provider", payloadFile!!)
            if (uri != null) {
                try{
                    val outputFile = File(create, destinationFilename)
                    // A name such as "../x" resolves outside ShareOn and is refused; the
                    // IOException is caught below, so only that file is skipped and the loop goes
                    // on.
                    if (!outputFile.canonicalPath.startsWith(create.canonicalPath + File.separator))
                        throw IOException("Invalid file name: $destinationFilename")
                    val inputStream = mainActivity.contentResolver.openInputStream(uri)
                    mainActivity.copyStream(inputStream!!, FileOutputStream(outputFile))
                    val file_extension=outputFile.extension
                    // The extension is lowered so that a name ending in .JPG still matches the
                    // lowercase keys of MimeTypeMap.
                    val mime_type=MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension.lowercase())
                    // Scanning makes the new file show up in gallery and media apps without
                    // waiting for a full rescan.
                    MediaScannerConnection.scanFile(mainActivity, arrayOf(outputFile.path), arrayOf(mime_type), null)
                    filesPathList?.add(outputFile.path)
                    var exists: Boolean? = false
                    // The row is marked received and not sent, the reverse of the flags the sender
                    // writes for the same file.
                    launch(Dispatchers.IO) {
                        val dao = TransferredFilesDatabase.getInstance(mainActivity).getTransferredFilesDao()
                        exists=dao.isExists(outputFile.path)
                        if (!exists!!){
                            dao.insert(TransferredFiles(outputFile.path,outputFile.name,true, false))
                        }
                        else
                            dao.updateReceiveFlag(outputFile.path,true)
                    }
                }catch (e:IOException){
                    Log.d("exception",e.toString())
                } finally {
                    // Runs whether or not the copy worked, so the received copy behind the
                    // FileProvider Uri is removed in every case.
                    mainActivity.contentResolver.delete(uri, null, null)
                }
            }
        }
        // Keeps a running count of new files; with 4 stored and 3 arriving, 7 is saved. commit
        // writes it before returning.
        val preferences = mainActivity.getSharedPreferences(mainActivity.getString(R.string.new_file), MODE_PRIVATE)
         val oldFiles = preferences.getInt(mainActivity.getString(R.string.new_file), 0)
         val fileNumber = oldFiles + incomingFilePayloadList.size
         val editor = preferences.edit()
         editor.putInt(mainActivity.getString(R.string.new_file), fileNumber)
         editor.commit()
         // Only a visible fragment is told, and only when at least one file arrived.
         if (mainActivity.fragment?.isVisible!! && incomingFilePayloadList.size>0)
             mainActivity!!.fragment?.notifyFilesArrived(filesPathList!!)

        // Both lists are emptied together so the next batch starts pairing at position 0, and the
        // next batch reports only its own paths.
        filePayloadFileNames.clear()
        incomingFilePayloadList.clear()
        filesPathList = ArrayList()
    }

}
