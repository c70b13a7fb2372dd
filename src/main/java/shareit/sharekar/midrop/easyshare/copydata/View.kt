/*
 * Shows a view, or hides it so it takes no layout space.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.view.View

fun View.beGone() {
    visibility = View.GONE
}

fun View.beVisible() {
    visibility = View.VISIBLE
}
