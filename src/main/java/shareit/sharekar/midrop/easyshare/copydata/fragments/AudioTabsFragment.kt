/*
 * Shows the song list from the activity-scoped DataViewModel in a RecyclerView with divider lines,
 * and records ticked songs in the activity-scoped FileInfoViewModel. onCreate asks for a load only
 * when no list is cached; unlike the APK tab, no progress dialog is shown. The audios observer
 * fills the adapter or shows the empty image. select and deselect turn a song into a FileMetaData,
 * change the shared selection, and pass the new selection size to the parent PlaceholderFragment.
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
import shareit.sharefiles.filetransfer.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.AudioListAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.SongDataClass
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

class AudioTabsFragment : Fragment() {
    /**
     * Assigned in onCreate, which runs before initializeView reads it.
     */
    var model: DataViewModel? = null
    var rvAudioList:RecyclerView?=null
    var audioListAdapter:AudioListAdapter?=null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView(view)
    }



    private fun initializeView(view: View) {
        rvAudioList = view.findViewById(R.id.recycler_view)
        if (rvAudioList != null) {
            rvAudioList!!.layoutManager = LinearLayoutManager(activity)
        }
        if (rvAudioList != null) {
            // Draws a vertical-list divider between rows.
            rvAudioList!!.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        // The adapter receives this fragment along with the RecyclerView.
        audioListAdapter = AudioListAdapter(rvAudioList!!,this)
        rvAudioList?.adapter = audioListAdapter

        // The observer is bound to the view lifecycle, so each recreated view registers its own.
        model?.audios?.observe(viewLifecycleOwner, Observer {
            // A null list and an empty list both hide the list and show the empty image.
            if (it!=null && it.isNotEmpty()) {
                val tvTotalCount = view.findViewById<TextView>(shareit.sharekar.midrop.easyshare.copydata.R.id.totalCount)
                // For example, 3 songs gives "3 Songs".
                tvTotalCount?.text = "${it.size} Songs"

                rvAudioList?.beVisible()
                audioListAdapter?.apply {
                    // Swaps in the whole list and then refreshes every row.
                    songsDataClassList = it
                    notifyDataSetChanged()
                }
                view.findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beGone()
            } else {
                rvAudioList?.beGone()
                view.findViewById<ImageView>(shareit.sharekar.midrop.easyshare.copydata.R.id.empty_image)?.beVisible()

            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(activity!!).get(DataViewModel::class.java)
        // The model is activity-scoped, so a recreated fragment that finds a list already there
        // skips the reload.
        if(model?.audios?.value==null) {
            model?.loadAudios()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(shareit.sharekar.midrop.easyshare.copydata.R.layout.single_list, container, false)
    }


    fun select(audioDataClass: SongDataClass) {
        // Built from the song's data, its unchanged name and its imageUri, with no icon and type
        // "audio".
        val model =FileMetaData(audioDataClass.data,audioDataClass.name,audioDataClass.imageUri,null,"audio")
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

    fun deselect(audioDataClass: SongDataClass) {
        // Built from the same fields as in select, so the removed entry matches the one select
        // added.
        val model =FileMetaData(audioDataClass.data,audioDataClass.name,audioDataClass.imageUri,null,"audio")
        ViewModelProvider(activity!!).get(FileInfoViewModel::class.java).remove(model)

        // Drops the observer left by an earlier call before adding a new one, so the parent gets
        // one report per change.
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
