package com.simplemobiletools.filemanager.pro

import android.app.Activity
import android.content.Context
import app.filelist.AppPreferences
import app.files.open.OpenFile
import app.io.ConfigFactory
import app.io.ContextHelpers
import app.io.StorageChecks

val Context.config: AppPreferences get() = ConfigFactory.getConfig(this)

/** Paths off the phone's storage, its SD card and a USB device are reached through the root shell. */
fun Context.isPathOnRoot(path: String): Boolean {
    val sdCard = ContextHelpers.getSDCardPath(this)
    return !(path.startsWith(config.storagePath) || (sdCard.isNotEmpty() && path.startsWith(sdCard)) || StorageChecks.isPathOnOTG(this, path))
}

/** Opens the file in another app, as its own mime type. */
fun Activity.tryOpenPathIntent(path: String, forceChooser: Boolean) {
    OpenFile(this, path, 0, this, forceChooser).invoke()
}
