/*
 * Shows one storage folder in a grid or list, with a breadcrumb bar above it and four category
 * tiles. Opening a path first saves the scroll position of the old path. ItemsLoader then reads
 * the new folder on a background thread and hands the result to ItemsLoadedCallback. displayItems
 * posts an ItemsUpdater to the UI thread, which rebuilds the breadcrumb and item adapters. Tile
 * taps instead observe lists from MediaListViewModel; ListObserver stores each list in itemsCache
 * and calls setLoading(true). currentPath, pathStack, items, itemsCache and scrollStates are the
 * state these steps share.
 */
package com.simplemobiletools.filemanager.pro.fragments

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callbacks.FolderListener
import app.model.FileDirItem
import app.model.FolderItem
import app.ui.FolderPathAdapter
import com.simplemobiletools.commons.activities.BaseSimpleActivity
import com.simplemobiletools.commons.dialogs.StoragePickerDialog
import com.simplemobiletools.commons.extensions.DeleteFilesTask
import com.simplemobiletools.commons.extensions.FileKt
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.commons.views.MyGridLayoutManager
import com.simplemobiletools.commons.views.MyRecyclerView
import com.simplemobiletools.filemanager.pro.adapters.ItemsAdapter
import com.simplemobiletools.filemanager.pro.config
import app.filelist.DeleteFilesAction
import app.filelist.MediaListViewModel
import app.filelist.TaskRunner
import com.simplemobiletools.filemanager.pro.isPathOnRoot
import com.stericson.RootShell.RootShell
import java.io.File
import kotlinx.android.synthetic.main.items_fragment.view.*
import app.io.ConfigFactory
import app.io.ContextHelpers
import app.io.StorageChecks
import app.text.FileManagerState
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * Serves both as the tile listener (onFolderSelected, setLoading, showFolders) and as the
 * breadcrumb click listener.
 */
class ItemsFragment : Fragment(), FolderListener, FolderPathAdapter.OnPathClickListener {

    /**
     * Assigned in onCreateView; every method that touches views reads it, so none of them may run
     * before the view exists.
     */
    lateinit var mView: View
    var hostActivity: BaseSimpleActivity? = null
    var zoomListener: MyRecyclerView.MyZoomListener? = null
    var adapter: FolderPathAdapter? = null

    /**
     * Path being shown. openPath sets it, and setLoading builds it from storagePath plus the tile
     * name. It survives recreation under the "path" key.
     */
    var currentPath = ""
    /**
     * Breadcrumb entries. onPathClicked() trims this stack to index + 1 entries, and ItemsUpdater
     * pushes the starting path on the first load.
     */
    var pathStack: ArrayList<String> = ArrayList()
    /**
     * setupGridLayout sets it to 1 in grid view and 2 otherwise; it is separate from the layout
     * manager's own span count.
     */
    var spanCount = 2
    var prefs: SharedPreferences? = null
    /**
     * List currently shown; ItemsUpdater replaces it and compares each incoming unforced list
     * against it.
     */
    var items = ArrayList<ListItem>()
    /**
     * Last non-empty list that ListObserver delivered for a media tile.
     */
    var itemsCache = ArrayList<ListItem>()
    var folders = ArrayList<FolderItem>()
    /**
     * Scroll positions keyed by path: openPath saves one before leaving a path, and ItemsUpdater
     * restores it after a rebuild.
     */
    var scrollStates = HashMap<String, Parcelable>()
    /**
     * This field and the three below are a settings snapshot taken by loadSettings; onResume
     * compares them with the current config.
     */
    var lastSortOrder = 0
    var lastColorTheme = 0
    var lastCustomPath = ""
    var lastStoragePath = ""
    /**
     * Name of the last tapped tile; setLoading uses it to build the category path.
     */
    var currentFolderName = ""

    /**
     * Stays true until ItemsUpdater's first rebuild, which also pushes the starting path onto
     * pathStack.
     */
    var firstLoad = true
    var busy = false
    var showHidden = false
    var pendingCollapse = false
    var pendingPath = ""

