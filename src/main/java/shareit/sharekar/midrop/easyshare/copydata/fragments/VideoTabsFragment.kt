/*
 * Lists the device's videos in a vertical RecyclerView and records which ones the user picks. The
 * videos come from an activity-scoped DataViewModel that loads once. While the view lives, an
 * observer switches between the list with its count and an empty image. select and deselect build
 * a FileMetaData of type "video" and add it to, or remove it from, an activity-scoped
 * FileInfoViewModel. Each then registers a fresh observer on its files that reports the selection
 * count to the parent PlaceholderFragment.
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
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.VideoListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class VideoTabsFragment: Fragment() {
    /**
     * Created in initializeView once the view exists; on each non-empty update its list is
     * replaced.
     */
    var videoListAdapter: VideoListAdapter? = null
    var model: DataViewModel? = null

    /**
     * Runs from onViewCreated, so requireView already returns the inflated single_list layout.
     */
    private fun initializeView(view: View){
        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))

        videoListAdapter = VideoListAdapter(
            requireView().findViewById<View>(R.id.recycler_view) as RecyclerView,
            this
        )

        requireView().findViewById<RecyclerView>(R.id.recycler_view)?.adapter = videoListAdapter

        // Tied to viewLifecycleOwner, so it stops when the view is destroyed. LiveData hands over
        // its current value on registration, so a list that is already loaded shows at once.
        model?.videos?.observe(viewLifecycleOwner, object :
            Observer<List<SongDataClass>?> {
            override fun onChanged(list: List<SongDataClass>?) {
                // Null and empty lists are treated alike: the empty image shows, the list hides
                // and the count text keeps its last value.
                if(list != null && list.isNotEmpty()){
                    // For 3 items this reads "3 Videos".
                    requireView().findViewById<TextView>(R.id.totalCount)?.text = "${list.size} Videos"
                    requireView().findViewById<ImageView>(R.id.empty_image)?.beGone()
                    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.beVisible()
                    videoListAdapter?.apply {
                        this.songsDataClassList = list
                    }
                    videoListAdapter?.notifyDataSetChanged()
                }else{
                    requireView().findViewById<ImageView>(R.id.empty_image)?.beVisible()
                    requireView().findViewById<RecyclerView>(R.id.recycler_view)?.beGone()
                }
            }

        })
    }

    fun deselect(videoDataClass: SongDataClass){
        // Built from the same fields in the same order as in select, with null as the fourth
        // argument and "video" as the type.
        val fileMetaData = FileMetaData(
            videoDataClass.data,
            videoDataClass.name,
            videoDataClass.imageUri,
            null,
            "video"
        )

        // activity!! requires the fragment to be attached; the ViewModel belongs to the activity,
        // so every fragment of that activity reading FileInfoViewModel sees the same list.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).remove(fileMetaData)

        // The observer replaces the one of an earlier tap and lasts until the view is destroyed.
        // It reports the current count, and an empty list tells the parent nothing is selected.
        // The parent must be a PlaceholderFragment.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)?.files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)?.files?.observe(viewLifecycleOwner, object: Observer<List<FileMetaData>?> {
            override fun onChanged(t: List<FileMetaData>?) {
                if(t != null){
                    if(!t.isEmpty()){
                        (parentFragment as PlaceholderFragment).onSelected(t.size)
                    }else{
                        (parentFragment as PlaceholderFragment).onNothingSelected()
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(activity!!).get(DataViewModel::class.java)
        // Loads only while the model holds no value, so a recreated fragment reuses the list that
        // is already there.
        if(model?.videos?.value == null){
            model?.loadVideos()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.single_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView(view)
    }

    fun select(videoDataClass: SongDataClass){
        val fileMetaData = FileMetaData(
            videoDataClass.data,
            videoDataClass.name,
            videoDataClass.imageUri,
            null,
            "video"
        )

        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).add(fileMetaData)

        // Clearing this owner's files observers first leaves only the newest one from select or
        // deselect active, and it receives the current list as soon as it is registered.
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)?.files?.removeObservers(viewLifecycleOwner)
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java)?.files?.observe(viewLifecycleOwner, object: Observer<List<FileMetaData>?> {
            override fun onChanged(t: List<FileMetaData>?) {
                if(t != null){
                    // Unlike deselect's observer, this one reports only non-empty lists, so an
                    // emptied selection sends nothing to the parent until a deselect replaces it.
                    if(t.size > 0){
                        (parentFragment as PlaceholderFragment).onSelected(t.size)
                    }
                }
            }
        })
    }

}
