/*
 * Shows the history of received and sent transfers as two lists behind a pair of tab labels, and
 * lets the user pick entries for an activity-wide file selection. onCreate gets the
 * activity-scoped DataViewModel and may ask it to load transfers. onViewCreated then builds one
 * HistoryAdapter per list and observes receivedFiles and sentFiles, which fill the adapters and
 * the two count fields. The displayReceived flag, set by the tab clicks, decides which list, the
 * empty_history view and the totalCount label an update may change. select and deselect turn an
 * entry into a FileMetaData, update FileInfoViewModel and report the selection size upward.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.simplemobiletools.filemanager.pro.models.FileMetaData
import shareit.sharekar.midrop.easyshare.copydata.MainActivity
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.adapters.HistoryAdapter
import shareit.sharekar.midrop.easyshare.copydata.beGone
import shareit.sharekar.midrop.easyshare.copydata.beVisible
import shareit.sharekar.midrop.easyshare.copydata.dataclass.HistoryMetaData
import shareit.sharekar.midrop.easyshare.copydata.fragments.HistoryTabsFragmentKt.selectLeft
import shareit.sharekar.midrop.easyshare.copydata.fragments.HistoryTabsFragmentKt.selectRight
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.DataViewModel
import shareit.sharekar.midrop.easyshare.copydata.viewmodels.FileInfoViewModel

/**
 * Every view lookup goes through requireView(), so the view must come from layout_history with the
 * ids received_list, sent_list, received, sent, empty_history and totalCount, and no lookup may
 * run before onCreateView returns or after the view is destroyed.
 */
class HistoryTabsFragment : Fragment() {
    /**
     * True while the received tab is shown and starts true, so the first received update shows its
     * list. Each LiveData observer rearranges views only for the tab this flag names.
     */
    var displayReceived: Boolean = true
    /**
     * Set in onCreate, which runs before initializeView reads it; while it is null neither
     * LiveData is observed and no history appears.
     */
    private var model: DataViewModel? = null
    /**
     * Set by the observers (list size, or 0 for an empty or null list) and read by the tab clicks
     * to choose between the list and the empty view. Both counts start at 0, so a tab tapped
     * before its data arrives shows empty_history, and a null count takes the list branch like a
     * non-zero one.
     */
    var receivedFilesCount: Int? = 0
    var sentFilesCount: Int? = 0
    /**
     * Each adapter is built with its own RecyclerView, the context and this fragment; the matching
     * observer replaces its list.
     */
    var receivedListAdapter: HistoryAdapter? = null
    var sentListAdapter: HistoryAdapter? = null
    var receivedDataList: List<HistoryMetaData>? = null
    var sentDataList: List<HistoryMetaData>? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        return inflater.inflate(R.layout.layout_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreateView because requireView() only succeeds once
        // onCreateView has returned a view.
        initializeView()
    }