    /**
     * ItemClickHandler reads these two flags to decide whether a tapped file is returned to the
     * caller instead of opened.
     */
    var pickFileMode = false
    var pickAudioMode = false
    /**
     * Passed to each new ItemsAdapter.
     */
    var multiSelect = false

    companion object {
        const val DEFAULT_INDEX = 0
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The snapshot is taken right after inflating, so the first onResume compares against the
        // values current at creation.
        mView = inflater.inflate(R.layout.items_fragment, container, false)
        loadSettings()

        prefs = activity?.config?.prefs
        if (prefs != null) {
            // Each stored counter falls back to its in-memory value when its key is absent.
            FileManagerState.photosClicks = prefs!!.getLong("Photos", FileManagerState.photosClicks)
            FileManagerState.whatsAppClicks = prefs!!.getLong("WhatsApp", FileManagerState.whatsAppClicks)
            FileManagerState.videosClicks = prefs!!.getLong("Videos", FileManagerState.videosClicks)
            FileManagerState.audioClicks = prefs!!.getLong("Audio", FileManagerState.audioClicks)
        }

        // Tile ids 0 to 3 are the keys onFolderSelected() switches on, so the id, name and counter
        // of each tile must stay together. A recreated view starts again from no tiles.
        folders.clear()
        folders.add(
            FolderItem(
                0,
                "Photos",
                R.drawable.ic_icon_photos,
                activity!!.resources.getDrawable(R.drawable.rectangle_semitranparent_photo),
                activity!!.resources.getColor(R.color.photo_text_color),
                FileManagerState.photosClicks
            )
        )
        folders.add(
            FolderItem(
                1,
                "WhatsApp",
                R.drawable.ic_icon_whtsap,
                activity!!.resources.getDrawable(R.drawable.rectangle_semitranparent_whatsapp),
                activity!!.resources.getColor(R.color.whatsapp_text_color),
                FileManagerState.whatsAppClicks
            )
        )
        folders.add(
            FolderItem(
                2,
                "Videos",
                R.drawable.ic_icon_videos,
                activity!!.resources.getDrawable(R.drawable.rectangle_semitranparent_video),
                activity!!.resources.getColor(R.color.video_text_color),
                FileManagerState.videosClicks
            )
        )
        folders.add(
            FolderItem(
                3,
                "Audio",
                R.drawable.ic_icon_audio,
                activity!!.resources.getDrawable(R.drawable.rectangle_semitranparent_audio),
                activity!!.resources.getColor(R.color.audio_text_color),
                FileManagerState.audioClicks
            )
        )
        // The cast throws unless the host is a BaseSimpleActivity; onFolderSelected depends on
        // hostActivity being set here.
        hostActivity = activity as BaseSimpleActivity
        return mView
    }

    override fun onPause() {
        super.onPause()
        // Because the snapshot is retaken on pause, onResume reacts only to settings changed while
        // the fragment was paused.
        loadSettings()
    }

