/*
 * Shows the docx files held by an activity-scoped DataViewModel in a RecyclerView and tracks which
 * ones are picked in an activity-scoped FileInfoViewModel. onCreate gets the shared model and
 * starts a load only if no list is stored yet. onViewCreated sets up the list and an observer that
 * switches between the list and an empty image. select and deselect each change the shared
 * selection and then report its size to the parent fragment, which must be a PlaceholderFragment.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import shareit.sharefiles.filetransfer.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.DocsListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.FileDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class DocxTabsFragment : Fragment() {
    /**
     * Scoped to the host activity, so the same instance and its loaded list outlive this fragment
     * being recreated.
     */
    private var model: DataViewModel? = null
    var rvDocxList: RecyclerView?=null
    var docxListAdapter: DocsListAdapter?=null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(shareit.sharekar.midrop.easyshare.copydata.R.layout.single_list, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(requireActivity()).get(DataViewModel::class.java)
        // A load starts only while docx has no value. After a recreation the stored list is
        // reused. An empty list counts as already loaded and is not fetched again.
        val list: ArrayList<FileDataClass>? = model?.docx?.value
        if (list == null) model?.loadDocx()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initializeView(view)
    }

    private fun initializeView(view: View) {
        rvDocxList = view.findViewById(R.id.recycler_view)
       rvDocxList?.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        // The adapter gets the RecyclerView, the context and this fragment. Its list is filled
        // later by the observer below.
        docxListAdapter = DocsListAdapter(rvDocxList, requireContext(), this)
        rvDocxList?.adapter = docxListAdapter


            // Bound to viewLifecycleOwner, so changes arrive only while the view exists. That
            // keeps the requireView calls below from throwing.
            model?.docx?.observe(
                viewLifecycleOwner,
                object : Observer<ArrayList<FileDataClass>> {
                    override fun onChanged(list: ArrayList<FileDataClass>?) {
                        // Null and empty lists both hide the list and show the empty image. The
                        // count text is left at its previous value in that case.
                        if (!list.isNullOrEmpty()) {
                            val tvTotalCount = requireView().findViewById<TextView>(shareit.sharekar.midrop.easyshare.copydata.R.id.totalCount)
                            // A list of 12 entries shows "12 Docx".
                            tvTotalCount?.text = "${list.size} Docx"

                            rvDocxList?.beVisible()
                            // The adapter gets the list object itself and redraws fully, because
                            // there is no per-item diff.
                            docxListAdapter?.docsDataClassList = list
                            docxListAdapter?.notifyDataSetChanged()
                            requireView().findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beGone()
                        } else {
                            rvDocxList?.beGone()
                            requireView().findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beVisible()
                        }
                    }
                })
        }

    fun select(docxDataClass: FileDataClass) {
        // The entry is built from path, name, two nulls and the fixed type "docx". deselect builds
        // the same fields so that remove can match it.
        val fileMetaData =
            FileMetaData(
                docxDataClass.path,
                docxDataClass.name,null,null, "docx"
            )
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).add(fileMetaData)
        // Clearing this view's observers before adding a new one stops one more observer from
        // piling up on each tap. That way the parent gets a single call per change.
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner,
            object : Observer<List<FileMetaData>> {
                override fun onChanged(list: List<FileMetaData>?) {
                    // A null list is ignored. A list of 3 entries calls onSelected(3), and an
                    // empty list calls onNothingSelected. The cast throws if the parent is not a
                    // PlaceholderFragment.
                    if (list == null) return
                    if (list.isNotEmpty()) {
                        (parentFragment as PlaceholderFragment)?.onSelected((list.size))
                    } else {
                        (parentFragment as PlaceholderFragment)?.onNothingSelected()
                    }
                }
            })
    }

    fun deselect(docxDataClass: FileDataClass) {
        val fileMetaData =
            FileMetaData(
                docxDataClass.path,
                docxDataClass.name,null,null, "docx"
            )
        // Mirrors select, but removes the entry and then re-registers the same kind of observer.
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).remove(fileMetaData)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner,
            object : Observer<List<FileMetaData>> {
                override fun onChanged(list: List<FileMetaData>?) {
                    if (list == null) return
                    if (list.isNotEmpty()) {
                        (parentFragment as PlaceholderFragment).onSelected((list.size))
                    } else {
                        (parentFragment as PlaceholderFragment).onNothingSelected()
                    }
                }
            })
        }

}
