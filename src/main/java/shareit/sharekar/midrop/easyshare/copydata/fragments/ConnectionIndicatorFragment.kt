/*
 * Inflates the file-transfer layout and makes its send-files text forward taps to the host
 * activity's onSendClick. The cast means the fragment works only inside a WebShare activity; any
 * other host causes a ClassCastException when the text is tapped.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.WebShare

class ConnectionIndicatorFragment : Fragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call means no listener is set if the layout has no such view.
        view.findViewById<TextView>(R.id.tv_send_files)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                (activity as WebShare).onSendClick()
            }

        })
    }
}