    override fun onResume() {

        super.onResume()
        ContextHelpers.updateTextColors(context!!, mView as ViewGroup, 0, 0, 6)
        if (lastSortOrder != context!!.config.sorting) {
            // When sorting has changed, the shown list is dropped; updating lastSortOrder makes
            // this run once per change.
            items = ArrayList()
            lastSortOrder = context!!.config.sorting
        }

        if (lastColorTheme != context!!.config.themeColor) {
            val itemsAdapter = getItemsAdapter()
            if (itemsAdapter != null) {
                // The existing adapter is recoloured in place rather than rebuilt.
                itemsAdapter.textColor = itemsAdapter.activity.config.themeColor
                itemsAdapter.notifyDataSetChanged()
            }

            lastColorTheme = context!!.config.themeColor
        }

        if (lastStoragePath != context!!.config.storagePath || lastCustomPath != ContextHelpers.getSDCardPath(context!!)) {
            // When the storage or SD card path has changed, the adapter is only redrawn here; the
            // snapshot is refreshed by the next onPause.
            getItemsAdapter()?.apply {
                activity.config.storagePath
                ContextHelpers.getSDCardPath(activity)
                notifyDataSetChanged()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("path", currentPath)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView.items_swipe_refresh.setOnRefreshListener(RefreshListener(mView,this))

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            // The non-null assertion throws if the bundle has no "path" string. Clearing items
            // makes the next load start from an empty list.
            currentPath = savedInstanceState.getString("path")!!
            items.clear()
        }
    }

    /**
     * useCache true is the tile route: storagePath "/storage/emulated/0" and tile "Videos" give
     * currentPath "/storage/emulated/0/Videos". useCache false is a reload: a category folder is
     * redisplayed from items without reading disk, and any other path is reread through openPath.
     */
    override fun setLoading(useCache: Boolean) {
        val currentStoragePath = context?.config?.storagePath
        if (useCache) {
            FileManagerState.isMovingBack = false
            currentPath = "$currentStoragePath/${currentFolderName}"
            // the WhatsApp folder is read from disk, the other folders show their cached lists
            if(currentFolderName.equals("WhatsApp")){
                openPath(currentPath)
            }else {
                // After this, items and itemsCache refer to the same list object.
                items = itemsCache
                displayItems(itemsCache,true)
            }
        } else {
            if(currentPath=="$currentStoragePath/${currentFolderName}") {
                displayItems(items,true)
            }else{
                openPath(currentPath)
            }
        }
    }

    /**
     * Hands the given files to a delete task. The first file's path alone decides between the root
     * route and the normal one. An empty list or an empty first path does nothing.
     */
    override fun showFolders(files: ArrayList<FileDirItem>) {
        // True when any of the files is a folder.
        val shouldOpenNewPath = files.any { it.isDirectory }
        val path = files.firstOrNull()?.path
        if (path?.isNotEmpty() == true && context != null) {
            if (context!!.isPathOnRoot(path)) {
                // paths on root are deleted through the root helper
                val taskRunner = TaskRunner(activity!!)
                if (!RootShell.isRootAvailable()) {
                    ConfigFactory.showMessage(taskRunner.activity, R.string.rooted_device_only, 0, 2)
                } else {
                    taskRunner.prepareForWrite(files.first().path, DeleteFilesAction(taskRunner, files))
                }
            } else {
                val baseActivity = activity as BaseSimpleActivity
                // On failure the current view is reloaded; runOnUiThread is used because the task
                // runs through ensureBackgroundThread.
                val onDeleted = { success: Boolean ->
                    if (!success) {
                        activity!!.runOnUiThread {
                            setLoading(false)
                        }
                    }
                }
                FileManagerState.ensureBackgroundThread(DeleteFilesTask(baseActivity, files, shouldOpenNewPath, onDeleted))
            }
        }
    }

    override fun onPathClicked(path: String, index: Int) {
        // The loop bound uses the size at entry, so the last element is removed size - index - 1
        // times. For example, size 4 and index 1: i = 2 and 3 remove two entries, leaving 2. An
        // index at or past the last entry removes nothing.
        for (i in 0 until pathStack.size) {
            if (i > index) {
                pathStack.removeAt(pathStack.size - 1)
            }
        }
        // Index 0 is the root crumb. Which way it is reopened depends on
        // StorageChecks.hasExternalSDCard and hasOTGConnected.
        if(index==0){
            // With neither an SD card nor OTG storage, the internal storage path opens at once;
            // otherwise the picker chooses the root. Either way, selection mode ends before
            // opening.
            if(!StorageChecks.hasExternalSDCard(activity!!) && !StorageChecks.hasOTGConnected(activity!!)) {
                getItemsAdapter()?.exitSelectionMode()
                openPath(activity!!.config.storagePath)
            }else{
                StoragePickerDialog(activity as BaseSimpleActivity, currentPath){
                    getItemsAdapter()?.exitSelectionMode()
                    openPath(it)
                }

            }
        }else  if(!path.equals(context?.config?.storagePath+"/Photos") && !path.equals(context?.config?.storagePath+"/Audio") && !path.equals(context?.config?.storagePath+"/Videos") ){
            openPath(path)
        }
    }

    override fun onFolderSelected(folder: FolderItem) {
        // For id 4, no crumb is added and currentFolderName is left unchanged.
        if(folder.folderId != 4) {
            currentFolderName = folder.folderName
            // The crumb takes the same storagePath + "/" + name form that setLoading uses for
            // currentPath.
            pathStack.add(context?.config?.storagePath + "/" + currentFolderName)
        }
        // Both the tile's count and its counter in FileManagerState go up by one on every tap.
        folder.ClickCount += 1
        when (folder.folderId) {
            0 -> {
                FileManagerState.photosClicks=FileManagerState.photosClicks + 1
                hostActivity!!.apply {
                    // The ViewModel is scoped to the activity, so the tiles share one instance
                    // that outlives fragment views.
                    val viewModel = ViewModelProvider(hostActivity!!).get(MediaListViewModel::class.java)
                    // The list arrives later through ListObserver, which fills itemsCache and
                    // calls setLoading(true).
                    viewModel.photos?.removeObservers(hostActivity!!)
                    // ListObserver does not read its chunk, so the numbers 2, 1 and 0 here do not
                    // change its behaviour.
                    viewModel.photos?.observe(hostActivity!!, ListObserver(2, this@ItemsFragment))
                }
            }
            1 -> {
                FileManagerState.whatsAppClicks=FileManagerState.whatsAppClicks + 1
                // WhatsApp has no LiveData; setLoading(true) reads its folder from disk.
                setLoading(true)
            }
            2 -> {
                FileManagerState.videosClicks=FileManagerState.videosClicks + 1
                hostActivity!!.apply {
                    val viewModel = ViewModelProvider(hostActivity!!).get(MediaListViewModel::class.java)
                    // Removing the activity's observers first keeps repeated taps from stacking
                    // observers, each of which would call setLoading again.
                    viewModel.videos?.removeObservers(hostActivity!!)
                    viewModel.videos?.observe(hostActivity!!, ListObserver(1, this@ItemsFragment))
                }
            }
            3 -> {
                FileManagerState.audioClicks=FileManagerState.audioClicks + 1
                hostActivity!!.apply {
                    val viewModel = ViewModelProvider(hostActivity!!).get(MediaListViewModel::class.java)
                    viewModel.audios?.removeObservers(hostActivity!!)
                    viewModel.audios?.observe(hostActivity!!, ListObserver(0, this@ItemsFragment))
                }
            }
        }

    }

    /**
     * If the fragment has no activity, the update is silently dropped.
     */
    fun displayItems(list: ArrayList<ListItem>, forceRefresh: Boolean) {
        busy = false
        val view = mView
        activity?.runOnUiThread(ItemsUpdater(view, this, forceRefresh, list))
    }

    /**
     * Redraws the item list after a span count change.
     */
    fun refreshLayout() {
        (mView.items_list.adapter)?.notifyDataSetChanged()
        val totalCount = items.size
        val layoutManager = mView.items_list.layoutManager as MyGridLayoutManager
        val childHeight = layoutManager.getChildAt(0)?.height
        val rowCount = (totalCount - 1) / layoutManager.spanCount
    }

    /**
     * Returns null for hidden names while showHidden is off, and for files whose length is 0 or
     * less. A path found in lastModified is removed from the map and treated as a file with that
     * time. For example, with {"/a/b.jpg": 1000}, the item for /a/b.jpg gets time 1000 and
     * isDirectory false; a second call for it reads the disk.
     */
    fun createListItem(file: File, getChildren: Boolean, lastModified: HashMap<String, Long>): ListItem? {
        val path = file.absolutePath
        val name = file.name
        if (!showHidden && name.startsWith(".")) {
            return null
        }

        val size = file.length()
        if (size <= 0) {
            return null
        }

        val cached = lastModified.remove(path)
        val isDirectory = cached == null && file.isDirectory
        val children = if (isDirectory) FileKt.getDirectChildrenCount(file, showHidden) else 0
        // A folder's size is computed only when getChildren is true and is 0 otherwise; a file
        // uses its length.
        val fileSize = if (isDirectory) (if (getChildren) FileKt.getProperSize(file, showHidden) else 0L) else size
        val getProperLastModified = cached ?: file.lastModified()
        return ListItem(path, name, isDirectory, children, fileSize, getProperLastModified, false, null)
    }

    fun loadSettings() {
        // context!! throws if called while detached; lastCustomPath holds the SD card path.
        val config = context!!.config
        lastSortOrder = config.sorting
        lastColorTheme = config.themeColor
        lastStoragePath = config.storagePath
        lastCustomPath = ContextHelpers.getSDCardPath(config.context)
    }

    /**
     * Null when the list has no adapter (setupGridLayout clears it) or the adapter is another
     * type.
     */
    fun getItemsAdapter() = mView.items_list.adapter as? ItemsAdapter

    /**
     * Throws unless the list uses MyGridLayoutManager.
     */
    fun getGridLayoutManager() = (mView.items_list.layoutManager as MyGridLayoutManager)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun openPath(path: String) {
        if (!isAdded) {
            return
        }

        val baseActivity = activity as? BaseSimpleActivity
        // No path is opened while the activity's isAskingPermissions flag is set.
        if (baseActivity != null && baseActivity.isAskingPermissions) {
            return
        }
        // "/sdcard/" becomes "/sdcard"; "/" trims to "" and is restored as "/".
        var newPath = path.trimEnd('/')
        if (newPath.isEmpty()) {
            newPath = "/"
        }
        // Published as true only when the target is the configured home folder.
        val isMovingBack = newPath == activity?.config?.homeFolder
        FileManagerState.isMovingBack = isMovingBack
        // Saved under the old path before currentPath changes; the assertion throws if the layout
        // manager returns no state.
        scrollStates[currentPath] = getGridLayoutManager().onSaveInstanceState()!!
        currentPath = newPath
        // Refreshed before loading because createListItem filters by showHidden.
        showHidden = context!!.config.showHidden

        // the folder contents are read in the background and handed to the callback
        val callback = ItemsLoadedCallback(this)
        busy = false
        FileManagerState.ensureBackgroundThread(ItemsLoader(this, currentPath, callback))
    }

    fun setupGridLayout() {
        // viewType 1 is the grid, taking its column count from config (3 only when context is
        // gone). Any other type is a one-column list with no zoom listener.
        if (context!!.config.viewType == 1) {
            spanCount = 1
            val layoutManager = mView.findViewById<MyRecyclerView>(R.id.items_list).layoutManager as MyGridLayoutManager
            layoutManager.spanCount = context?.config?.columnCount ?: 3
            layoutManager.spanSizeLookup = GridSpanSizeLookup(this)
        } else {
            spanCount = 2
            val layoutManager = mView.findViewById<MyRecyclerView>(R.id.items_list).layoutManager as MyGridLayoutManager
            layoutManager.spanCount = 1
            layoutManager.spanSizeLookup = ListSpanSizeLookup(this)
            zoomListener = null
        }
        // Clearing the adapter lets the displayItems call below build a fresh ItemsAdapter with
        // the new layout and zoom listener.
        mView.items_list.adapter = null

        zoomListener = if (context?.config?.viewType == 1) {
            val layoutManager = mView.findViewById<MyRecyclerView>(R.id.items_list).layoutManager as MyGridLayoutManager
            GridZoomListener(this, layoutManager)
        } else {
            null
        }
        displayItems(items,true)
    }

    fun increaseColumns() {
        context?.apply {
            val layoutManager = getGridLayoutManager()
            // The count changes by one and is saved under columnCountKey; with no context nothing
            // changes, but refreshLayout still runs.
            layoutManager.spanCount++
            val newColumnCnt = layoutManager.spanCount
            config.prefs.edit().putInt(config.columnCountKey, newColumnCnt).apply()
        }
        refreshLayout()
    }

    fun decreaseColumns() {
        context?.apply {
            val layoutManager = getGridLayoutManager()
            layoutManager.spanCount--
            val newColumnCnt = layoutManager.spanCount
            config.prefs.edit().putInt(config.columnCountKey, newColumnCnt).apply()
        }
        refreshLayout()
    }
}
