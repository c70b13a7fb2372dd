/*
 * Shows images in a three-column grid and records which ones the user selects. DataViewModel is
 * scoped to the activity, so the image list is loaded once and reused when this fragment is
 * re-created. onViewCreated observes the list and switches between the grid, with a count, and an
 * empty image. select and deselect add or remove a FileMetaData in the activity-scoped
 * FileInfoViewModel. They then re-observe its file list to tell the parent PlaceholderFragment how
 * many files are selected.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.simplemobiletools.filemanager.pro.models.FileMetaData

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.ImageListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.ImageDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class ImagesTabsFragment : Fragment() {
    var model: DataViewModel? = null
    var adapter: ImageListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(requireActivity()).get(DataViewModel::class.java)
        // Loads only when the model has no value yet; a re-created fragment reuses the list
        // already held for the activity.
        if (model?.images?.value == null) {
            model?.loadImages()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.single_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView?>(R.id.recycler_view)?.layoutManager =
            GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        // The non-null cast requires the single_list layout to contain recycler_view.
        adapter =
            ImageListAdapter(requireView().findViewById<RecyclerView?>(R.id.recycler_view) as RecyclerView, this)
        requireView().findViewById<RecyclerView?>(R.id.recycler_view)?.adapter = adapter
        // The observer follows the view lifecycle, so it stops with the view. Each emission
        // replaces the adapter's whole list, and notifyDataSetChanged redraws every cell.
        model?.images?.observe(viewLifecycleOwner, Observer { files ->
            if (files != null && files.isNotEmpty()) {
                requireView().findViewById<TextView?>(R.id.totalCount)?.text =
                    "${files.size} Images"
                requireView().findViewById<ImageView?>(R.id.empty_image)?.beGone()
                requireView().findViewById<RecyclerView?>(R.id.recycler_view)?.beVisible()
                adapter?.imageDataClassList = files
                adapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<RecyclerView?>(R.id.recycler_view)?.beGone()
                requireView().findViewById<ImageView?>(R.id.empty_image)?.beVisible()
            }
        })


    }

    fun select(imageDataClass: ImageDataClass) {
        // deselect builds the same FileMetaData from data, name and imageUri, with type "image".
        // So remove gets a value made from the same fields that add got.
        val file = FileMetaData(imageDataClass.data, imageDataClass.name, imageDataClass.imageUri, null, "image")
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).add(file)
        // removeObservers drops every observer this view owner has on files before adding one.
        // Without it, each selection would add another observer and notify the parent repeatedly.
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner
        ) {
            // Null lists are ignored, an empty list means nothing is selected, and otherwise the
            // parent gets the count. The parent must be a PlaceholderFragment, or the cast throws.
            if (it != null) {
                if (it.isNotEmpty()) {
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                } else {
                    (parentFragment as PlaceholderFragment).onNothingSelected()
                }
            }
        }
    }

    /**
     * Mirror of select: it removes the file and then resets the single observer the same way.
     */
    fun deselect(imageDataClass: ImageDataClass) {
        val file = FileMetaData(imageDataClass.data, imageDataClass.name, imageDataClass.imageUri, null, "image")
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).remove(file)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java).files?.observe(
            viewLifecycleOwner
        ) {
            if (it != null) {
                if (it.isNotEmpty()) {
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                } else {
                    (parentFragment as PlaceholderFragment).onNothingSelected()
                }
            }
        }
    }
}
