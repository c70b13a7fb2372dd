/*
 * Turns a tap on a file-list entry into an action on the ItemsFragment reached through the
 * ItemsUpdater. A folder is pushed onto the fragment's breadcrumb stack and opened. A file goes
 * one of two ways: in file or audio pick mode it is returned to the calling app with a read grant
 * on a content URI; otherwise it is opened with another app. Only a handler built with chunk 1
 * acts; any other chunk makes invoke do nothing.
 */
package com.simplemobiletools.filemanager.pro.fragments

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import androidx.core.view.MenuItemCompat
import com.simplemobiletools.commons.extensions.StringKt
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity
import com.simplemobiletools.filemanager.pro.tryOpenPathIntent
import java.io.File
import app.io.ConfigFactory
import app.io.ContextHelpers
import app.model.FileDirItem
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * chunk selects the behaviour, and updater supplies the fragment whose state is read and changed.
 */
class ItemClickHandler(val chunk: Int, val updater: ItemsUpdater) : Function1<Any, Unit> {

    override fun invoke(any: Any) {

            when (chunk) {
                1 -> updater.fragment.apply {
                    // The cast throws ClassCastException for anything that is not a FileDirItem,
                    // so callers must pass list entries of that type.
                    val fileDirItem = any as FileDirItem
                    if (fileDirItem.isDirectory) {
                        // Pushed before opening, so the breadcrumb bar that ItemsUpdater rebuilds
                        // already contains the new folder.
                        pathStack.add(fileDirItem.path)
                        val fileMainActivity = activity as? FileManagerMainActivity
                        if (fileMainActivity != null) {
                            busy = pendingCollapse
                            fileMainActivity.searchMenuItem?.let {
                                MenuItemCompat.collapseActionView(it)
                            }
                        }
                        openPath(fileDirItem.path)
                    } else {
                        val path = fileDirItem.path
                        val file = File(path)
                        // Pick modes win over opening: file pick mode is checked first, then audio
                        // pick mode.
                        if (pickFileMode) {
                            val act = (activity as FileManagerMainActivity)
                            // The caller receives a content URI under the app's provider authority
                            // rather than a raw file path.
                            val uri = ContextHelpers.getFilePublicUri(act, file, "shareit.sharekar.midrop.easyshare.copydata.provider")
                            val mimetype = StringKt.getMimeType(path)
                            val intent = Intent()
                            intent.setDataAndType(uri, mimetype)
                            // Assigning flags replaces any others, leaving only the read grant the
                            // receiving app needs to open the URI.
                            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            act.setResult(Activity.RESULT_OK, intent)
                            // Finishing the activity delivers the result to the app that started
                            // the pick.
                            act.finish()
                        } else if (pickAudioMode) {
                            // Files that fail the isAudioSlow check are not returned. The user gets a
                            // message and the picker stays open.
                            if (StringKt.isAudioSlow(path)) {
                                val act = activity as FileManagerMainActivity
                                val uri = ContextHelpers.getFilePublicUri(act, file, "shareit.sharekar.midrop.easyshare.copydata.provider")
                                val mimetype = StringKt.getMimeType(path)
                                val intent = Intent()
                                intent.setDataAndType(uri, mimetype)
                                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                // Ringtone pickers read the chosen sound from this extra, so the
                                // URI is set both as the intent data and here.
                                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri)
                                act.setResult(Activity.RESULT_OK, intent)
                                act.finish()
                            } else {
                                activity?.let {
                                    ConfigFactory.showMessage(it, R.string.select_audio_file, 0, 2)
                                }
                            }
                        } else {
                            // The non-null assertion throws if the fragment is detached when the
                            // tap arrives.
                            activity!!.tryOpenPathIntent(path, false)
                        }
                    }
                }
            }

    }
}
