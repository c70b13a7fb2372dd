package com.simplemobiletools.filemanager.pro.fragments

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.items_fragment.view.*
import app.text.c

class RefreshListener(val view: View, val fragment: ItemsFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // While c.f is set, the swipe is cancelled without reloading. Otherwise the current view
        // is refreshed from disk.
        if (c.f) {
            view.items_swipe_refresh.isRefreshing = false
        } else {
            fragment.setLoading(false)
        }
    }
}