    /**
     * Expects model to be set already, which onCreate does earlier in the fragment lifecycle.
     */
    private fun initializeView() {
        var recyclerView: RecyclerView?
        receivedListAdapter = HistoryAdapter(
            requireView().findViewById<RecyclerView>(R.id.received_list),
            requireContext(),
            this
        )
        sentListAdapter = HistoryAdapter(
            requireView().findViewById<RecyclerView>(R.id.sent_list),
            requireContext(),
            this
        )

        // Each list gets a vertical, non-reversed LinearLayoutManager before its adapter, since a
        // RecyclerView lays out nothing without a layout manager.
        recyclerView = requireView().findViewById<RecyclerView>(R.id.received_list)
        if (recyclerView != null) {
            recyclerView.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        // Each list is looked up again by id before its adapter is set; a missing id only skips
        // that step.
        recyclerView = requireView().findViewById(R.id.received_list)
        if (recyclerView != null) {
            recyclerView.adapter = receivedListAdapter
        }
        recyclerView = requireView().findViewById(R.id.sent_list)
        if (recyclerView != null) {
            recyclerView.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        recyclerView = requireView().findViewById(R.id.sent_list)
        if (recyclerView != null) {
            recyclerView.adapter = sentListAdapter
        }

        // Shared by both click handlers, which reassign it on every click, so the value it holds
        // between clicks means nothing.
        var viewNew: TextView?
        val receivedView = requireView().findViewById<TextView>(R.id.received)
        if (receivedView != null) {
            // The received tab calls selectLeft with true for its own label and selectRight with
            // false for the sent label, hides sent_list, and then uses the stored count instead of
            // the LiveData value. Example: receivedFilesCount 4 shows received_list with "4
            // Files", while 0 shows empty_history and hides totalCount.
            receivedView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    viewNew = requireView().findViewById(R.id.sent)
                    selectRight(viewNew!!, false)
                    viewNew = requireView().findViewById(R.id.received)
                    viewNew?.let { selectLeft(it, true) }
                    val sentList: RecyclerView? = requireView().findViewById(R.id.sent_list)
                    if (sentList != null) {
                        sentList.beGone()
                    }

                    if (receivedFilesCount == null || receivedFilesCount != 0) {
                        var imageView: View? = requireView().findViewById(R.id.empty_history)
                        if (imageView != null) imageView.beGone()
                        imageView = requireView().findViewById(R.id.received_list)
                        if (imageView != null) imageView.beVisible()
                        imageView = requireView().findViewById(R.id.totalCount)
                        if (imageView != null) imageView.beVisible()
                        var textView: TextView? =
                            requireView().findViewById(R.id.totalCount)
                        if (textView != null) {
                            textView.text = "${receivedFilesCount} Files"
                        }
                        // The layout manager and adapter are set again on every tab switch,
                        // replacing the ones set when the view was created.
                        val recyclerView: RecyclerView? = requireView().findViewById(
                            R.id.received_list
                        )
                        if (recyclerView != null) {
                            recyclerView.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        }
                        if (recyclerView != null) {
                            recyclerView.adapter = receivedListAdapter
                        }
                    } else {
                        var view: View? = requireView().findViewById(R.id.received_list)
                        if (view != null) view.beGone()
                        view = requireView().findViewById(R.id.empty_history)
                        if (view != null) view.beVisible()
                        view = requireView().findViewById(R.id.totalCount)
                        if (view != null) view.beGone()
                    }
                    // Set last, so later received updates redraw this tab and sent updates leave
                    // the shared views alone.
                    displayReceived = true
                }
            })
        }
        val sentView = requireView().findViewById<TextView>(R.id.sent)
        if (sentView != null) {
            // Works like the received handler for the sent tab: selectRight gets true, selectLeft
            // gets false, received_list is hidden and sentFilesCount picks the view.
            sentView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    viewNew = requireView().findViewById(R.id.sent)
                    selectRight(viewNew!!, true)
                    viewNew = requireView().findViewById(R.id.received)
                    viewNew?.let { selectLeft(it, false) }
                    val receivedList: RecyclerView? = requireView().findViewById(R.id.received_list)
                    if (receivedList != null) {
                        receivedList.beGone()
                    }

                    if (sentFilesCount == null || sentFilesCount != 0) {
                        var imageView: View? = requireView().findViewById(R.id.empty_history)
                        if (imageView != null) imageView?.beGone()
                        imageView = requireView().findViewById(R.id.sent_list)
                        if (imageView != null) imageView?.beVisible()
                        imageView = requireView().findViewById(R.id.totalCount)
                        if (imageView != null) imageView?.beVisible()
                        var textView: TextView? =
                            requireView().findViewById(R.id.totalCount)
                        if (textView != null) {
                            textView.text = "${sentFilesCount} Files"
                        }

                        val recyclerView: RecyclerView? = requireView().findViewById<RecyclerView>(
                            R.id.sent_list
                        )
                        if (recyclerView != null) {
                            recyclerView.layoutManager =
                                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        }
                        if (recyclerView != null) {
                            recyclerView.adapter = sentListAdapter
                        }
                    } else {
                        var view: View? = requireView().findViewById(R.id.sent_list)
                        if (view != null) view?.beGone()
                        view = requireView().findViewById(R.id.empty_history)
                        if (view != null) view?.beVisible()
                        view = requireView().findViewById(R.id.totalCount)
                        if (view != null) view?.beGone()
                    }
                    // From here on only the sent observer changes the shared empty_history and
                    // totalCount views.
                    displayReceived = false
                }
            })
        }

        val receivedFiles: LiveData<List<HistoryMetaData>>? = model?.receivedFiles
        if (receivedFiles != null) {
            // Tied to viewLifecycleOwner, so the observer stops with the view and, once active,
            // receives the current value at once. That redraws an already loaded list when the
            // view is recreated.
            receivedFiles.observe(
                viewLifecycleOwner,
                object : Observer<List<HistoryMetaData>> {
                    override fun onChanged(it: List<HistoryMetaData>?) {
                        if (it != null && it.isNotEmpty()) {
                            // The adapter list is replaced whole, and notifyDataSetChanged rebinds
                            // every row. The count is stored even while the sent tab is shown, so
                            // a later tab click can use it.
                            receivedListAdapter?.historyDataClassList = it
                            receivedFilesCount = it.size
                            receivedListAdapter?.notifyDataSetChanged()
                            if (displayReceived) {
                                var view: View? =
                                    requireView().findViewById<RecyclerView>(R.id.received_list)
                                if (view != null) {
                                    view?.beVisible()
                                }
                                view = requireView().findViewById(R.id.empty_history)
                                if (view != null) {
                                    view?.beGone()
                                }
                                view = requireView().findViewById(R.id.totalCount)
                                if (view != null) {
                                    view?.beVisible()
                                }
                                val recyclerView: RecyclerView? = requireView().findViewById(
                                    R.id.received_list
                                )
                                if (recyclerView != null) {
                                    recyclerView.layoutManager =
                                        LinearLayoutManager(
                                            activity,
                                            RecyclerView.VERTICAL,
                                            false
                                        )
                                }
                                if (recyclerView != null) {
                                    recyclerView.adapter = receivedListAdapter
                                }
                            }
                        } else {
                            // An empty or null list counts as 0. If the received tab is shown, the
                            // list is hidden and empty_history shown by setting visibility
                            // directly.
                            receivedFilesCount = 0
                            if (displayReceived) {
                                var view: View? =
                                    requireView().findViewById<RecyclerView>(R.id.received_list)
                                if (view != null) {
                                    view?.visibility = View.GONE
                                }
                                view = requireView().findViewById(R.id.empty_history)
                                if (view != null) {
                                    view?.visibility = View.VISIBLE
                                }
                                view = requireView().findViewById(R.id.totalCount)
                                if (view != null) {
                                    view?.beGone()
                                }
                            }
                        }
                        // Runs after both branches, so a list of 3 gives "3 Files", and an empty
                        // list writes "0 Files" into the totalCount view that was just hidden.
                        if (displayReceived) {
                            val view: TextView? = requireView().findViewById(R.id.totalCount)
                            if (view != null) {
                                view.text = it!!.size.toString() + " Files"
                            }
                        }
                    }
                })
        }
        val sentFiles: LiveData<List<HistoryMetaData>>? = model?.sentFiles
        if (sentFiles != null) {
            // Same flow as the received observer but gated on !displayReceived. Here the count
            // label is written only in the non-empty branch, after sent_list is shown.
            sentFiles.observe(
                viewLifecycleOwner,
                object : Observer<List<HistoryMetaData>> {
                    override fun onChanged(it: List<HistoryMetaData>?) {
                        if (it != null && it.isNotEmpty()) {
                            sentListAdapter?.historyDataClassList = it
                            sentFilesCount = it.size
                            sentListAdapter?.notifyDataSetChanged()
                            if (!displayReceived) {
                                var view: View? =
                                    requireView().findViewById(R.id.empty_history)
                                if (view != null) {
                                    view?.beGone()
                                }
                                view = requireView().findViewById(R.id.sent_list)
                                if (view != null) {
                                    view?.beVisible()
                                }
                                val recyclerView: RecyclerView? = requireView().findViewById(
                                    R.id.sent_list
                                )
                                if (recyclerView != null) {
                                    recyclerView.layoutManager =
                                        LinearLayoutManager(
                                            activity,
                                            RecyclerView.VERTICAL,
                                            false
                                        )
                                }
                                if (recyclerView != null) {
                                    recyclerView.adapter = sentListAdapter
                                }
                                val textViewLocal: TextView? =
                                    requireView().findViewById(R.id.totalCount)
                                if (textViewLocal != null) {
                                    textViewLocal.text = it.size.toString() + " Files"
                                }
                                view = requireView().findViewById(R.id.totalCount)
                                if (view != null) {
                                    view?.beVisible()
                                }
                            }
                        } else {
                            // An empty or null sent list stores 0, and if the sent tab is shown it
                            // hides sent_list and totalCount and shows empty_history.
                            sentFilesCount = 0
                            if (!displayReceived) {
                                var view: View? =
                                    requireView().findViewById<RecyclerView>(R.id.sent_list)
                                if (view != null) {
                                    view?.beGone()
                                }
                                view = requireView().findViewById(R.id.empty_history)
                                if (view != null) {
                                    view?.beVisible()
                                }
                                view = requireView().findViewById(R.id.totalCount)
                                if (view != null) {
                                    view?.beGone()
                                }
                            }
                        }
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this DataViewModel instance and the lists it holds are shared
        // with other fragments of that activity and outlive recreation of this fragment.
        model = ViewModelProvider(requireActivity()).get(DataViewModel::class.java)
        // Reload unless both the sent and received lists are already loaded
        if (null == model?.sentFiles?.value || null == model?.receivedFiles?.value)
            model?.loadTransferredFiles()
    }

    /**
     * Needs a non-null name, or the !! throws. MainActivity derives the type from the name, and
     * the "$type" template turns a null type into the text "null".
     */
    fun select(historyDataClass: HistoryMetaData) {
        val type = (requireActivity() as MainActivity).getFileTypeFromName(historyDataClass.name!!)
        val fileMetaDataObj: FileMetaData
        // The name already ends in its extension; the type is the one the progress list knows
        // ("video", "image", "audio", "apk", "pdf", "docx"). An apk entry carries its icon.
        if (historyDataClass.type == "apk") {
            // apk entries pass their stored icon, other entries pass a parsed imageUri when one is
            // stored, and the rest pass neither.
            fileMetaDataObj =
                FileMetaData(historyDataClass.path, historyDataClass.name, null, historyDataClass.icon, "$type")
        } else if (historyDataClass.imageUri == null)
            fileMetaDataObj = FileMetaData(historyDataClass.path, historyDataClass.name, null,null, "$type")
        else {
            fileMetaDataObj = FileMetaData(
                historyDataClass.path,
                historyDataClass.name,
                Uri.parse(historyDataClass.imageUri),
                null, "$type"
            )
        }
        val model = ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java)
        model.add(fileMetaDataObj)
        // Replaces the observer of an earlier call. The cast needs this fragment to be a child of
        // PlaceholderFragment, or it throws.
        model.files?.removeObservers(viewLifecycleOwner)
        // While the view is active, attaching delivers the current value at once: a list of 3
        // files calls onSelected(3), and an empty list calls onNothingSelected. If files is null,
        // no observer is set and the parent is not told.
        model.files?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isNotEmpty())
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                else
                    (parentFragment as PlaceholderFragment).onNothingSelected()
            }
        })

    }

    /**
     * Undoes select by building the FileMetaData through the same three branches, so the object
     * passed to remove has the same path, name, uri or icon, and type that select added.
     */
    fun deselect(historyDataClass: HistoryMetaData) {
        val type = (requireActivity() as MainActivity).getFileTypeFromName(historyDataClass.name!!)
        val fileMetaDataObj: FileMetaData
        if (historyDataClass.type == "apk") {
            fileMetaDataObj = FileMetaData(
                historyDataClass.path,
                historyDataClass.name,
                null,
                historyDataClass.icon, "$type"
            )
        } else if (historyDataClass.imageUri == null)
            fileMetaDataObj = FileMetaData(
                historyDataClass.path,
                historyDataClass.name, null,null,  "$type"
            )
        else {
            fileMetaDataObj = FileMetaData(
                historyDataClass.path,
                historyDataClass.name,
                Uri.parse(historyDataClass.imageUri),
                null, "$type"
            )
        }
        // The activity-scoped FileInfoViewModel, the same instance that select adds to.
        val model = ViewModelProvider(requireActivity()).get(FileInfoViewModel::class.java)

        model.remove(fileMetaDataObj)
        // Also drops the observer that select attached, so after any mix of select and deselect
        // calls at most one observer from this view lifecycle stays on files.
        model.files?.removeObservers(viewLifecycleOwner)
        // After the removal, an empty list calls onNothingSelected, and, for example, 2 remaining
        // files call onSelected(2).
        model.files?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it.isNotEmpty())
                    (parentFragment as PlaceholderFragment).onSelected(it.size)
                else
                    (parentFragment as PlaceholderFragment).onNothingSelected()
            }
        })
    }
}
