/*
 * Shows a screen whose icon and label both ask the parent PlaceholderFragment to open the file
 * manager when tapped.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import shareit.sharekar.midrop.easyshare.copydata.R

class FileManagerFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both views are looked up as nullable, so a layout without one of them just gets no
        // listener. The parent cast throws when this fragment is hosted by anything other than a
        // PlaceholderFragment.
        requireView().findViewById<ImageView?>(R.id.open_file_manager)?.setOnClickListener{
            (parentFragment as PlaceholderFragment).openFileManager()
        }
        requireView().findViewById<TextView?>(R.id.tv_open_file_manager)?.setOnClickListener{
            (parentFragment as PlaceholderFragment).openFileManager()
        }
    }
}
