/*
 * Shows sent and received transfer tasks under a two-tab layout and streams file contents through
 * an `HttpExchange`. The host `WebShare` activity feeds new tasks in through `itemInserted`. The
 * tab listener then decides which `RecyclerView` or the empty-state image is visible.
 * `startReceiving` copies a request body into the file at a received task's path, and
 * `startSending` writes a sent task's file into a response body. Both mark the task completed or
 * failed and post progress text to its row. Their coroutines run in this fragment's `MainScope`,
 * which `onDestroy` cancels, and every view lookup needs the fragment's view to exist.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale

import com.sun.net.httpserver.HttpExchange

import org.json.JSONArray

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.Utility
import shareit.sharekar.midrop.easyshare.copydata.WebShare
import shareit.sharekar.midrop.easyshare.copydata.adapters.AdapterForSingleGroup
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass
import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite

class FileTransferFragment: Fragment(), CoroutineScope by MainScope() {
    /**
     * Backing list for the SEND tab. It starts empty rather than null, grows only through
     * `itemInserted`, and is indexed by adapter position in `startSending`.
     */
    var sentList: ArrayList<TaskDataClass>? = ArrayList()
    /**
     * Backing list for the RECEIVE tab. `startReceiving` reads a task's name, type, path and
     * expected byte count from it by index and writes the outcome flags back into that same entry.
     */
    var receiveList: ArrayList<TaskDataClass>? = ArrayList()
    /**
     * Pending array handed to the `WebShare` activity on the next layout pass of the sent list,
     * then set back to null so it is delivered once.
     */
    var jsonArray: JSONArray? = null


    private var pcTransferFragment: PcTransferFragment? = null
    var sentAdapter: AdapterForSingleGroup? = null
    var receivedAdapter: AdapterForSingleGroup? = null
    var index: Int =-1
    var exchange: HttpExchange? = null

    /**
     * Builds the launcher icon of an APK file on disk, returning null when the archive cannot be
     * parsed. Setting both source directories to the file path lets `loadIcon` resolve resources
     * from the archive itself. It needs an attached context, because `pm!!` throws when `context`
     * is null.
     */
    fun getLauncherIcon(path: String): Drawable? {
        val pm = context?.packageManager
        val packageInfo = pm!!.getPackageArchiveInfo(path, 0)
        if (packageInfo != null) {
            packageInfo.applicationInfo?.sourceDir = path
        }
        if (packageInfo != null) {
            packageInfo.applicationInfo?.publicSourceDir = path
        }
        return packageInfo?.applicationInfo?.loadIcon(pm)
    }

    /**
     * Appends newly announced tasks to one of the two lists. A sent batch goes to `sentList`, and
     * any other call, including `isSent` with a null list, takes the receive branch, which
     * requires a non-null list. The `jsonArray` parameter shadows the field of the same name and
     * goes straight to the activity.
     */
    fun itemInserted(
        list: java.util.ArrayList<TaskDataClass>?,
        isSent: Boolean,
        jsonArray: JSONArray?
    ) {
            if (isSent && list != null) {
                sentList?.addAll(list)
                // The empty-state image is swapped for the sent list only while the SEND tab at
                // position 0 is showing, so the RECEIVE view is left alone.
                requireView().findViewById<TabLayout>(R.id.tab_pc_connect)?.apply {
                if (selectedTabPosition == 0) {
                    requireView().findViewById<ImageView>(R.id.no_task)?.beGone()
                    requireView().findViewById<RecyclerView>(R.id.sent_list)?.beVisible()
                }
            }
            // The adapter is given the whole accumulated list again and fully redrawn, rather than
            // notified of the inserted range.
            sentAdapter?.setFileList(sentList)
            sentAdapter?.notifyDataSetChanged()

                (requireActivity() as WebShare).jsonArray = jsonArray}

          else {
           // Received tasks do not refresh any adapter here. Selecting the RECEIVE tab rebuilds or
           // refreshes the received adapter in the tab listener.
           receiveList?.addAll(list!!)
            selectReceivedTab()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_file_transfer2, container, false)
    }

    /**
     * The activity is told before the scope is cancelled, and `requireActivity` throws if the
     * fragment has already been detached at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        (requireActivity() as WebShare).onFileListFragmentUnloaded()
        // Cancels the `MainScope`, so any `startReceiving` or `startSending` coroutine still
        // running is cancelled with the fragment.
        cancel()
    }

    @SuppressLint("CutPasteId")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // SEND is added first and RECEIVE second. The listeners and `selectReceivedTab` rely on
        // positions 0 and 1. The first tab added to an empty `TabLayout` becomes selected by
        // default, before any listener is attached.
        requireView().findViewById<TabLayout>(R.id.tab_pc_connect)?.addTab(requireView().findViewById<TabLayout>(R.id.tab_pc_connect)!!.newTab().setText("SEND"))
        requireView().findViewById<TabLayout>(R.id.tab_pc_connect)?.addTab(requireView().findViewById<TabLayout>(R.id.tab_pc_connect)!!.newTab().setText("RECEIVE"))
        sentAdapter = AdapterForSingleGroup(sentList, requireContext(), true)
        requireView().findViewById<RecyclerView>(R.id.sent_list)?.let {
            it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        // This listener fires on every global layout of the sent list and is never removed. After
        // the first delivery the null check makes it a no-op until `jsonArray` is set again.
        requireView().findViewById<RecyclerView>(R.id.sent_list).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (activity != null) {
                    if (jsonArray != null) {
                        (requireActivity() as WebShare).jsonArray = jsonArray!!
                        jsonArray = null
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.sent_list)?.adapter = sentAdapter

        requireView().findViewById<TextView>(R.id.send_more)?.setOnClickListener {
            (requireActivity() as WebShare).onSendClick()
        }
        // Both selection and reselection run the same layout logic, because `select()` on a tab
        // that is already selected only reaches `onTabReselected`. That way `selectReceivedTab`
        // still refreshes the received list while RECEIVE is open.
        requireView().findViewById<TabLayout>(R.id.tab_pc_connect)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 is SEND. The received list is hidden first, then either the
                // empty-state image or the sent list is shown, depending on whether `sentList` has
                // entries.
                if (tab!!.position == 0) {
                    requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.GONE
                    if (sentList.isNullOrEmpty()) {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility = View.GONE
                    }
                    else {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.GONE
                        if (sentAdapter != null) {
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility =
                                View.VISIBLE
                            // A fresh layout manager and the existing adapter are attached on
                            // every selection, so the list is rebound to the current `sentList`
                            // contents.
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.layoutManager =
                                LinearLayoutManager(
                                    activity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.adapter =
                                sentAdapter
                        }
                    }
                    // The send-more button is shown only on the SEND tab and hidden on RECEIVE.
                    requireView().findViewById<TextView>(R.id.send_more)?.visibility = View.VISIBLE
                }
                else if (tab.position == 1) {
                    requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility = View.GONE

                    if (receiveList.isNullOrEmpty()) {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.GONE
                    }
                    else {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.GONE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.layoutManager = LinearLayoutManager(
                            activity,
                            LinearLayoutManager.VERTICAL,
                            false
                        )

                        // The received adapter is created lazily the first time RECEIVE opens with
                        // a non-empty list. After that it is handed the list again and fully
                        // redrawn.
                        if(receivedAdapter==null){
                            receivedAdapter=
                                AdapterForSingleGroup(receiveList, requireContext(), false)

                        }
                        else {
                            receivedAdapter!!.setFileList(receiveList)
                            receivedAdapter!!.notifyDataSetChanged()
                        }
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.adapter =
                            receivedAdapter

                        // With more than one entry the view scrolls to the newest task. For a list
                        // of 3 that is position 2.
                        if(receiveList!!.size>1) {
                            requireView().findViewById<RecyclerView?>(R.id.received_list)?.smoothScrollToPosition(receiveList!!.size - 1)
                        }
                    }
                    requireView().findViewById<TextView>(R.id.send_more)?.visibility = View.GONE
             }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Same layout decisions as `onTabSelected` for the tab that was tapped again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.GONE
                    if (sentList.isNullOrEmpty()) {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.GONE
                        if (sentAdapter != null) {
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.layoutManager =
                                LinearLayoutManager(
                                    activity,
                                    LinearLayoutManager.VERTICAL,
                                    false
                                )
                            requireView().findViewById<RecyclerView?>(R.id.sent_list)?.adapter =
                                sentAdapter

                        }
                    }
                    requireView().findViewById<TextView>(R.id.send_more)?.visibility = View.VISIBLE
                }
                else if (tab.position == 1) {
                    requireView().findViewById<RecyclerView?>(R.id.sent_list)?.visibility = View.GONE
                    if (receiveList.isNullOrEmpty()) {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.GONE
                    } else {
                        requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.GONE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.layoutManager =
                            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

                        if(receivedAdapter==null){
                            receivedAdapter =
                                AdapterForSingleGroup(receiveList, requireContext(), false)
                        }
                        else{
                            receivedAdapter!!.setFileList(receiveList)
                            receivedAdapter!!.notifyDataSetChanged()

                        }
                        requireView().findViewById<RecyclerView?>(R.id.received_list)?.adapter =
                            receivedAdapter

                        if(receiveList!!.size>1) {
                            requireView().findViewById<RecyclerView?>(R.id.received_list)
                                ?.smoothScrollToPosition(receiveList!!.size - 1)
                        }
                    }
                    requireView().findViewById<TextView>(R.id.send_more)?.visibility = View.GONE
                }
            }
        })
       // The initial SEND selection happened before the listener existed, so its empty-state image
       // is set here by hand.
       if(sentList.isNullOrEmpty())
           requireView().findViewById<ImageView?>(R.id.no_task)?.visibility = View.VISIBLE
    }

    /**
     * Posting to the tab layout defers the selection to the UI message queue, so it runs after the
     * current work such as a pending layout. Index 1 is the RECEIVE tab.
     */
    fun selectReceivedTab(){
        requireView().findViewById<TabLayout>(R.id.tab_pc_connect)?.post {
            requireView().findViewById<TabLayout?>(R.id.tab_pc_connect)?.apply {
                (getTabAt(1))?.select()
            }
        }
    }

    /**
     * Copies the body of an upload request into the file named by `receiveList[index]`, then
     * answers with "pong". The entry at `index` must already exist with a non-null path, name and
     * byte count, and `index` is also used as the row's adapter position. The output file is
     * opened, which creates or truncates it, before the coroutine starts.
     */
    fun startReceiving(exchange:HttpExchange, index:Int){
        val  inputStream=exchange.requestBody
        val bufferedInput=BufferedInputStream(inputStream)
        val dataName=receiveList?.get(index)?.name
        val dataSize=receiveList?.get(index)?.size
        val sizeInBytes=receiveList?.get(index)?.sizeInBytes
        val type=receiveList?.get(index)?.type

        Log.d("received",dataSize.toString())
        val path=receiveList?.get(index)?.path


        // Reads come in chunks of up to 512 KiB, that is 524288 bytes.
        val buffer= ByteArray(512 * 1024)
        var len=0
        var progress=0
        val targetFile=(File(path!!))
        val out=FileOutputStream(File(path))
        // Stays true until the first chunk finds no row view. The row holder is looked up only
        // once, so a missing row disables further progress posting for this transfer.
        var check=true
        launch{
            withContext(Dispatchers.IO){
                // Plain file types are written as received; media and .odt data start with a header to skip
                if(type!="video" && type!="image" && type!="apk" && type!="audio" && !dataName!!.endsWith(".odt")){
                    try{
                        // The row is null when position `index` is not currently laid out. In that
                        // case the copy still runs, with no progress shown.
                        val viewHolder=requireView().findViewById<RecyclerView>(R.id.received_list)?.findViewHolderForAdapterPosition(index) as AdapterForSingleGroup.SingleGroupViewHolder?
                        val progReporter=viewHolder?.getSize()
                        while(bufferedInput.read(buffer).also{len=it}!=-1){
                            progress+=len
                            out.write(buffer,0,len)
                            val showProgress=Utility.format(progress.toDouble(),1)

                            if(check){
                                if(progReporter!=null){
                                    progReporter.post { progReporter.setText("$showProgress/$dataSize") }
                                }
                                else{
                                    check=false
                                }
                            }
                        }
                              // A body shorter than the announced `sizeInBytes` marks the task
                              // failed. With 1000 bytes expected and 900 read, the task fails.
                              // Reading 1000 or more bytes counts as completed.
                              if (progress<sizeInBytes!!) {
                            run(set@{
                                receiveList?.get(index)?.isFailed = true
                                return@set
                            })
                        } else {
                             receiveList?.get(index)?.isCompleted = true
                        }

                    }
                    catch(e: IOException){
                        receiveList?.get(index)?.isFailed = true
                    }
                }

                else {
                    // The number of leading bytes to drop is the task name's length plus a fixed
                    // amount chosen by file suffix. A name ending in none of these suffixes, such
                    // as an "audio" type ".mp3", keeps `skip` at 0 and is copied whole.
                    var skip=0
                    if(dataName!!.endsWith("3gp") || dataName.endsWith("jpg") || dataName.endsWith("jpeg") || dataName.endsWith(".webp")){
                        skip= receiveList?.get(index)?.name!!.length+128
                    }
                    else if(dataName.endsWith("wmv")){
                        skip= receiveList?.get(index)?.name!!.length+132
                    }
                    else if(dataName.endsWith("flv")||dataName.endsWith("m4a")){
                        skip= receiveList?.get(index)?.name!!.length+129
                        Log.d("skip",skip.toString())


                    }
                    else if(dataName.endsWith("mp4") ||dataName.endsWith("gif")||dataName.endsWith("png")){
                        skip= receiveList?.get(index)?.name!!.length+127
                    }
                    else if(dataName.endsWith("avi")){
                        skip= receiveList!![index].name!!.length+133

                    }
                    else if(dataName.endsWith("apk")){
                        skip= receiveList!![index].name!!.length+157

                    }
                    else if(dataName.endsWith(".odt")){
                        skip= receiveList!![index].name!!.length+142

                    }
                    try{
                        val viewHolder=requireView().findViewById<RecyclerView>(R.id.received_list).findViewHolderForAdapterPosition(index) as AdapterForSingleGroup.SingleGroupViewHolder?
                        val progReporter=viewHolder?.getSize()
                        while(bufferedInput.read(buffer).also{len=it}!=-1 ){
                            // The skip can span several reads. For "a.jpg" `skip` is 5+128=133, so
                            // a first read of 524288 bytes writes bytes 133 to 524287, adds 524155
                            // to `progress` and leaves `skip` at 0.
                            if(skip>0){
                                val header=minOf(skip,len)
                                out.write(buffer,header,len-header)
                                progress+=len-header
                                skip-=header
                            }
                            else{
                                progress+=len
                                out.write(buffer,0,len)
                            }

                            val showProgress=Utility.format(progress.toDouble(),1)

                            if(check){
                                if(progReporter!=null){
                                    progReporter.post { progReporter.setText("$showProgress/$dataSize") }
                                }
                                else{
                                    check=false
                                }
                            }
                        }
                        // `progress` counts only the bytes written after the skipped prefix, so it
                        // is compared with `sizeInBytes` in those terms.
                        if (progress<sizeInBytes!!) {
                            receiveList?.get(index)?.isFailed = true
                        } else {
                            receiveList?.get(index)?.isCompleted = true

                        }
                    }

                    catch(e: IOException){
                        receiveList?.get(index)?.isFailed = true
                    }
                }
                // This runs whether the copy succeeded or failed. The file is closed before its
                // icon is read or it is scanned.
                out.close()
                if(type=="apk"){
                    // For APKs the launcher icon is read from the written file and stored on the
                    // task as a bitmap, or null if the archive could not be parsed.
                    val drawable=getLauncherIcon(receiveList?.get(index)?.path!!)
                    val bitmap=drawable?.let{MainInvite.drawableToBitmap(it)}
                    receiveList?.get(index)?.icon=bitmap
                }

                val ex = targetFile.extension
                // The MIME type comes from the lower-cased file extension and may be null when the
                // extension is unknown. The media scanner then indexes the new file.
                val mimeType=MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex.lowercase(Locale.getDefault()))
                MediaScannerConnection.scanFile(context, arrayOf(targetFile.path),arrayOf(mimeType),null )

                bufferedInput.close()
                // The reply is always the 4-byte body "pong" with status 200, even when the task
                // was marked failed. The content length is set to match before the body is
                // written.
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, "pong".toByteArray().size.toLong())
                val outStream=exchange.responseBody
                outStream.write("pong".toByteArray())
                exchange.close()
            }

        }
    }

    /**
     * Streams the file of `sentList[nextItem]` as the response body of `exchange`. `nextItem` also
     * selects the row whose progress text is updated.
     */
    fun startSending(nextItem: Int, exchange: HttpExchange){
        launch{
            withContext(Dispatchers.IO) {
                val path = sentList?.get(nextItem)?.path

                val f=File(path!!)
                Log.d("nextitem", "found")
                Log.d("itemid", "called${sentList?.get(nextItem)?.id!!}")
                val length = f.length()
                try {
                    val responseHeaders = exchange.responseHeaders
                    // The file name goes out in a custom "name" header as well as in
                    // `Content-Disposition`, so the client can name the download either way.
                    responseHeaders.set("name", f.name)
                    responseHeaders.set("Content-Disposition", "attachment; filename=${f.name}")
                    // The file length is sent as a fixed content length, so exactly `length` bytes
                    // must follow in the body.
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, length)
                    val os = exchange.responseBody
                    val buffer = ByteArray(512 * 1024)
                    val inputStream = FileInputStream(f)
                    var count: Int = 0
                    var progress = 0.toDouble()
                    val size = sentList?.get(nextItem)?.size
                    val viewHolder =
                        requireView().findViewById<RecyclerView>(R.id.sent_list)
                            .findViewHolderForAdapterPosition(nextItem) as AdapterForSingleGroup.SingleGroupViewHolder?
                    val progReporter = viewHolder?.getSize()

                    // `use` closes the file stream even when a read or write throws. Each chunk
                    // adds to the running byte total, and the formatted total is stored on the
                    // task and posted to the row as "sent/size".
                    inputStream.use { while (inputStream.read(buffer, 0, buffer.size).also { count = it } != -1) {
                        progress += count.toDouble()
                        os?.write(buffer, 0, count)
                        val showProgress = Utility.format(progress, 1)
                        sentList?.get(nextItem)?.progress = showProgress
                        progReporter?.post { progReporter.setText("$showProgress/$size") }


                    } }
                    // Completion is set only after every chunk has been written without an
                    // `IOException`.
                    sentList?.get(nextItem)?.isCompleted = true

                    os?.flush()
                    os?.close()
                } catch (e: IOException) {
                    // On an I/O failure the task is marked failed and the exchange is closed
                    // without flushing the partial body.
                    sentList?.get(nextItem)?.isFailed = true
                    exchange.close()
                }
            }
        }
    }
}
