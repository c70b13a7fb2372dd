/*
 * Shows the hotspot name and password, then shows a connection URL on port 5000 when the step-two
 * card is tapped. The isOreoOrAbove flag comes from the getInstance arguments. When it is true,
 * onViewCreated starts a local-only hotspot, and the callback fills in the name and password
 * later. When it is false, onCreate reads the existing access-point configuration by reflection
 * and only the name is shown. The reservation is kept in a field and closed in onDestroy. On
 * Android R and above, tapping the card requires mobile data, and onActivityResult repeats the
 * same URL reveal for TURN_ON_DATA.
 */
package shareit.sharekar.midrop.easyshare.copydata.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import shareit.sharekar.midrop.easyshare.copydata.R
import shareit.sharekar.midrop.easyshare.copydata.Utils

class HotspotManagerFragment : Fragment() {

    /**
     * Set in onStarted and closed in onDestroy; it stays null until the hotspot callback arrives.
     */
    var hotspotReservation: WifiManager.LocalOnlyHotspotReservation? = null
    /**
     * Read from arguments in onCreate and unboxed with !! in onCreate and onViewCreated, so the
     * fragment must be built with getInstance.
     */
    private var isOreoOrAbove: Boolean? = null
    var currentConfig: WifiConfiguration? = null
    var ssid: String? = null
    var password: String? = null
    var wifiManager: WifiManager? = null
    /**
     * Request code that onActivityResult reacts to; results with any other code only reach super.
     */
    var TURN_ON_DATA = 143

    /**
     * Calls the hidden getMobileDataEnabled through reflection on the manager's runtime class. Any
     * exception, such as a missing method, a refused call or a non-Boolean result, yields false,
     * so callers treat an unknown state as off.
     */
    private val isMobileDataOn: Boolean
        get() {
            val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                val cmClass = Class.forName(cm.javaClass.name)
                val method = cmClass.getDeclaredMethod("getMobileDataEnabled")
                method.isAccessible = true // Make the method callable
                return method.invoke(cm) as Boolean
            } catch (e: java.lang.Exception) {
            }

            return false
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == TURN_ON_DATA) {
            // If data is still off, nothing changes and the step-two card stays visible.
            if (isMobileDataOn) {
                // Same reveal as the card click on R and above: a URL built from the current IP,
                // the card hidden and the step-two layout shown.
                val ip = Utils.getIPAddress(true)

                requireView().findViewById<TextView>(R.id.url)?.text = "http://$ip:5000"
                requireView().findViewById<CardView?>(R.id.card_step2)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout?>(R.id.layout_step2)?.visibility = View.VISIBLE
            }
        }
    }

    private fun turnOnHotspot() {
        Log.d("called", "turnOnHotSpot");
        // startLocalOnlyHotspot exists only from Oreo, so below that this method does nothing,
        // whatever the flag says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("wifiManager", wifiManager?.toString())
            // Handler() binds the callbacks to the looper of the calling thread, so they run where
            // the views can be touched.
            wifiManager?.startLocalOnlyHotspot(object : WifiManager.LocalOnlyHotspotCallback() {

                override fun onFailed(reason: Int) {
                    super.onFailed(reason)
                    // The failure is only logged; the name and password views keep their layout
                    // defaults.
                    Log.v("DANG", "Local Hotspot failed to start" + reason);
                }

                override fun onStarted(reservation: WifiManager.LocalOnlyHotspotReservation) {
                    super.onStarted(reservation)

                    hotspotReservation = reservation
                    // Arriving after onDestroy, it is closed here, as onDestroy would have done.
                    if (lifecycle.currentState == Lifecycle.State.DESTROYED) reservation.close()

                    currentConfig = hotspotReservation?.wifiConfiguration

                    // These fields are updated, but the views below are set from currentConfig
                    // directly.
                    ssid = currentConfig?.SSID
                    password = currentConfig?.preSharedKey

                    Log.v("DANG", "SSID is : " + currentConfig?.SSID);
                    // The name and password fill in only once onStarted arrives, if the view is
                    // still there. Until then the fields keep their layout defaults.
                    view?.findViewById<TextView?>(R.id.tv_hotspot_name)?.text = currentConfig?.SSID
                    view?.findViewById<TextView?>(R.id.tv_password_value)?.text = currentConfig?.preSharedKey
                }

                // Only logs; the fields and views keep the last name and password.
                override fun onStopped() {
                    super.onStopped()
                    Log.v("DANG", "Local Hotspot Stopped");
                }
            }, Handler());
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean on a missing key gives false; without a bundle the value stays null.
        isOreoOrAbove = arguments?.getBoolean("isOreoOrAbove")
        // Uses the application context's service, so it is not tied to this activity instance.
        wifiManager = (activity?.applicationContext?.getSystemService(Context.WIFI_SERVICE)) as WifiManager
        // Below-Oreo path: every declared method named getWifiApConfiguration is invoked and
        // overwrites ssid. Only the SSID is kept, which matches onViewCreated hiding the password
        // row.
        if (!isOreoOrAbove!!) {
            for (method in wifiManager!!.javaClass.declaredMethods) {
                if (method.name == "getWifiApConfiguration") {
                    val config = method.invoke(wifiManager) as WifiConfiguration
                    ssid = config.SSID
                    Log.d("ssid", "info".plus(ssid))
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hotspot_manager, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases a reservation that has already arrived; one arriving later is closed in
        // onStarted.
        hotspotReservation?.close()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True starts the hotspot, and the views fill in later from the callback; false shows the
        // ssid read in onCreate and hides the password row.
        if (isOreoOrAbove!!) {
            turnOnHotspot()
        } else {
            requireView().findViewById<TextView?>(R.id.tv_hotspot_name)?.text = ssid
            requireView().findViewById<TextView?>(R.id.tv_password)?.visibility = View.GONE
        }
        requireView().findViewById<CardView?>(R.id.card_step2)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                // On R and above, the URL needs mobile data. When data is off, a dialog appears
                // whose buttons only dismiss it, and the card stays visible for another try.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!isMobileDataOn) {
                        AlertDialog.Builder(requireContext()).setMessage(R.string.mobile_data_not_enabled)
                            .setPositiveButton("ok", null)
                            .setNegativeButton(R.string.Cancel, null).show()
                    } else {
                        val ip = Utils.getIPAddress(true)
                        requireView().findViewById<TextView?>(R.id.url)?.text = "http://$ip:5000"
                        Log.d("ip", ip.toString())
                        v.visibility = View.GONE
                        requireView().findViewById<RelativeLayout?>(R.id.layout_step2)?.visibility = View.VISIBLE
                    }
                } else {
                    // Below R, a fixed address is shown instead of looking up the device IP.
                    requireView().findViewById<TextView?>(R.id.url)?.text = "http://192.168.43.1:5000"
                    v.visibility = View.GONE
                    requireView().findViewById<RelativeLayout?>(R.id.layout_step2)?.visibility = View.VISIBLE
                }
            }
        })
    }


    companion object {
        /**
         * The flag goes into arguments, so it survives the fragment being re-created by the
         * system.
         */
        fun getInstance(isOreoOrAbove: Boolean): HotspotManagerFragment {
            val bundle = Bundle()
            bundle.putBoolean("isOreoOrAbove", isOreoOrAbove)
            val fragment = HotspotManagerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
