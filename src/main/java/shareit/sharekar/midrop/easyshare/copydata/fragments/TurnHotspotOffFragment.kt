/*
 * Shows a hotspot prompt whose texts and button depend on a boolean passed through getInstance's
 * arguments and read in onCreate. When the flag is true, the button only plays a width animation
 * on itself. When it is false, a tap either sends the user to the system screen for writing
 * settings with request code 200, or, once that permission is held, turns the access point on
 * through WifiManager's setWifiApEnabled found by reflection and then calls
 * startPublishingHotspot(false) on the host WebShare activity. onActivityResult repeats that
 * second path after the user returns from the settings screen.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.TextView
import androidx.fragment.app.Fragment
import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.WebShare
import java.lang.reflect.Method

class TurnHotspotOffFragment: Fragment() {
    /**
     * Null until onCreate copies it from the arguments; onViewCreated and the click listener
     * dereference it with !!, so the fragment has to be built through getInstance.
     */
    var isOreoOrAbove: Boolean? = null
    private var wifiManager: WifiManager? = null

    /**
     * Only from API 23 (M) does writing system settings need a user grant; on older versions this
     * returns true.
     */
    private fun canWriteSettings(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(
        context
    ) else true

    /**
     * Shrinks the view's width linearly from its current width to 0 and sets GONE on the last
     * frame, so 300 px at half time gives 150 px.
     */
    fun collapse(v: View) {
        val initialWidth: Int = v.width
        val animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.width = initialWidth - (initialWidth * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        // The duration in milliseconds equals the width in dp: 300 px on a density-2 screen lasts
        // 150 ms.
        animation.duration = (initialWidth / v.context.resources.displayMetrics.density).toLong()
        v.startAnimation(animation)
    }

    /**
     * Makes the view visible and grows its width from 1 px to the width it had on entry, with the
     * same dp-as-milliseconds duration as collapse.
     */
    fun expand(v: View) {
        val parent = v.parent as View
        v.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.UNSPECIFIED)
        )
        val targetWidth: Int = v.width
        v.layoutParams.width = 1
        v.visibility = View.VISIBLE
        val animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation?
            ) {
                // For a 200 px target, interpolated time 0.25 gives 50 px; on the last frame the
                // full 200 is set directly, so rounding cannot leave it short.
                v.layoutParams.width = if (interpolatedTime == 1f)
                    targetWidth
                else
                    (targetWidth * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        animation.duration = (targetWidth / v.context.resources.displayMetrics.density).toLong()
        v.startAnimation(animation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 200 matches the request code used by the click listener; canWriteSettings is checked
        // again because the user may return without granting it, and then nothing happens.
        if (requestCode == 200 && canWriteSettings()) {
            wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager != null) {
                // The method is looked up by name and parameter types on the runtime class and
                // invoked with a null configuration and true; the host activity must be a WebShare
                // for the call that follows.
                val method: Method = wifiManager!!.javaClass.getMethod(
                    "setWifiApEnabled",
                    WifiConfiguration::class.java,
                    Boolean::class.javaPrimitiveType
                )
                method.invoke(wifiManager, null, true)
            }
            (activity as WebShare).startPublishingHotspot(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOreoOrAbove = arguments?.getBoolean("isOreoOrAbove")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_turn_hotspot_off, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the flag is true, the texts ask the user to turn the hotspot off and the button
        // reads CLOSE; otherwise they ask the user to open it and the button reads OPEN.
        if(isOreoOrAbove!!){
            (requireView().findViewById<TextView>(R.id.tv_Dark))?.text = getString(R.string.turn_hotspot_off)
            (requireView().findViewById<TextView>(R.id.tv_description))?.text = "Disable mobile Hotspot to transfer files"
            (requireView().findViewById<TextView>(R.id.tv_close_or_open))?.text = "CLOSE"
        }else{
            (requireView().findViewById<TextView>(R.id.tv_Dark))?.text = "Please open hotspot"
            (requireView().findViewById<TextView>(R.id.tv_description))?.text = "Your device requires opening Hotspot by yourself"
            (requireView().findViewById<TextView>(R.id.tv_close_or_open))?.text = "OPEN"
        }

        (requireView().findViewById<TextView>(R.id.tv_close_or_open))?.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(view: View) {
                // With the flag set, a tap only animates the button: collapse starts shrinking it,
                // and expand then sets its width to 1 and starts its own grow animation on the
                // same view.
                if(isOreoOrAbove!!){
                    collapse(view)
                    expand(view)
                }else{
                    // The package URI opens the settings screen at this app's own entry, and the
                    // result comes back to onActivityResult.
                    if (!canWriteSettings()) {
                        val packageName = context?.packageName
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName"))
                        Log.d("#qw", "package:$packageName")
                        startActivityForResult(intent, 200)
                    }else{
                        // With the permission already held, these are the same steps as in
                        // onActivityResult.
                        wifiManager = context?.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        if (wifiManager != null) {
                            val method: Method = wifiManager!!.javaClass.getMethod(
                                "setWifiApEnabled",
                                WifiConfiguration::class.java,
                                Boolean::class.javaPrimitiveType
                            )
                            method.invoke(wifiManager, null, true)
                        }
                        (activity as WebShare).startPublishingHotspot(false)
                    }
                }
            }
        })
    }

    companion object{
        fun getInstance(isOreoOrAbove: Boolean): TurnHotspotOffFragment{
            val bundle = Bundle()
            bundle.putBoolean("isOreoOrAbove", isOreoOrAbove)
            return TurnHotspotOffFragment().apply {
                arguments = bundle
            }
        }
    }
}
