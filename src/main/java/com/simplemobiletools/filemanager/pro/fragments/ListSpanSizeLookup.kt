package com.simplemobiletools.filemanager.pro.fragments

import androidx.recyclerview.widget.GridLayoutManager

/** In the list every row is one span wide. */
class ListSpanSizeLookup(val fragment: ItemsFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = 1
}
