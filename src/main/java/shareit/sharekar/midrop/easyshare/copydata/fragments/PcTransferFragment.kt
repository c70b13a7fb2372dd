/*
 * Lists transfer tasks in a vertical RecyclerView. newInstance packs a sent flag and a
 * TaskDataClass list into arguments, onCreate reads them back, and onViewCreated passes them to
 * AdapterForSingleGroup.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.AdapterForSingleGroup
import shareit.sharekar.midrop.easyshare.copydata.dataclass.TaskDataClass

class
PcTransferFragment : Fragment() {
    // Stays null without arguments and is passed as isSent == true, so null counts as false.
    private var isSent: Boolean? = null
    private var adapter: AdapterForSingleGroup? = null
    private var list: ArrayList<TaskDataClass>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isSent = it.getBoolean("isSent")
            // The cast requires the list key whenever arguments exist.
            list = it.getParcelableArrayList<TaskDataClass>("list") as ArrayList<TaskDataClass>
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pc_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView?>(R.id.rv_pc_transfer_sent)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The list stays null if the fragment was created without arguments.
        adapter = AdapterForSingleGroup(list, requireContext(), isSent == true)
        requireView().findViewById<RecyclerView?>(R.id.rv_pc_transfer_sent)?.adapter = adapter
    }

    companion object {

        /**
         * JvmStatic lets Java callers use PcTransferFragment.newInstance directly.
         */
        @JvmStatic
        fun newInstance(isSent: Boolean, list: ArrayList<TaskDataClass>) =
            PcTransferFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("isSent", isSent)
                    putParcelableArrayList("list", list)
                }
            }
    }
}
