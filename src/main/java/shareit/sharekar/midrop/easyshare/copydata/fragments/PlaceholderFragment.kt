/*
 * Picks and shows one content fragment per tab index and relays selection changes from its
 * children to MainActivity. instance stores the index in the arguments, and onCreate reads it back
 * into currentTab. onViewCreated then logs an analytics event and swaps the matching child into
 * child_container through the child fragment manager. Children such as PdfTabsFragment call
 * onSelected and onNothingSelected on this parent, which forwards them only while the activity is
 * not connected.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import shareit.sharekar.midrop.easyshare.copydata.FirebaseAnalyticsUtils
import shareit.sharekar.midrop.easyshare.copydata.MainActivity
import shareit.sharekar.midrop.easyshare.copydata.R

/**
 * Hosts the child fragment for the tab given by the "type" argument.
 */
class PlaceholderFragment : Fragment() {
    /**
     * Null only when there is no arguments bundle; a bundle without "type" yields 0.
     */
    var currentTab: Int? = null
    companion object {
        /**
         * Keeping the index in arguments, not in a constructor, lets the framework restore it when
         * it recreates the fragment.
         */
        fun instance(type: Int): PlaceholderFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val instance = PlaceholderFragment()
            instance.arguments = bundle
            return instance
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentTab = arguments?.getInt("type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_for_child_fragments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Indexes 0 to 7 each pick one child; any other value, including null, loads nothing and
        // leaves the container empty. For example, instance(2) logs pdf_tab and shows
        // PdfTabsFragment. The event fires on every view creation, so coming back after the view
        // was destroyed logs it again.
        when(currentTab){
            0 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "history_tab", "history_tab")
                loadReceivedFiles()
            }
            1 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "video_tab", "video_tab")
                loadVideoTabs()
            }
            2 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "pdf_tab", "pdf_tab")
                loadPdfTabs()
            }
            3 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "docx_tab", "docx_tab")
                loadDocxTabs()
            }
            4 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "image_tab", "image_tab")
                loadImageTabs()
            }
            5 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "audio_tab", "audio_tab")
                loadAudioTabs()
            }
            6 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "apk_tab", "apk_tab")
                loadApkTabs()
            }
            7 -> {
                FirebaseAnalyticsUtils.sendEvent(context, "files_tab", "files_tab")
                loadFileManager()
            }
        }
    }

    private fun loadVideoTabs() {
        val fragment = VideoTabsFragment()
        // replace removes whatever child is in child_container first, so repeated view creation
        // does not stack children. commit is applied asynchronously, not at once.
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadPdfTabs() {
        val fragment = PdfTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadDocxTabs() {
        val fragment = DocxTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadImageTabs() {
        val fragment = ImagesTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadAudioTabs() {
        val fragment = AudioTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadApkTabs() {
        val fragment = ApkTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadFileManager() {
        val fragment = FileManagerFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }


    private fun loadReceivedFiles() {
        val fragment = HistoryTabsFragment()
        childFragmentManager.beginTransaction().replace(R.id.child_container, fragment).commit()
    }

    /**
     * Forwarding is skipped while MainActivity reports a connection, so selection changes made
     * then do not reach it. The cast requires the host activity to be MainActivity.
     */
    fun onNothingSelected() {
        if (!(activity as MainActivity).isConnected)
            (activity as MainActivity).onNothingSelected()
    }

    /**
     * Receives the count of selected items from a child, such as 3 after three PDF selections,
     * under the same connection check.
     */
    fun onSelected(size: Int) {
        if (!(activity as MainActivity).isConnected)
            (activity as MainActivity).onSelected(size)
    }

    /**
     * Unlike the selection callbacks, this forwards regardless of the connection state.
     */
    fun openFileManager() {
        (activity as MainActivity).openFileManager()
    }
}
