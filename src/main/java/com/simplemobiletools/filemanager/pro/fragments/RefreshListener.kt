package com.simplemobiletools.filemanager.pro.fragments

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.items_fragment.view.*
import app.text.FileManagerState

class RefreshListener(val view: View, val fragment: ItemsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // While FileManagerState.refreshDisabled is set, the swipe is cancelled without reloading.
        // Otherwise the current view is refreshed from disk.
        if (FileManagerState.refreshDisabled) {
            view.items_swipe_refresh.isRefreshing = false
        } else {
            fragment.setLoading(false)
        }
    }
}
