/*
 * Runs a nearby file-sharing screen. It checks storage and location permission through
 * PermissionActivity, then either starts advertising at once (opened with "fromHome") or builds a
 * tabbed file picker with a side drawer. Picks reach fileList from FileInfoViewModel's LiveData
 * and reach fileManagerList from the file manager activity. The send button checks that GPS is on,
 * then either returns the picks as TaskDataClass results (filechooser mode) or starts discovery
 * through ConnectionManager. The flags isConnected, isDiscovering, isAdvertising and
 * connectionInitiated, together with endpointId, are shared with stopPrevious, which tears down
 * Nearby state. ProgressFragment sits over main_container while a transfer runs.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.simplemobiletools.commons.models.ListItem
import com.simplemobiletools.filemanager.pro.activities.FileManagerMainActivity
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.Payload
import app.io.ConfigFactory
import app.io.StorageChecks
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLConnection
import java.util.ArrayList
import shareit.sharekar.midrop.easyshare.copydata.adapters.SectionsPagerAdapter
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass
import shareit.sharekar.midrop.easyshare.copydata.fragments.ProgressFragment
import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite
import shareit.sharekar.midrop.easyshare.copydata.fragments.ScanningFragment
import shareit.sharekar.midrop.easyshare.copydata.listeners.UpdateViewListener
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class MainActivity : AppCompatActivity(), UpdateViewListener {
    /**
     * Set from the "connect_to_computer" extra. When true, sending returns the picked files
     * through setResult and finishes instead of connecting, and back returns RESULT_CANCELED.
     */
    var filechooser = false
    /**
     * True once startTransferring starts discovery and false after startAdvertising. It is passed
     * to ProgressFragment.instance and chooses which branch shareAgain takes.
     */
    var isDiscoverer = false
    /**
     * Read and cleared by stopPrevious, which stops advertising only while this is true. This
     * class never sets it to true itself.
     */
    var isAdvertising = false
    /**
     * Read and cleared by stopPrevious, which stops discovery only while this is true. This class
     * never sets it to true itself.
     */
    var isDiscovering = false
    /**
     * Cleared on every send click and set by shareAgain.
     */
    var sharingAgain = false
    /**
     * True while items are picked. While it is set, back and the home option clear the picks
     * instead of leaving the screen.
     */
    var selectingItems = false
    /**
     * When true, the History tab (position 0) is selected at start instead of Videos (position 1).
     */
    var showHistory = false
    /**
     * Items returned by the file manager activity under request 101. Their count is added to
     * selectedCount for the count label, and they are sent along with fileList.
     */
    var fileManagerList: ArrayList<ListItem>? = ArrayList()
    var deviceName: String? = ""
    /**
     * The Nearby endpoint that every reject, disconnect and payload call here addresses. It starts
     * empty.
     */
    var endpointId = ""
    /**
     * The ProgressFragment most recently added by showProgress. It receives the failure,
     * disconnect and file-list callbacks.
     */
    var fragment: ProgressFragment? = null
    /**
     * Gates payload sends in onViewUpdated and the disconnect in stopPrevious. It is cleared
     * whenever a running task is dismissed.
     */
    var isConnected = false
    /**
     * A copy of FileInfoViewModel's files, filled by the observer that onSendClick registers. It
     * is set to null after a finished transfer is dismissed, and startTransferring treats null as
     * empty.
     */
    var fileList: ArrayList<FileMetaData>? = ArrayList()
    var sectionsPagerAdapter: SectionsPagerAdapter? = null
    /**
     * The drawer entry clicked last. It is acted on only in onDrawerClosed and reset to -1
     * whenever the drawer opens, so closing the drawer without a click launches nothing.
     */
    var mChoosenItem: Int? = 0
    var toggle: ActionBarDrawerToggle? = null
    var connectionClient: ConnectionManager? = null
    /**
     * The count last reported by onSelected. It is added to fileManagerList's size for the label
     * and passed to the file manager as "count".
     */
    private var selectedCount = 0
    var fromHome = false
    var hasLocationPermission = false
    var hasStoragePermission = false
    var sharedPreferences: SharedPreferences? = null
    private var location_permission: Array<String>? = null
    /**
     * When true, stopPrevious rejects the pending connection on endpointId once, then clears this
     * flag.
     */
    var connectionInitiated = false

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then flushes. Both streams are
     * closed in finally even when a read or write throws, so the caller must not use either stream
     * afterwards.
     */
    @Throws(IOException::class)
    fun copyStream(input: InputStream, out: OutputStream) {
        try {
            val bytes = ByteArray(1024)
            var count: Int
            while (input.read(bytes).also { count = it } != -1) {
                out.write(bytes, 0, count)
            }
            out.flush()
        } finally {
            input.close()
            out.close()
        }
    }

    /**
     * Reads three boolean extras, then gates setup on permissions. Missing storage permission
     * launches PermissionActivity with "STORAGE"; otherwise missing location permission launches
     * it with "LOCATION". Only when both permissions are already held does initializeView run
     * here. Otherwise onActivityResult runs it on RESULT_OK or finishes the activity. setListeners
     * runs in every case, so the header buttons are wired even before permission arrives.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (intent.getBooleanExtra("fromHome", false)) {
            fromHome = true
        }

        if (intent.getBooleanExtra("connect_to_computer", false)) {
            filechooser = true
        }

        if (intent.getBooleanExtra("showHistory", false)) {
            showHistory = true
        }
        hasStoragePermission =
            (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
        if (!hasStoragePermission) {
            val intent = Intent(this, PermissionActivity::class.java)
            intent.putExtra("permission", "STORAGE")
            // Both permission requests share code 100, so a RESULT_OK for either one goes straight
            // to initializeView.
            startActivityForResult(intent, 100)
        } else {
            // On Android 10 and above, fine location is checked; below that, coarse location. The
            // chosen permission is also stored in location_permission.
            if (atLeastAndroidQ) {
                hasLocationPermission = ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                location_permission = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            } else {
                hasLocationPermission = ContextCompat.checkSelfPermission(
                    applicationContext, Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                location_permission = arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            }
            if (!hasLocationPermission) {
                val intent = Intent(this, PermissionActivity::class.java)
                intent.putExtra("permission", "LOCATION")
                startActivityForResult(intent, 100)
            } else {
                initializeView()
            }
        }

        setListeners()
    }

    /**
     * Evaluated once when the activity is constructed. Property initializers run before onCreate,
     * so onCreate can read this despite the declaration order.
     */
    private val atLeastAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /**
     * Loads the profile preferences and wires the logo to open or close the drawer. Then it either
     * starts advertising (fromHome, with no tabs built) or builds the picker tabs and pager. After
     * that it sets up the drawer toggle, the drawer entries and the header name. It runs once
     * permissions are known to be held, from onCreate or from onActivityResult.
     */
    private fun initializeView() {
        sharedPreferences = getSharedPreferences(AppUtils.KEY_FOR_PROFILE_NAME, Context.MODE_PRIVATE)
        if (findViewById<ImageView>(R.id.logo) != null) findViewById<ImageView>(R.id.logo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    FirebaseAnalyticsUtils.sendEvent(
                        this@MainActivity,
                        "hamberger_open",
                        "hamberger_open"
                    )
                    val open = findViewById<DrawerLayout>(R.id.drawer_layout)
                        ?.isDrawerOpen(findViewById<NavigationView>(R.id.nav_view))!!
                    if (open) {
                        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
                    } else {
                        findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.START)
                    }
                }
            })

        // In fromHome mode no tabs or pager adapter are created; the screen only advertises.
        if (fromHome) {
            startAdvertising()
        } else {
            // Tab positions run from History at 0 to File Manager at 7. The pager adapter receives
            // tabCount, 8 here, and the initial selection below picks by these positions.
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("History")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("Videos")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("PDFs")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("Documents")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("Photos")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("Music")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("Apps")
            )
            findViewById<TabLayout>(R.id.tabs).addTab(
                findViewById<TabLayout>(R.id.tabs).newTab().setText("File Manager")
            )

            findViewById<TabLayout>(R.id.tabs).tabGravity = TabLayout.GRAVITY_CENTER

            sectionsPagerAdapter = SectionsPagerAdapter(
                supportFragmentManager,
                findViewById<TabLayout>(R.id.tabs).tabCount,
                this
            )

            if (findViewById<ViewPager>(R.id.view_pager) != null) findViewById<ViewPager>(R.id.view_pager).adapter =
                sectionsPagerAdapter

            // Pager swipes move the tab indicator. The tab listener just below does the reverse,
            // setting the pager's currentItem when a tab is tapped.
            if (findViewById<ViewPager>(R.id.view_pager) != null) findViewById<ViewPager>(R.id.view_pager)
                .addOnPageChangeListener(
                    TabLayout.TabLayoutOnPageChangeListener(
                        findViewById<TabLayout>(
                            R.id.tabs
                        )
                    )
                )

            if (findViewById<TabLayout>(R.id.tabs) != null) findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        if (findViewById<ViewPager>(R.id.view_pager) != null) findViewById<ViewPager>(
                            R.id.view_pager
                        ).currentItem = tab.position
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {}
                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
            // Selecting a tab drives the pager through the listener registered just above, so this
            // must come after it.
            if (showHistory) {
                findViewById<TabLayout>(R.id.tabs).selectTab(findViewById<TabLayout>(R.id.tabs)?.getTabAt(0))
            } else {
                findViewById<TabLayout>(R.id.tabs).selectTab(findViewById<TabLayout>(R.id.tabs)?.getTabAt(1))
            }
        }

        toggle = ActionBarDrawerToggle(
            this,
            findViewById<DrawerLayout>(R.id.drawer_layout),
            R.string.text_navigationDrawerOpen,
            R.string.text_navigationDrawerClose
        )
        // Each drawer entry only records its choice and closes the drawer. The matching activity
        // starts in onDrawerClosed, after the drawer has finished closing.
        if (findViewById<LinearLayout>(R.id.connect_to_computer) != null) {
            findViewById<LinearLayout>(R.id.connect_to_computer)
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View) {
                        mChoosenItem = shareit.sharefiles.filetransfer.easyshare.copydata.R.id.connect_to_computer
                        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
                    }
                })
        }
        if (findViewById<LinearLayout>(R.id.more_apps) != null) {
            findViewById<LinearLayout>(R.id.more_apps).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    mChoosenItem = shareit.sharefiles.filetransfer.easyshare.copydata.R.id.more_apps
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
                }
            })
        }
        if (findViewById<LinearLayout>(R.id.about_us) != null) {
            findViewById<LinearLayout>(R.id.about_us).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    mChoosenItem = shareit.sharefiles.filetransfer.easyshare.copydata.R.id.about_us
                    findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
                }
            })
        }
        if (findViewById<DrawerLayout>(R.id.drawer_layout) != null) findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(toggle!!)
        // Shows the drawer icon in the action bar and syncs it with the drawer's current open or
        // closed state.
        toggle?.isDrawerIndicatorEnabled = true
        toggle?.syncState()
        if (findViewById<DrawerLayout>(R.id.drawer_layout) != null) findViewById<DrawerLayout>(R.id.drawer_layout)
            .addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerClosed(drawerView: View) {
                    // Launches WebShare, MoreApps or AboutUs according to mChoosenItem. The values
                    // -1 (set on open) and 0 (initial) launch nothing.
                    if (mChoosenItem != null && mChoosenItem == shareit.sharefiles.filetransfer.easyshare.copydata.R.id.connect_to_computer) {
                        val intent = Intent(this@MainActivity, WebShare::class.java)
                        startActivity(intent)
                    } else if (mChoosenItem != null && mChoosenItem == shareit.sharefiles.filetransfer.easyshare.copydata.R.id.more_apps) {
                        val intent = Intent(this@MainActivity, MoreApps::class.java)
                        startActivity(intent)
                    } else if (mChoosenItem != null && mChoosenItem == shareit.sharefiles.filetransfer.easyshare.copydata.R.id.about_us) {
                        val intent = Intent(this@MainActivity, AboutUs::class.java)
                        startActivity(intent)
                    }
                }

                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    mChoosenItem = -1
                }
            })
        // Shows the saved profile name, or Build.MODEL when no name has been saved.
        if (findViewById<TextView?>(R.id.header_default_device_name_text) != null) findViewById<TextView>(
            R.id.header_default_device_name_text
        ).text = sharedPreferences?.getString(
            AppUtils.KEY_FOR_PROFILE_NAME,
            Build.MODEL.toString()
        )
    }

    /**
     * Handles the recent icon. In fromHome mode it tears down connections and returns to
     * HomeActivity. Otherwise it removes every ProgressFragment and ScanningFragment. hasTask ends
     * as the kind of the last match in list order: [Scanning, Progress] gives 2, while [Progress,
     * Scanning] gives 1.
     */
    private fun removeProcessFragment() {
        if (fromHome) {
            stopPrevious()
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
            return
        }
        var hasTask = 0
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is ProgressFragment) {
                hasTask = 2
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            } else if (fragment is ScanningFragment) {
                hasTask = 1
                val transaction = supportFragmentManager.beginTransaction()
                transaction.remove(fragment)
                transaction.commit()
            }
        }
        if (hasTask != 0) {

            // The reject and disconnect go to endpointId whatever the flags say. stopPrevious then
            // handles discovery and advertising by their flags.
            Nearby.getConnectionsClient(this).rejectConnection(endpointId)
            Nearby.getConnectionsClient(this).disconnectFromEndpoint(endpointId)
            val dataViewModel = ViewModelProvider(this).get(
                DataViewModel::class.java
            )
            isConnected = false
            findViewById<View>(R.id.rl_tab)?.visibility = View.VISIBLE

            stopPrevious()
            // Only a dismissed transfer (2) reloads every category list and drops all picks, so
            // closing a scan (1) keeps the user's selection.
            if (hasTask == 2) {
                findViewById<TextView>(R.id.countText)?.text = "0"
                dataViewModel.loadVideos()
                dataViewModel.loadImages()
                dataViewModel.loadApks()
                dataViewModel.loadTransferredFiles()
                dataViewModel.loadAudios()
                dataViewModel.loadDocx()
                dataViewModel.loadPdfs()


                val fileInfoViewModel = ViewModelProvider(this).get(
                    FileInfoViewModel::class.java
                )
                fileInfoViewModel.clearAll()

                // Setting fileList to null makes the next startTransferring rely on
                // fileManagerList, which is also emptied here.
                fileList = null
                selectedCount = 0
                if (fileManagerList != null) {
                    fileManagerList!!.clear()
                }
            }
            toggle?.isDrawerIndicatorEnabled = true
            findViewById<ImageView>(R.id.img_recent)?.visibility = View.GONE
        }
    }

    /**
     * Locks the drawer closed when disabled and hides the toggle's drawer icon. toggle!! requires
     * initializeView to have run first.
     */
    private fun setDrawerEnabled(enabled: Boolean) {
        val lockMode =
            if (enabled) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(lockMode)
        toggle!!.isDrawerIndicatorEnabled = enabled
    }

    /**
     * Wires the recent icon, the profile editor and the send button. Each view is null-checked, so
     * a layout without one of them is skipped.
     */
    private fun setListeners() {
        if (findViewById<ImageView>(R.id.img_recent) != null) {
            findViewById<ImageView>(R.id.img_recent)
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View) {
                        removeProcessFragment()
                    }
                })
        }
        if (findViewById<View>(R.id.rl_edit) != null) {
            findViewById<View>(R.id.rl_edit).setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    // Opens a dialog prefilled with the saved name, or Build.MODEL. Save puts the
                    // text in the header and in the preferences under KEY_FOR_PROFILE_NAME. The
                    // remove button's listener is empty, so like Close it only dismisses the
                    // dialog.
                    val layoutInflaterAndroid = LayoutInflater.from(
                        this@MainActivity
                    )
                    val mView = layoutInflaterAndroid
                        .inflate(R.layout.edit_profile_dialog, null)
                    val alertDialogBuilderUserInput = AlertDialog.Builder(
                        this@MainActivity
                    )
                    alertDialogBuilderUserInput.setView(mView)

                    val userInputDialogEditText = mView
                        .findViewById<EditText>(R.id.editText)
                    userInputDialogEditText.setText(
                        sharedPreferences?.getString(
                            AppUtils.KEY_FOR_PROFILE_NAME,
                            Build.MODEL.toString()
                        )
                    )
                    alertDialogBuilderUserInput
                        .setNegativeButton(
                            R.string.butn_remove,
                            object : DialogInterface.OnClickListener {
                                public override fun onClick(dialogBox: DialogInterface, id: Int) {}
                            })
                        .setPositiveButton(
                            R.string.butn_save,
                            object : DialogInterface.OnClickListener {
                                public override fun onClick(dialogBox: DialogInterface, id: Int) {
                                    if (findViewById<TextView?>(R.id.header_default_device_name_text) != null) findViewById<TextView>(
                                        R.id.header_default_device_name_text
                                    ).text = userInputDialogEditText.text
                                    // sharedPreferences is null until initializeView runs. Before
                                    // permission is granted, Save therefore updates only the
                                    // header and stores nothing.
                                    val editor = sharedPreferences?.edit()
                                    editor?.putString(
                                        AppUtils.KEY_FOR_PROFILE_NAME,
                                        userInputDialogEditText.text.toString()
                                    )
                                    editor?.apply()
                                }
                            }).setNeutralButton(R.string.butn_close, null)

                    val alertDialogAndroid = alertDialogBuilderUserInput.create()


                    alertDialogAndroid.show()
                }
            })
        }
        if (findViewById<View>(R.id.send_final_image) != null) {
            findViewById<View>(R.id.send_final_image)
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View) {
                        onSendClick()
                    }
                })
        }
    }

    /**
     * Registers an observer on FileInfoViewModel.files and copies a non-empty list into a fresh
     * fileList, or empties fileList. LiveData hands an active observer its current value, which is
     * how fileList is filled before startTransferring reads it. If GPS is off, the user is sent to
     * location settings under request 500, and onActivityResult re-checks GPS there.
     */
    private fun onSendClick() {
        sharingAgain = false

        val model = ViewModelProvider(this).get(FileInfoViewModel::class.java)
        val files = model.files
        files?.observe(this, object : Observer<List<FileMetaData?>?> {
            override fun onChanged(fileMetaData: List<FileMetaData?>?) {
                if (fileMetaData != null && !fileMetaData.isEmpty()) {
                    fileList = ArrayList()
                    for (item in fileMetaData) {
                        if (fileList != null) {
                            // Every entry must be non-null; a null entry throws here.
                            fileList!!.add(item!!)
                        }
                    }
                } else {
                    if (fileList != null) {
                        fileList!!.clear()
                    }
                }
            }
        })


        var gps_enabled = false

        val lm = getSystemService(LOCATION_SERVICE) as LocationManager

        // Any exception from the provider check is swallowed and treated as GPS being off.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ignored: Exception) {
        }

        if (!gps_enabled) {

            AlertDialog.Builder(this)
                .setMessage(R.string.gps_network_not_enabled)
                .setPositiveButton(R.string.turn_on, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        this@MainActivity.startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            500
                        )
                    }

                })
                .setNegativeButton(R.string.Cancel, null)
                .show()

        } else {
            startTransferring()
        }

    }

    /**
     * Ends the picker's selection. The label then shows only the file-manager picks: three of them
     * show "3", and a null list shows nothing.
     */
    fun onNothingSelected() {
        selectingItems = false
        selectedCount = 0
        if (findViewById<View?>(R.id.countText) != null) {
            val countText = findViewById<TextView>(R.id.countText)
            countText?.text = fileManagerList?.size?.toString()
        }
        toggle?.isDrawerIndicatorEnabled = true
    }

    /**
     * The label shows file-manager picks plus selectedCount: two plus five gives "7".
     * fileManagerList must be non-null here. Selection mode also hides the drawer icon, so the
     * home button clears picks instead of opening the drawer.
     */
    fun onSelected(selectedCount: Int) {
        if (findViewById<View?>(R.id.countText) != null) {
            val countText = findViewById<TextView>(R.id.countText)
            countText.text = (fileManagerList!!.size + selectedCount).toString()
        }
        this.selectedCount = selectedCount
        this.title = getString(R.string.select_items)
        selectingItems = true
        toggle?.isDrawerIndicatorEnabled = false
    }

    /**
     * Stops with a custom toast only when both fileList and fileManagerList are null or empty. In
     * filechooser mode it builds one TaskDataClass per picked file and hands the list back to the
     * caller. Otherwise it stops earlier Nearby work and starts discovery as the discovering side.
     */
    private fun startTransferring() {
        val fileMetaDataList = fileList
        if (fileMetaDataList == null || fileMetaDataList.size == 0) {
            if (fileManagerList == null || fileManagerList!!.size == 0) {
                val toast = Toast(this)
                toast.duration = Toast.LENGTH_SHORT
                val inflater = LayoutInflater.from(this)
                val view: View = inflater.inflate(R.layout.custom_toast, null)
                val messageTextView = view.findViewById<TextView>(R.id.tv_toast)
                messageTextView.text = getString(R.string.select_some_files)
                toast.view = view
                toast.show()
                return
            }
        }
        if (filechooser) {
            val list = ArrayList<TaskDataClass>()
            // One group name of "group_" plus a random double is shared by every entry of this
            // send. Each entry also gets its own random string.
            val groupName = "group_" + Math.random()
            for (metaData in fileList!!) {
                val random = Math.random().toString()
                // File.length returns 0 for a missing file, so such an entry goes out with size 0.
                val size: Long = File(metaData.path!!).length()
                val sizeInString = Utility.format(size, 1)
                // APK entries carry their icon as a bitmap: a BitmapDrawable is used directly and
                // any other drawable is rendered by MainInvite.drawableToBitmap. Other entries
                // carry a null bitmap and the imageUri from the metadata.
                if (metaData.type == "apk") {
                    var bitmap: Bitmap? = null
                    val pd: Drawable? = metaData.icon
                    if (pd is BitmapDrawable) {
                        bitmap = pd.bitmap
                    } else {
                        bitmap = MainInvite.drawableToBitmap(pd!!)
                    }
                    list.add(
                        TaskDataClass(
                            metaData.name!!,
                            metaData.path!!,
                            sizeInString,
                            true,
                            false,
                            metaData.type,
                            metaData.imageUri,
                            bitmap,
                            random,
                            "0B",
                            groupName,
                            size,
                            false,
                            false
                        )
                    )
                } else {
                    list.add(
                        TaskDataClass(
                            metaData.name!!,
                            metaData.path!!,
                            sizeInString,
                            true,
                            false,
                            metaData.type,
                            metaData.imageUri,
                            null,
                            random,
                            "0B",
                            groupName,
                            size,
                            false,
                            false
                        )
                    )
                }
            }
            for (file in fileManagerList!!) {
                val random = Math.random().toString()
                val size: Long = File(file.path!!).length()
                val sizeInString = Utility.format(size, 1)
                // ListItem has no type here, so the type comes from the file name through
                // getFileTypeFromName and may be null.
                val type = getFileTypeFromName(file.name!!)
                if (type == "apk") {

                    // audioImageUri is used first. Otherwise getImagePathToLoad returns the APK's
                    // icon Drawable, or the path when the archive cannot be read.
                    var data: Any? = file.audioImageUri
                    if (data == null) {
                        data = getImagePathToLoad(file.path!!)
                    }
                    val bitmap: Bitmap
                    if (data is BitmapDrawable) {
                        bitmap = data.bitmap
                    } else {
                        // An archive that cannot be read gives back its path, and goes with the
                        // default app icon.
                        val drawable = data as? Drawable ?: packageManager.defaultActivityIcon
                        bitmap = MainInvite.drawableToBitmap(drawable)
                    }
                    list.add(
                        TaskDataClass(
                            file.name!!,
                            file.path!!,
                            sizeInString,
                            true,
                            false,
                            "apk",
                            null,
                            bitmap,
                            random,
                            "0B",
                            groupName,
                            size,
                            false,
                            false
                        )
                    )
                } else {
                    // data is audioImageUri, the plain path or an OTG document URI string.
                    // Uri.parse on a plain path such as "/storage/a.mp3" yields a Uri with no
                    // scheme.
                    var data: Any? = file.audioImageUri
                    if (data == null) {
                        data = getImagePathToLoad(file.path!!)
                    }
                    list.add(
                        TaskDataClass(
                            file.name!!,
                            file.path!!,
                            sizeInString,
                            true,
                            false,
                            type,
                            Uri.parse(data.toString()),
                            null,
                            random,
                            "0B",
                            groupName,
                            size,
                            false,
                            false
                        )
                    )
                }
            }
            // The list goes back to the calling activity under "fileList" with RESULT_OK, and this
            // activity finishes.
            val returnIntent = Intent()
            returnIntent.putParcelableArrayListExtra("fileList", list)
            setResult(RESULT_OK, returnIntent)
            finish()
            return
        }

        // Earlier advertising, discovery and connections are stopped before a new
        // ConnectionManager starts discovering. isDiscoverer then tells ProgressFragment and
        // shareAgain which side this is.
        stopPrevious()

        isDiscoverer = true
        connectionClient = ConnectionManager(this@MainActivity)
        connectionClient!!.startDiscovery()
    }

    /**
     * The advertising counterpart of the discovery path in startTransferring. It is used in
     * fromHome mode and sets isDiscoverer to false.
     */
    private fun startAdvertising() {
        stopPrevious()
        isDiscoverer = false
        connectionClient = ConnectionManager(this@MainActivity)
        connectionClient!!.startAdvertising()
    }

    /**
     * Scans the attached fragments; break stops at the first ProgressFragment, so hasTask is true
     * only if one is present. The call is then forwarded to the stored fragment, provided it is
     * added.
     */
    fun onDisconnected(shouldRestart: Boolean) {
        var hasTask = false
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            hasTask = fragment is ProgressFragment
            if (hasTask) {
                break
            }
        }
        if (hasTask && fragment?.isAdded!!) {
            fragment?.onDisconnected(shouldRestart)
        }
    }

    /**
     * Adds a new ProgressFragment over main_container on each call and keeps it in fragment.
     * commitAllowingStateLoss lets this commit even after onSaveInstanceState, where a plain
     * commit throws.
     */
    fun showProgress() {
        fragment = ProgressFragment.instance(isDiscoverer, deviceName, this)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.main_container, fragment!!)
        transaction.commitAllowingStateLoss()
    }

    fun onTransferFailed() {
        if (fragment != null) {
            fragment!!.onTransferFailed()
        }
    }

    /**
     * For each file that existed when the filter ran, the inner loop strips missing files from
     * fileList, lowering the connection's file count once per removal; a null count stays null.
     * For [a, b missing, c], b is removed, the count goes from 3 to 2, and "a" and "c" are sent.
     * filter returns a new list, so removing from fileList does not disturb the outer loop.
     */
    override fun onViewUpdated() {
        if (fileList != null) {
            // Names go out only for the files that still exist, the ones left in the list.
            for (file in fileList!!.filter { File(it.path!!).exists() }) {
                val iterator = fileList!!.iterator()
                while (iterator.hasNext()) {
                    val f = iterator.next()
                    if (!File(f.path!!).exists()) {
                        iterator.remove()
                        if (connectionClient != null) {
                            connectionClient!!.setFileCount(
                                if (connectionClient!!.getFileCount() == null) null else connectionClient!!.getFileCount()!! - 1)
                        }
                    }
                }
                if (isConnected) {
                    // The file name goes out as a bytes payload, encoded by toByteArray as UTF-8.
                    val payload = Payload.fromBytes(file.name!!.toByteArray())
                    Nearby.getConnectionsClient(this).sendPayload(endpointId, payload)
                }
            }
        }
    }

    /**
     * Hands the current fileList to the progress fragment once its view exists. Nothing is sent
     * when the list is null.
     */
    override fun viewCreated() {
        if (fileList != null) fragment?.startedSending(
            fileList!!
        )
    }

    /**
     * Hides the tab bar and shows the recent icon for a running task. removeProcessFragment and
     * onBackPressed undo both.
     */
    fun changeTopView() {
        findViewById<View>(R.id.rl_tab)?.visibility = View.GONE
        findViewById<ImageView>(R.id.img_recent)?.beVisible()
    }

    /**
     * Back is handled by priority. fromHome disconnects and returns home, and filechooser cancels.
     * Otherwise a running scan or transfer is dismissed, an active selection is cleared, and with
     * neither the screen returns to HomeActivity. Unlike removeProcessFragment, stopPrevious runs
     * here before the fragment scan, and hasTask again takes the kind of the last match.
     */
    override fun onBackPressed() {
        if (fromHome) {
            Nearby.getConnectionsClient(this).rejectConnection(endpointId)
            Nearby.getConnectionsClient(this).disconnectFromEndpoint(endpointId)
            stopPrevious()

            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else if (filechooser) {
            setResult(RESULT_CANCELED)
            finish()
        } else {
            stopPrevious()
            var hasTask = 0
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is ProgressFragment) {
                    hasTask = 2
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    transaction.commit()
                } else if (fragment is ScanningFragment) {
                    hasTask = 1
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.remove(fragment)
                    transaction.commit()
                }
            }
            if (hasTask != 0) {

                Nearby.getConnectionsClient(this).rejectConnection(endpointId)
                findViewById<ImageView>(R.id.img_recent)?.visibility = View.GONE
                Nearby.getConnectionsClient(this).disconnectFromEndpoint(endpointId)
                isConnected = false
                findViewById<View>(R.id.rl_tab)?.visibility = View.VISIBLE
                // As with the recent icon, only a dismissed transfer reloads the category lists
                // and drops all picks and counts.
                if (hasTask == 2) {
                    val dataViewModel = ViewModelProvider(this).get(
                        DataViewModel::class.java
                    )
                    findViewById<TextView>(R.id.countText)?.text = "0"

                    dataViewModel.loadVideos()
                    dataViewModel.loadImages()
                    dataViewModel.loadApks()
                    dataViewModel.loadTransferredFiles()
                    dataViewModel.loadAudios()
                    dataViewModel.loadDocx()
                    dataViewModel.loadPdfs()

                    val fileInfoViewModel = ViewModelProvider(this).get(
                        FileInfoViewModel::class.java
                    )
                    fileInfoViewModel.clearAll()
                    if (fileManagerList != null) {
                        fileManagerList!!.clear()
                    }
                    selectedCount = 0
                    fileList = null
                }
                toggle?.isDrawerIndicatorEnabled = true
            } else if (selectingItems) {
                val dataViewModel = ViewModelProvider(this)[DataViewModel::class.java]
                dataViewModel.unSelectAll()
                val fileInfoViewModel = ViewModelProvider(
                    this
                ).get(
                    FileInfoViewModel::class.java
                )

                fileInfoViewModel.clearAll()
                selectingItems = false
                if (fileManagerList != null) {
                    fileManagerList!!.clear()
                }

                selectedCount = 0
                findViewById<TextView>(R.id.countText)?.text = "0"
                toggle?.isDrawerIndicatorEnabled = true
            } else {

                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
    }

    /**
     * Clears only FileInfoViewModel's picks. fileList, fileManagerList and the counters are left
     * as they are.
     */
    fun clearAllSelectedFiles() {
        val fileInfoViewModel = ViewModelProvider(this)[FileInfoViewModel::class.java]
        fileInfoViewModel.clearAll()
    }

    /**
     * Returns true only when the toggle handled the item and the drawer icon is enabled. The
     * toggle handles only the home item, and only while its icon is enabled. Otherwise, when a
     * selection exists, all picks are cleared, but only the home item also ends selection mode and
     * resets the label and icon; super then handles the item. fileManagerList must be non-null
     * here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (!toggle!!.onOptionsItemSelected(item) || !toggle!!.isDrawerIndicatorEnabled) {
            if (selectingItems || fileManagerList!!.size > 0) {
                val dataViewModel = ViewModelProvider(this).get(
                    DataViewModel::class.java
                )
                dataViewModel.unSelectAll()
                val fileInfoViewModel = ViewModelProvider(
                    this
                ).get(
                    FileInfoViewModel::class.java
                )

                fileInfoViewModel.clearAll()
                if (fileManagerList != null) {
                    fileManagerList!!.clear()
                }

                selectedCount = 0
                if (item.itemId == android.R.id.home) {
                    selectingItems = false
                    findViewById<TextView>(R.id.countText)?.text = "0"
                    toggle?.isDrawerIndicatorEnabled = true
                }
            }
            super.onOptionsItemSelected(item)
        } else true
    }

    /**
     * Passes the current file-manager picks and the picker's count. The file manager's answer
     * comes back under request 101.
     */
    fun openFileManager() {
        val intent = Intent(this, FileManagerMainActivity::class.java)
        intent.putParcelableArrayListExtra("selectedList", fileManagerList)
        intent.putExtra("count", selectedCount)
        startActivityForResult(intent, 101)
    }

    /**
     * Request 100 is the permission flow: success builds the view and failure finishes the
     * activity. Request 101 replaces fileManagerList with the returned picks whatever the result
     * code: four picker items plus two returned give "6", and RESULT_OK sends at once. Request 500
     * follows the location settings screen; if GPS is still off, nothing happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                initializeView()
            } else {
                finish()
            }
        } else if (requestCode == 101) {
            fileManagerList = data?.getParcelableArrayListExtra<ListItem>("selectedList") as ArrayList<ListItem>
            if (findViewById<View?>(R.id.countText) != null) {
                val countText = findViewById<TextView>(R.id.countText)
                countText.text = (selectedCount + fileManagerList!!.size).toString()
            }
            if (fileManagerList!!.size > 0) {
                selectingItems = true
            }
            if (resultCode == RESULT_OK) {
                onSendClick()
            }
        } else if (requestCode == 500) {
            val lm = getSystemService(LOCATION_SERVICE) as LocationManager
            var gps_enabled = false

            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ignored: Exception) {
            }

            if (gps_enabled) {
                startTransferring()
            }
        }
    }

    /**
     * For a readable .apk, returns its icon Drawable. Pointing sourceDir and publicSourceDir at
     * the archive lets loadIcon read the icon from the archive file itself. Any other path, or an
     * unreadable archive, comes back as the path string. A returned Drawable skips the OTG step,
     * since that step needs a String.
     */
    fun getImagePathToLoad(pathToLoad: String): Any? {
        var target: Any?

        target = if (pathToLoad.endsWith(".apk", ignoreCase = true)) {
            val pi = packageManager.getPackageArchiveInfo(pathToLoad, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                val appInfo = pi.applicationInfo
                appInfo.sourceDir = pathToLoad
                appInfo.publicSourceDir = pathToLoad
                appInfo.loadIcon(packageManager)
            } else {
                pathToLoad
            }
        } else {
            pathToLoad
        }


        // OTG paths are handed out as document URIs
        if (StorageChecks.hasOTGConnected(this) && target is String && StorageChecks.isPathOnOTG(
                this,
                target as String
            ) && ConfigFactory.getConfig(this).otgTreeUri.length > 0 && ConfigFactory.getConfig(this).otgPartition.length > 0
        ) {
            target = getOTGPublicPath(target)
        }

        return target
    }

    /**
     * getImagePathToLoad calls this only when OTG is connected, the path is on OTG, and otgTreeUri
     * and otgPartition are both non-empty.
     */
    private fun getOTGPublicPath(path: String?): String? {
        val base: String = ConfigFactory.getConfig(this).otgTreeUri
        val volumeId: String = ConfigFactory.getConfig(this).otgPartition
        val point: Int = ConfigFactory.getConfig(this).otgPath.length
        // The path must be at least as long as the config's otgPath; that prefix is cut off by length
        // alone, without checking that it matches. For example, a remaining "/DCIM/a.jpg" is
        // returned as base + "/document/" + volumeId + "%3A%2FDCIM%2Fa.jpg", with ':' written as
        // %3A and each '/' as %2F.
        val relativePath: String = path!!.substring(point)
        return base + "/document/" + volumeId + "%3A" + relativePath.replace("/", "%2F")
    }

    /**
     * Each teardown step runs only when its flag is set, in this order: reject the pending
     * connection, disconnect, stop discovery, stop advertising. It clears connectionInitiated,
     * isDiscovering and isAdvertising, but leaves isConnected to callers, which clear it
     * themselves.
     */
    fun stopPrevious() {
        if (connectionInitiated) {
            connectionInitiated = false
            Nearby.getConnectionsClient(this).rejectConnection(endpointId)
        }
        if (isConnected) {
            Nearby.getConnectionsClient(this).disconnectFromEndpoint(endpointId)
        }
        if (isDiscovering) {
            val client = Nearby.getConnectionsClient(this)
            client.stopDiscovery()
            isDiscovering = false
        }
        if (isAdvertising) {
            val client = Nearby.getConnectionsClient(this)
            client.stopAdvertising()
            isAdvertising = false
        }
    }

    /**
     * A discoverer reuses its existing ConnectionManager, so nothing starts if it is null. An
     * advertiser builds a new ConnectionManager. stopPrevious is not called first.
     */
    override fun shareAgain() {
        sharingAgain = true
        if (isDiscoverer) {
            connectionClient?.startDiscovery()
        } else {
            connectionClient = ConnectionManager(this@MainActivity)
            connectionClient!!.startAdvertising()
        }
    }

    /**
     * The suffix checks are case-sensitive, so "A.APK" misses ".apk" and falls through to the MIME
     * guess from the extension. Audio, video and image MIME types collapse to those words. Any
     * other guessed type comes back whole, such as "text/plain". An unknown extension or an
     * exception gives null.
     */
    fun getFileTypeFromName(name: String): String? {
        if (name.endsWith(".apk")) {
            return "apk"
        }
        if (name.endsWith((".docx"))) {
            return "docx"
        }
        if (name.endsWith(".pdf")) {
            return "pdf"
        }
        if (name.endsWith(".vcf")) {
            return "vcf"
        }
        var mimeType: String?
        return try {
            mimeType = URLConnection.guessContentTypeFromName(name)
            if (mimeType == null) {
                return null
            }
            if (mimeType.startsWith("audio")) {
                return "audio"
            }
            if (mimeType.startsWith("video")) {
                return "video"
            }
            if (mimeType.startsWith("image")) {
                return "image"
            }
            mimeType
        } catch (ignored: java.lang.Exception) {
            null
        }
    }

    /**
     * Returns the saved profile name, or Build.MODEL when none is saved. It returns null until
     * initializeView has loaded the preferences.
     */
    fun getUserNickName(): String? {
        return sharedPreferences?.getString(
            AppUtils.KEY_FOR_PROFILE_NAME,
            Build.MODEL.toString()
        )
    }
}
