package shareit.sharekar.midrop.easyshare.copydata

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseAnalyticsUtils {
    /**
     * Logs one event named `event` whose parameter of the same name carries `value`. Without a
     * context nothing is logged.
     */
    fun sendEvent(context: Context?, event: String, value: String) {
        if (context == null) return
        val params = Bundle()
        params.putString(event, value)
        FirebaseAnalytics.getInstance(context).logEvent(event, params)
    }
}
