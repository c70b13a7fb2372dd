package com.simplemobiletools.filemanager.pro.fragments

import app.filelist.TaskRunner
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.filemanager.pro.isPathOnRoot
import com.stericson.RootShell.RootShell
import java.io.File

/**
 * Reads the folder at path in the background: one row per entry that createListItem keeps,
 * folders first, then by name, and hands them to the callback.
 */
class ItemsLoader(val fragment: ItemsFragment, val path: String, val callback: ItemsLoadedCallback) : Runnable {
    override fun run() {
        // Folders off the phone's storage are read through the root shell when there is one.
        if (fragment.context!!.isPathOnRoot(path) && RootShell.isRootAvailable()) {
            TaskRunner(fragment.activity!!).listFolder(path, callback)
            return
        }
        val items = ArrayList<ListItem>()
        val lastModified = HashMap<String, Long>()
        File(path).listFiles()?.forEach { file ->
            fragment.createListItem(file, false, lastModified)?.let { items.add(it) }
        }
        items.sortWith(compareBy({ !it.mIsDirectory }, { it.mName.lowercase() }))
        callback(path, items)
    }
}
