/*
 * Shows the list of files in one transfer, with a progress row for each, for either the sending or
 * the receiving side. onCreate reads the role from the arguments, and onViewCreated sets the
 * header from it. Then startedSending (sender) or notifyNameTransfer (receiver) builds the
 * adapter. These two use view!!, so they must come after the view exists. changeIndex and
 * notifyProgress walk a shared cursor (index, startedOnce, viewHolder) through the rows.
 * notifyFilesArrived swaps the receiver's name-only placeholders for typed entries.
 * onTransferFailed and onDisconnected step the cursor back, mark the remaining rows failed and
 * show the disconnected panel with a swipe-to-retry button.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.simplemobiletools.filemanager.pro.models.FileMetaData

import java.net.URLConnection

import shareit.sharekar.midrop.easyshare.copydata.FirebaseAnalyticsUtils
import shareit.sharekar.midrop.easyshare.copydata.OnStateChangeListener
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.SwipeButton
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.adapters.AdapterForShowingProgress
import shareit.sharekar.midrop.easyshare.copydata.listeners.UpdateViewListener

// The system recreates the fragment without arguments; it then reports to its host activity.
class ProgressFragment(listener: UpdateViewListener? = null) : Fragment() {
    /**
     * Resolved on first access, which is onViewCreated. A listener passed to the constructor wins;
     * otherwise the host activity is cast, and that throws if the activity does not implement
     * UpdateViewListener.
     */
    val updateViewListener: UpdateViewListener by lazy { listener ?: activity as UpdateViewListener }
    /**
     * Adapter position of the row now in progress; -1 means no row has started. changeIndex
     * increments it before each lookup.
     */
    var index = -1
    /**
     * True only while the row at index had a bound view holder and was highlighted. notifyProgress
     * writes text only in that state.
     */
    var startedOnce = false
    /**
     * Announced names, read by position in notifyFilesArrived, so notifyNameTransfer must run
     * first or the !! there throws.
     */
    var receivedfileNamesList: ArrayList<String>? = null
    var receivedfilePathsList: ArrayList<String> = ArrayList()
    var filesAdapter: AdapterForShowingProgress? = null
    var recyclerViewForFiles: RecyclerView? = null
    var isDiscoverer: Boolean? = null
    var deviceName: String? = ""
    var fileList: ArrayList<FileMetaData>? = null
    /**
     * Holder of the highlighted row, into which progress percentages are written.
     */
    var viewHolder: AdapterForShowingProgress.ProgressViewHolder? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.tasks_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tv: TextView = view.findViewById(R.id.sending_or_receiving)
        recyclerViewForFiles = view.findViewById(R.id.transferred_files)
        updateViewListener.viewCreated()
        // isDiscoverer is null only when the fragment has no arguments, and then this !! throws.
        if (isDiscoverer!!) {
            tv.text = "SENDING\nFILES"
        } else {
            tv.text = "RECEIVING\nFILES"
        }
    }


    fun startedSending(files: List<FileMetaData>?) {
        // The cast requires an actual ArrayList; a null or any other List type throws here.
        fileList = files as ArrayList<FileMetaData>
        view!!.findViewById<TextView>(R.id.files_count)?.text =
            files.size.toString()

        // Captured by the layout manager below, so onViewUpdated fires after the first completed
        // layout only, once rows exist and their holders can be looked up.
        var count = 0
        recyclerViewForFiles?.layoutManager =
            object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    if (count == 0) {
                        count++
                        updateViewListener.onViewUpdated()
                    }
                }
            }
        filesAdapter = AdapterForShowingProgress(fileList, context, false)
        recyclerViewForFiles?.adapter = filesAdapter
    }

    /**
     * Lists the names announced by the sender before the files themselves arrive
     * @param filePayloadFileNames names of the files sent by the sender
     */
    fun notifyNameTransfer(filePayloadFileNames: ArrayList<String>) {
        receivedfileNamesList = filePayloadFileNames
        fileList = ArrayList()
        for (i in receivedfileNamesList!!.indices) {
            // Only the name is known yet. Position i here lines up with path i delivered later to
            // notifyFilesArrived.
            fileList?.add(FileMetaData(null, receivedfileNamesList!![i], null, null, null))
        }
        view!!.findViewById<TextView>(R.id.files_count)?.text =
            filePayloadFileNames.size.toString()
        // A plain layout manager, so unlike the sending side no onViewUpdated callback follows the
        // first layout.
        recyclerViewForFiles?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        filesAdapter = AdapterForShowingProgress(fileList, context, true)
        recyclerViewForFiles?.adapter = filesAdapter
    }

    /**
     * Shows the progress of the file at the current index. If no row has been
     * selected yet, the index is stepped back and the current row is selected again.
     *
     * @param percent percent to update for current file which is currently being sent/received
     */
    @SuppressLint("SetTextI18n")
    fun notifyProgress(percent: Int) {
        // With no highlighted row, index is stepped back so changeIndex retries the same row. For
        // example, index 3 with no bound holder becomes 2, and changeIndex raises it to 3 and
        // looks it up again. The completed marking there is skipped because startedOnce is false.
        if (startedOnce) viewHolder?.textView?.text = "$percent%"
        else {
            index -= 1
            changeIndex()
        }

    }

    /**
     * Advances the cursor. If a row was started, it is marked completed and not failed. The next
     * position is then looked up; if it has no bound holder, the list scrolls to it and
     * startedOnce stays false so a later notifyProgress retries once it is bound. Example: row 1
     * started → row 1 completed, index 2, row 2 highlighted.
     */
    fun changeIndex() {
        if (index >= 0 && startedOnce) {
            filesAdapter?.isFailed?.set(index, false)
            filesAdapter?.isCompleted?.set(index, true)
            filesAdapter?.notifyItemChanged(index)
        }
        index += 1
        val tmpViewHolder =
            recyclerViewForFiles?.findViewHolderForAdapterPosition(index) as
                    AdapterForShowingProgress.ProgressViewHolder?
        if (tmpViewHolder == null) {
            // Scrolling makes the RecyclerView bind that row, so the retried lookup can find its
            // holder.
            recyclerViewForFiles?.scrollToPosition(index)
            startedOnce = false
            return
        } else startedOnce = true
        viewHolder = tmpViewHolder
        // context!! throws if the fragment is detached when a row is highlighted.
        viewHolder!!.itemView.background =
            ContextCompat.getDrawable(context!!, R.drawable.oval_item_background)
    }

    fun notifyFilesTransferred() {
        view!!.findViewById<TextView>(R.id.succeeded)?.visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.succeeded)?.text = getString(R.string.sent_successfully)
        filesAdapter?.updateFilesPercentage()
        if (recyclerViewForFiles != null) {
            // Keeps the last row in view; with an empty adapter the position passed is -1.
            recyclerViewForFiles?.scrollToPosition(filesAdapter!!.itemCount - 1)
        }
    }

    fun notifyFilesArrived(rxFilePaths: ArrayList<String>) {
        val len = rxFilePaths.size
        // The success text appears only once the number of arrived paths matches the list size;
        // for example, 3 paths of 5 rows shows nothing.
        if(filesAdapter?.fileList!=null && len == filesAdapter?.fileList?.size){
            view!!.findViewById<TextView>(R.id.succeeded)?.visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.succeeded)?.text = getString(R.string.received_successfully)
        }


        receivedfilePathsList = rxFilePaths
        // When the last arrived row is not bound, a fresh layout manager replaces the old one and
        // the list is laid out from scratch.
        if (recyclerViewForFiles?.findViewHolderForAdapterPosition(len - 1) == null) {
            recyclerViewForFiles?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        }
        // Marks the newest arrived row completed, or appends a flag when the flag list is shorter.
        // The loop below then sets every arrived row anyway.
        if (filesAdapter?.isCompleted != null && filesAdapter?.isCompleted?.size == len) filesAdapter?.isCompleted!![len - 1] =
            true else if (filesAdapter?.isCompleted!!.size < len) {
            filesAdapter?.isCompleted?.add(true)
        }
        // For each arrived path i, the entry at i is replaced, or appended when the list is
        // shorter. Its type tag comes from the announced name's extension, or else from a MIME
        // guess.
        for (i in 0 until len) {
            var mimeType: String? = null
            if (filesAdapter?.isCompleted!!.size > i) filesAdapter?.isCompleted?.set(i, true)
            else filesAdapter?.isCompleted?.add(true)
            // endsWith is case-sensitive, so a name such as "APP.APK" skips these branches and
            // falls through to the MIME guess.
            if (receivedfileNamesList!![i].endsWith(".apk")) {
                val pm = context!!.packageManager
                // Flags 0 read only basic package data from the archive; the result is null when
                // the file cannot be parsed.
                val info = pm.getPackageArchiveInfo(rxFilePaths[i], 0)

                // point the archive info at the received file so its icon can be loaded; an
                // archive that cannot be read shows the default app icon
                info?.applicationInfo?.sourceDir = rxFilePaths[i]
                info?.applicationInfo?.publicSourceDir = rxFilePaths[i]
                val icon = info?.applicationInfo?.loadIcon(pm) ?: pm.defaultActivityIcon
                val meta = FileMetaData(
                    rxFilePaths[i], receivedfileNamesList!![i], null, icon,
                    "apk"
                )
                if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                else filesAdapter?.fileList?.add(meta)
            } else if (receivedfileNamesList!![i].endsWith(".pdf")) {
                val meta = FileMetaData(
                    rxFilePaths[i], receivedfileNamesList!![i], null, null,
                    "pdf"
                )
                if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                else filesAdapter?.fileList?.add(meta)
            } else if (receivedfileNamesList!![i].endsWith(".docx")) {
                val meta = FileMetaData(
                    rxFilePaths[i], receivedfileNamesList!![i], null, null,
                    "docx"
                )
                if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                else filesAdapter?.fileList?.add(meta)
            } else if (receivedfileNamesList!![i].endsWith(".vcf")) {
                val meta = FileMetaData(
                    rxFilePaths[i], receivedfileNamesList!![i], null, null,
                    "vcf"
                )
                if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                else filesAdapter?.fileList?.add(meta)
            } else {

                try {
                    // The guess uses only the file name's extension, for example "clip.mp4" gives
                    // "video/mp4". An exception is swallowed, leaving null and so the generic
                    // entry.
                    mimeType = URLConnection.guessContentTypeFromName(rxFilePaths[i])
                } catch (e: Exception) {
                }

                // The type is guessed from the received path, while the extension checks above use
                // the announced name.
                // Other known types, such as text or archives, go with the unknown ones.
                if (mimeType == null || !(mimeType.contains("audio") || mimeType.contains("video") || mimeType.contains("image"))) {
                    val meta = FileMetaData(
                        rxFilePaths[i], receivedfileNamesList!![i], null, null,
                        ""
                    )
                    if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                    else filesAdapter?.fileList?.add(meta)
                } else if (mimeType.contains("audio")) {
                    val meta = FileMetaData(
                        rxFilePaths[i], receivedfileNamesList!![i], null, null,
                        "audio"
                    )
                    if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                    else filesAdapter?.fileList?.add(meta)
                } else if (mimeType.contains("video")) {
                    // Only video and image entries get a Uri parsed from the path in the third
                    // slot; the others pass null.
                    val meta = FileMetaData(
                        rxFilePaths[i], receivedfileNamesList!![i], Uri.parse(
                            rxFilePaths[i]
                        ), null, "video"
                    )
                    if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                    else filesAdapter?.fileList?.add(meta)
                } else if (mimeType.contains("image")) {
                    val meta = FileMetaData(
                        rxFilePaths[i], receivedfileNamesList!![i], Uri.parse(
                            rxFilePaths[i]
                        ), null, "image"
                    )
                    if (filesAdapter?.fileList?.size!! > i) filesAdapter?.fileList?.set(i, meta)
                    else filesAdapter?.fileList?.add(meta)
                }
            }
        }
        // A full refresh, since any number of rows may have changed in the loop.
        filesAdapter?.notifyDataSetChanged()
        if (recyclerViewForFiles != null) {
            recyclerViewForFiles?.scrollToPosition(filesAdapter!!.itemCount - 1)
        }
    }

    /**
     * Marks the current transfer as failed and shows the disconnected panel.
     */
    fun onTransferFailed() {
        // Stepping back means the next increment in changeIndex lands on the failed row again.
        index -= 1
        val params =
            recyclerViewForFiles?.layoutParams!!
        // Layout params are in pixels, so the list is fixed at 700 pixels high before the
        // disconnected panel is shown.
        params.height = 700
        if (recyclerViewForFiles != null) {
            recyclerViewForFiles?.layoutParams = params
        }
        if (recyclerViewForFiles != null) {
            recyclerViewForFiles?.scrollToPosition(filesAdapter!!.itemCount)
        }
        val disconnected =
            view!!.findViewById<RelativeLayout>(R.id.disconnected)
        disconnected?.beVisible()
    }

    /**
     * Only when notFull is false does it resize the list, mark rows failed and show the retry
     * panel. Otherwise it just adjusts index.
     */
    fun onDisconnected(notFull: Boolean) {
        var count: Int? = null
        // Counted before index is stepped back, so the current row is included: with 5 rows and
        // index 2 this gives 3. Before any row started (index -1) every row counts.
        if (index < 0) index = 0
        if (filesAdapter != null) count = filesAdapter!!.itemCount - index
        // Stepped back as in onTransferFailed, so index now points before the interrupted row.
        index -= 1

        if (!notFull) {
            if (filesAdapter != null && filesAdapter!!.itemCount > 0) {
                val params =
                    recyclerViewForFiles?.layoutParams!!
                params.height = 700
                if (recyclerViewForFiles != null) {
                    recyclerViewForFiles?.layoutParams = params
                }
                // mark every file after the current one as failed
                for (i in index + 1 until filesAdapter!!.itemCount) {
                    // Continuing the example above: with 5 rows, index 2 became 1, so rows 2, 3
                    // and 4 are marked failed, which matches the count of 3.
                    filesAdapter?.isFailed?.set(i, true)
                    filesAdapter?.notifyItemChanged(i)
                }
                if (recyclerViewForFiles != null) {
                    recyclerViewForFiles?.scrollToPosition(filesAdapter!!.itemCount - 1)
                }
            }
            val disconnected =
                view!!.findViewById<RelativeLayout>(R.id.disconnected)
            disconnected?.beVisible()
            view!!.findViewById<TextView>(R.id.failed_files_count)?.text =
                count?.toString() ?: "0"

            // On activation the retry is logged as an analytics event, the panel is hidden and the
            // listener is asked to share again. The button's toggleState is then called.
            view!!.findViewById<SwipeButton>(R.id.retry)
                ?.setOnStateChangeListener(object : OnStateChangeListener {
                    override fun onStateChange(active: Boolean) {
                        if (active) {
                            FirebaseAnalyticsUtils.sendEvent(context, "retry", "retry")

                            view!!.findViewById<RelativeLayout>(R.id.disconnected).visibility = View.GONE

                            updateViewListener.shareAgain()
                            view!!.findViewById<SwipeButton>(R.id.retry)
                                ?.toggleState()
                        }

                    }
                })
        }
    }



    /**
     * @param isDiscoverer whether the person is a sender or receiver
     * @param deviceName   device name stored in the arguments
     * @return return the fragment with arguments received
     */
    companion object {
        /**
         * The listener goes through the constructor, while the role and device name go into the
         * arguments, which onCreate reads back.
         */
        fun instance(
            isDiscoverer: Boolean,
            deviceName: String?,
            listener: UpdateViewListener
        ): ProgressFragment {
            val pf = ProgressFragment(listener)
            val args = Bundle()
            args.putBoolean("isDiscoverer", isDiscoverer)
            args.putString("deviceName", deviceName)
            pf.arguments = args
            return pf
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean returns false when the key is absent and yields null here only when there are
        // no arguments at all.
        isDiscoverer = arguments?.getBoolean("isDiscoverer")
        deviceName = arguments?.getString("deviceName")
    }
}
