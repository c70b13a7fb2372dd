/*
 * Applies a loaded list to the ItemsFragment on the UI thread. It always stops the swipe-refresh
 * spinner. When a rebuild is needed, it stores the list in the fragment, rebuilds the breadcrumb
 * bar from pathStack and creates a new ItemsAdapter. It then restores the scroll position saved
 * for currentPath. displayItems posts it, so it runs after openPath has saved the previous path's
 * scroll state.
 */
package com.simplemobiletools.filemanager.pro.fragments

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.simplemobiletools.commons.extensions.ViewKt
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity
import com.simplemobiletools.filemanager.pro.adapters.ItemsAdapter
import app.ui.FolderPathAdapter
import kotlinx.android.synthetic.main.items_fragment.view.*
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * list is the candidate item list; forceRefresh skips the content check.
 */
class ItemsUpdater(val view: View, val fragment: ItemsFragment, val forceRefresh: Boolean, val list: ArrayList<ListItem>): Runnable  {

    override fun run() {
        view.findViewById<SwipeRefreshLayout>(R.id.items_swipe_refresh)?.apply {
            isRefreshing = false
        }
        // ArrayList hash codes come from the elements, so an unforced list with the same contents
        // as fragment.items counts as unchanged and nothing is rebuilt.
        if (forceRefresh || list.hashCode() != fragment.items.hashCode()) {
            fragment.items = (list)
            if (fragment.firstLoad) {
                // The first rebuild seeds the breadcrumb stack with the starting path.
                fragment.pathStack.add(fragment.currentPath)
                fragment.apply {
                    firstLoad = false
                }
            }
            val recyclerView = view.findViewById<RecyclerView>(R.id.my_recyclerView)
            // With one crumb or none, the breadcrumb bar is hidden.
            if (fragment.pathStack.size <= 1) {
                recyclerView?.let { ViewKt.beGone(it) }
            } else {
                recyclerView?.let { ViewKt.beVisible(it) }
            }
            fragment.adapter = FolderPathAdapter(fragment.pathStack,
                fragment,
                fragment.activity!!
            )
            view.findViewById<RecyclerView>(R.id.my_recyclerView)?.layoutManager = LinearLayoutManager(fragment.activity, LinearLayoutManager.HORIZONTAL, false)
            view.findViewById<RecyclerView>(R.id.my_recyclerView)?.adapter = fragment.adapter
            val context = fragment.activity
            // The cast throws unless the host is a FileManagerMainActivity.
            val fileMainActivity = context as FileManagerMainActivity
            val folders = fragment.folders
            val bottomNavigationView = view.findViewById<View>(R.id.bottomnavigation)
            val itemsRecyclerView = view.items_list
            val multiSelect: Boolean = fragment.multiSelect
            // Both click handlers share this updater to reach the fragment; only the chunk 1
            // handler acts on taps.
            val itemsAdapter = ItemsAdapter(
                fileMainActivity,
                folders,
                null,
                bottomNavigationView,
                fragment.items,
                fragment,
                itemsRecyclerView,
                multiSelect,
                null,
                ItemClickHandler(0, this),
                ItemClickHandler(1, this)
            )
            itemsAdapter.recyclerView.setupZoomListener(fragment.zoomListener)
            view.items_list.adapter = itemsAdapter
            // When no state was saved for this path, null is passed.
            fragment.getGridLayoutManager().onRestoreInstanceState(
                fragment.scrollStates[fragment.currentPath]
            )
        }
    }
}
