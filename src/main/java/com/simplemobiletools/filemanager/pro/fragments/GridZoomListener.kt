package com.simplemobiletools.filemanager.pro.fragments

import com.simplemobiletools.commons.views.MyGridLayoutManager
import com.simplemobiletools.commons.views.MyRecyclerView

/** In the grid, spreading the fingers shows fewer, larger columns and pinching shows more. */
class GridZoomListener(val fragment: ItemsFragment, val layoutManager: MyGridLayoutManager) : MyRecyclerView.MyZoomListener {
    override fun zoomIn() {
        if (layoutManager.spanCount > 1) {
            fragment.decreaseColumns()
        }
    }

    override fun zoomOut() {
        if (layoutManager.spanCount < 10) {
            fragment.increaseColumns()
        }
    }
}
