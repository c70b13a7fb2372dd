/*
 * Receives a SwipeButton's new active state on each toggle.
 */
package shareit.sharekar.midrop.easyshare.copydata

interface OnStateChangeListener {
    fun onStateChange(active: Boolean)
}
