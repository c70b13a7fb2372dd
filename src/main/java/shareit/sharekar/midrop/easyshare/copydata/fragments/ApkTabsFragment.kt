/*
 * Shows the APK list held by the activity-scoped DataViewModel in a RecyclerView, and records
 * ticked items in the activity-scoped FileInfoViewModel. onCreate asks for a load only when no
 * list is cached yet, and it creates a progress dialog then. onResume shows that dialog while the
 * fetch flag is set. The apks observer clears the flag, dismisses the dialog and fills the
 * adapter. select and deselect turn an item into a FileMetaData, change the shared selection, and
 * pass the new selection size to the parent PlaceholderFragment.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import shareit.sharefiles.filetransfer.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.AppProgressDialog
import shareit.sharekar.midrop.easyshare.copydata.adapters.ApkListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class ApkTabsFragment : Fragment() {
    private var model: DataViewModel? = null

    /**
     * Set in onCreate when a load is requested. The first apks emission clears it, and onResume
     * reads it to decide whether to show the dialog.
     */
    private var startedFetching = false
    /**
     * Set only in onResume. It keeps the observer from dismissing a dialog that was never shown.
     */
    private var progressShown = false

    var rvApkList:RecyclerView?=null
    var apkListAdapter:ApkListAdapter?=null
    var progressWheel: AppProgressDialog?=null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView(view)
    }

    private fun initializeView(view: View) {
        rvApkList = view.findViewById(R.id.recycler_view)
        if (rvApkList != null) {
            rvApkList!!.layoutManager = LinearLayoutManager(activity)
        }

        // The adapter receives this fragment along with the RecyclerView.
        apkListAdapter = ApkListAdapter(context, rvApkList!!,this)
        rvApkList?.adapter = apkListAdapter

        // Runs after onCreate, so model is already assigned here. The observer is bound to the
        // view lifecycle, so each recreated view registers its own.
        model?.apks?.observe(viewLifecycleOwner, Observer {
            startedFetching = false
            // If the data arrives before onResume, nothing was shown, so there is nothing to
            // dismiss. Because startedFetching is now false, the later onResume shows no dialog
            // either.
            if (progressShown) progressWheel?.dismiss()
            // A null list and an empty list both take the else branch, which hides the list and
            // shows the empty image.
            if (it!=null && it.isNotEmpty()) {
                val tvTotalCount = view.findViewById<TextView>(shareit.sharekar.midrop.easyshare.copydata.R.id.totalCount)
                // For example, a list of 12 items gives "12 Apps".
                tvTotalCount?.text = "${it.size} Apps"
                rvApkList?.beVisible()
                apkListAdapter?.apply {
                    // Swaps in the whole list and then refreshes every row.
                    apkDataClassList = it
                    notifyDataSetChanged()
                }
                view.findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beGone()
            } else {
                rvApkList?.beGone()
                view.findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beVisible()
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the loaded list outlives this fragment. A recreated fragment
        // finds a value already there and skips the reload.
        model = ViewModelProvider(activity!!).get(DataViewModel::class.java)
        if(model?.apks?.value==null){
            model?.loadApks()
            // The dialog exists only when a load was started here. Otherwise progressWheel stays
            // null.
            progressWheel = AppProgressDialog(context)
            startedFetching = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(shareit.sharekar.midrop.easyshare.copydata.R.layout.single_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Shows the dialog again on each resume until the first result clears startedFetching.
        if(startedFetching){
            progressWheel?.show()
            progressShown = true
        }
    }

    fun select(apkDataClass: FileDataClass) {
        // Appends ".apk" to the item name, so "Maps" becomes "Maps.apk". The item is tagged with
        // type "apk" and uses the icon in place of an image URI.
        val model =FileMetaData(apkDataClass.path,"${apkDataClass.name}.apk",null,apkDataClass.icon,"apk")
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).add(model)
        // Report the current selection count to the parent tab host, through one observer only
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        // Fires with the current selection. A non-empty list reports its size, an empty list
        // reports that nothing is selected, and null is ignored.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isNotEmpty())
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                else (parentFragment as PlaceholderFragment).onNothingSelected()
            }
        })
    }

    fun deselect(apkDataClass: FileDataClass) {
        // Built from the same fields as in select, so the removed entry matches the one select
        // added.
        val model =FileMetaData(apkDataClass.path,"${apkDataClass.name}.apk",null,apkDataClass.icon,"apk")
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).remove(model)
        // Drops the observer left by an earlier select or deselect before adding a new one, so the
        // parent gets one report per change.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.observe(viewLifecycleOwner, Observer {
            if (it!=null ) {
                if (it.isNotEmpty())
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                else (parentFragment as PlaceholderFragment).onNothingSelected()
            }
        })

    }
}
