/*
 * Adapts a folder listing to the RecyclerView with one extra leading row for the category tiles,
 * so each row's adapter position is its item index plus one. The selection lives in selectedKeys
 * as item hash codes and is copied into the activity's selectedList on every change. That keeps
 * files picked in other folders and replaces this folder's picks.
 */
package com.simplemobiletools.filemanager.pro.adapters

import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.FolderListener
import app.listing.ListItemAdapter
import app.text.ListState
import app.model.FolderItem
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.commons.views.FastScroller
import com.simplemobiletools.commons.views.MyRecyclerView
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * The file manager's list: the category tiles at position 0, then one row per item. In
 * multi-select mode a tap on a file toggles it in the activity's selection, and the bottom bar
 * shows how many of this folder's files are chosen and deletes them; folders always open.
 * actionClick is the handler that ItemsUpdater builds for chunk 0, which acts on nothing.
 */
class ItemsAdapter(
    val fileManagerActivity: FileManagerMainActivity,
    val folders: ArrayList<FolderItem>,
    val placeholder: View?,
    val bottomNavigation: View?,
    items: ArrayList<ListItem>,
    val listener: FolderListener,
    recyclerView: MyRecyclerView,
    val multiSelect: Boolean,
    fastScroller: FastScroller?,
    val actionClick: (Any) -> Unit,
    itemClick: (Any) -> Unit
) : ListItemAdapter(fileManagerActivity, recyclerView, fastScroller, itemClick, items) {
    /**
     * Read once when the adapter is built; rows bound later keep this colour until it is
     * reassigned.
     */
    var textColor = config.themeColor

    init {
        // In multi-select mode a tap toggles a file; the keys are the items' hash codes.
        ListState.selectionActive = multiSelect
        // Restores ticks for files already in the activity's selection, for example when a folder
        // is reopened; membership uses ListItem equality.
        items.forEach { if (it in fileManagerActivity.selectedList) selectedKeys.add(it.hashCode()) }
        bottomNavigation?.findViewById<View>(R.id.delete_selected)?.setOnClickListener { deleteSelected() }
        showSelection()
    }

    /**
     * One more than items, for the tiles row at position 0.
     */
    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    /**
     * Indexes items directly, without the one-row shift that onBindViewHolder applies.
     */
    override fun getItem(position: Int): ListItem = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 0) SimpleHolder(layoutInflater.inflate(R.layout.item_folder_tiles, parent, false))
        else ItemViewHolder(layoutInflater.inflate(R.layout.item_file_dir, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            // Tile i shows folder i, so the tiles layout needs at least as many TextView children
            // as there are folders.
            folders.forEachIndexed { i, folder ->
                ((holder.itemView as ViewGroup).getChildAt(i) as TextView).apply {
                    text = folder.folderName
                    setCompoundDrawablesWithIntrinsicBounds(0, folder.folderIcon, 0, 0)
                    background = folder.backgroundColor
                    setTextColor(folder.textColor)
                    setOnClickListener { listener.onFolderSelected(folder) }
                }
            }
            return
        }
        // Shifted by one for the tiles row: position 1 binds items[0].
        val item = items[position - 1]
        // Only files get a checkbox; folders cannot be selected, even in multi-select mode.
        val selectable = multiSelect && !item.mIsDirectory
        (holder as ItemViewHolder).bindItemView(item, position, listener, true, placeholder, null) { view: Any?, _: Any? ->
            view as View
            view.findViewById<ImageView>(R.id.file_icon).setImageResource(if (item.mIsDirectory) R.drawable.ic_fm_folder else R.drawable.ic_fm_file)
            view.findViewById<TextView>(R.id.file_name).apply {
                text = item.mName
                setTextColor(textColor)
            }
            view.findViewById<TextView>(R.id.file_details).text =
                if (item.mIsDirectory) resources.getString(R.string.fm_children, item.children) else Formatter.formatShortFileSize(activity, item.size)
            view.findViewById<CheckBox>(R.id.file_check).apply {
                visibility = if (selectable) View.VISIBLE else View.GONE
                isChecked = selectedKeys.contains(item.hashCode())
            }
        }
        // Folder rows get their own tap handler that opens them through itemClick.
        if (item.mIsDirectory) {
            holder.itemView.setOnClickListener { itemClick.invoke(item) }
        }
    }

    override fun onSelectionChanged() {
        val selectedList = fileManagerActivity.selectedList
        // Drops every item of this folder first and then adds back the ticked ones, so unticked
        // files leave the selection while other folders' picks stay.
        selectedList.removeAll(items)
        selectedList.addAll(selectedItems())
        showSelection()
    }

    fun selectedItems() = items.filter { selectedKeys.contains(it.hashCode()) }

    private fun showSelection() {
        // Counts only this folder's ticks; the send button set by updateSelection shows the count
        // plus the activity's whole selection.
        val count = selectedKeys.size
        bottomNavigation?.visibility = if (count > 0) View.VISIBLE else View.GONE
        bottomNavigation?.findViewById<TextView>(R.id.selected_count)?.text = resources.getString(R.string.fm_selected, count)
        fileManagerActivity.updateSelection()
    }

    private fun deleteSelected() {
        val files = selectedItems()
        // Hands the chosen files to the listener, then removes them from the selection, the list
        // and the keys before redrawing.
        listener.showFolders(ArrayList(files))
        fileManagerActivity.selectedList.removeAll(files)
        items.removeAll(files)
        selectedKeys.clear()
        notifyDataSetChanged()
        // Recomputes the selection, which is now empty for this folder, so the bottom bar is
        // hidden.
        onSelectionChanged()
    }
}
