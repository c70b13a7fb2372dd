package com.simplemobiletools.filemanager.pro.fragments

import androidx.recyclerview.widget.GridLayoutManager

/** In the grid, the tiles row (position 0) and section titles take the whole width. */
class GridSpanSizeLookup(val fragment: ItemsFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val sectionTitle = fragment.items.getOrNull(position - 1)?.isSectionTitle == true
        return if (position == 0 || sectionTitle) fragment.getGridLayoutManager().spanCount else 1
    }
}
