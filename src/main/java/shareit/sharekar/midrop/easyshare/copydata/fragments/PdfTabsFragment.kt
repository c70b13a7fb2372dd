/*
 * Shows the PDF list for one tab and turns row selection into changes to a shared selection set.
 * onCreate gets the activity-scoped DataViewModel and starts a load only once. initializeView
 * binds the RecyclerView and observes model.pdfs, switching between the list and an empty image.
 * select and deselect edit the activity-scoped FileInfoViewModel and report the new selection
 * count to the parent PlaceholderFragment. Because both view models are scoped to the activity,
 * the PDF list and the selection outlive this fragment.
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
import shareit.sharekar.midrop.easyshare.copydata.adapters.PdfListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class PdfTabsFragment : Fragment() {
    private lateinit var model: DataViewModel
    lateinit var rvPdfList: RecyclerView
    lateinit var pdfListAdapter: PdfListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope means a recreated fragment gets the same model instance. activity!!
        // throws if the fragment is not attached.
        model = ViewModelProvider(activity!!).get(DataViewModel::class.java)
        // Loads only when no list has been published yet, so a list the model already holds is
        // reused instead of reloaded.
        if (model.pdfs?.value == null) {
            model.loadPdfs()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            shareit.sharekar.midrop.easyshare.copydata.R.layout.single_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView(view)
    }

    private fun initializeView(view: View) {
        rvPdfList = view.findViewById(R.id.recycler_view)
        rvPdfList.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // The adapter receives this fragment, which gives it access to select and deselect.
        pdfListAdapter = PdfListAdapter(rvPdfList, context!!, this)
        rvPdfList.adapter = pdfListAdapter
        // viewLifecycleOwner ties the observer to the view: it stops when the view is destroyed,
        // and a new one is added on the next onViewCreated. If pdfs is null, nothing is observed
        // and the layout stays as inflated.
        model.pdfs?.observe(
            viewLifecycleOwner,
            { it ->
                if (it?.isNotEmpty() == true) {
                    // A null or empty list takes the else branch. For 12 items the count label
                    // reads "12 Pdfs ".
                    requireView().findViewById<TextView>(shareit.sharekar.midrop.easyshare.copydata.R.id.totalCount)?.text =
                        "${it.size} Pdfs "
                    rvPdfList.beVisible()
                    requireView().findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beGone()
                    // Replaces the adapter's whole list and redraws every row. The empty branch
                    // below leaves the old list in the adapter and only hides the view.
                    pdfListAdapter.pdfDataClassList = it
                    pdfListAdapter.notifyDataSetChanged()
                } else {
                    rvPdfList.beGone()
                    requireView().findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beVisible()
                }
            })
    }

    fun select(pdfDataClass: FileDataClass) {
        // Only path and name come from the row. The two null fields and the fixed "pdf" type are
        // the same in deselect.
        val data = FileMetaData(
            pdfDataClass.path,
            pdfDataClass.name,
            null,
            null,
            "pdf"
        )
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)
            .add(data)
        // Removing this view's observers before adding one keeps a single observer. Without it,
        // each call would add another, and the parent would be notified once per earlier
        // selection.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner,
            Observer { it ->
                if (it != null) {
                    // Null lists are ignored. After three selects the list holds three items and
                    // onSelected(3) runs; once the last one is removed, onNothingSelected runs.
                    // The cast requires this fragment to be a child of PlaceholderFragment.
                    if (it.isNotEmpty())
                        (parentFragment as PlaceholderFragment).onSelected(it.size)
                    else (parentFragment as PlaceholderFragment).onNothingSelected()
                }
            })
    }

    /**
     * Mirrors select: builds the metadata the same way so remove gets a value built exactly as add
     * did, then re-registers the single observer in the same way.
     */
    fun deselect(pdfDataClass: FileDataClass) {
        val data = FileMetaData(
            pdfDataClass.path,
            pdfDataClass.name,
            null,
            null,
            "pdf"
        )
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)
            .remove(data)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner,
            Observer { it ->
                if (it != null) {
                    if (it.isNotEmpty())
                        (parentFragment as PlaceholderFragment).onSelected(it.size)
                    else (parentFragment as PlaceholderFragment).onNothingSelected()
                }
            })
    }


}
