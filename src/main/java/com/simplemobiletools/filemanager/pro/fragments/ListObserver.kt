/*
 * Receives a media list from MediaListViewModel and shows it through the fragment's cache.
 */
package com.simplemobiletools.filemanager.pro.fragments

import androidx.lifecycle.Observer
import com.simplemobiletools.commons.models.ListItem

class ListObserver(val chunk: Int, val instance: Any) : Observer<Any?> {
    override fun onChanged(items: Any?) {
        // A null or empty list leaves the previous cache untouched.
        val list = items as List<*>?
        if (!list.isNullOrEmpty()) {
            (instance as ItemsFragment).apply {
                itemsCache = list as ArrayList<ListItem>
                setLoading(true)
            }
        }
    }
}
