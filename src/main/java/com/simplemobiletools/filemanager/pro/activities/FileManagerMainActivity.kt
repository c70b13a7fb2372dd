package com.simplemobiletools.filemanager.pro.activities

import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import app.ui.folder.CreateFolderDialog
import com.simplemobiletools.commons.activities.BaseSimpleActivity
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.filemanager.pro.config
import com.simplemobiletools.filemanager.pro.fragments.ItemsFragment
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * The file manager screen. Started by MainActivity for request 101 with the files already chosen
 * ("selectedList") and the number chosen in its tabs ("count"), it lists the storage root in
 * multi-select mode and returns "selectedList". Started with GET_CONTENT or RINGTONE_PICKER it
 * picks one file; otherwise a tap opens the file in another app.
 */
class FileManagerMainActivity : BaseSimpleActivity() {
    var searchMenuItem: MenuItem? = null
    var selectedList = ArrayList<ListItem>()
    var count = 0
    lateinit var fragment: ItemsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_manager)
        intent.getParcelableArrayListExtra<ListItem>("selectedList")?.let { selectedList = it }
        count = intent.getIntExtra("count", 0)
        fragment = ItemsFragment()
        fragment.multiSelect = intent.hasExtra("selectedList")
        fragment.pickFileMode = intent.action == Intent.ACTION_GET_CONTENT
        fragment.pickAudioMode = intent.action == RingtoneManager.ACTION_RINGTONE_PICKER
        supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commitNow()

        findViewById<View>(R.id.create_folder).setOnClickListener {
            CreateFolderDialog(this, getString(R.string.fm_create), getString(R.string.fm_cancel), fragment.currentPath) {
                if (it) fragment.setLoading(false)
            }
        }
        val send = findViewById<Button>(R.id.send_selected)
        send.visibility = if (fragment.multiSelect) View.VISIBLE else View.GONE
        send.setOnClickListener { finishWithSelection(RESULT_OK) }
        updateSelection()
    }

    // The fragment's views exist once the activity has started.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fragment.openPath(config.storagePath)
        fragment.setupGridLayout()
    }

    fun updateSelection() {
        findViewById<Button>(R.id.send_selected).text = getString(R.string.fm_send, count + selectedList.size)
    }

    // MainActivity reads "selectedList" from every result, so a cancelled pick still carries it.
    override fun onBackPressed() {
        if (fragment.multiSelect) finishWithSelection(RESULT_CANCELED) else super.onBackPressed()
    }

    private fun finishWithSelection(resultCode: Int) {
        setResult(resultCode, Intent().putParcelableArrayListExtra("selectedList", selectedList))
        finish()
    }
}
