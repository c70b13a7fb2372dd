package com.simplemobiletools.filemanager.pro.fragments

import com.simplemobiletools.commons.models.ListItem

class ItemsLoadedCallback(val fragment: ItemsFragment) : (String, ArrayList<ListItem>) -> Unit {
    override fun invoke(path: String, items: ArrayList<ListItem>) {
        // A folder that finished loading after the user moved on is not shown.
        if (path == fragment.currentPath) {
            fragment.displayItems(items, false)
        }
    }
}
