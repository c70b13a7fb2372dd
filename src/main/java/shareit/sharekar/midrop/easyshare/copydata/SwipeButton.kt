/*
 * Lays a full-size label under a knob image pinned to one end of a RelativeLayout, then moves the
 * knob only through translationX. Touches map the finger to a fraction of the knob's travel.
 * toggleState flips the shared active flag, snaps the knob to the matching end and notifies the
 * listener. While active, touches are ignored, so only toggleState brings it back.
 */
package shareit.sharekar.midrop.easyshare.copydata

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A bar with a label and a knob at its start. Sliding the knob past the far end, or toggleState(),
 * makes the button active and tells the listener; a knob let go earlier slides back.
 */
open class SwipeButton(context: Context, attrs: AttributeSet?, private val fromRight: Boolean) : RelativeLayout(context, attrs) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, false)

    private val centerText = TextView(context)
    private val slidingButton = ImageView(context)
    private var active = false
    private var listener: OnStateChangeListener? = null

    init {
        centerText.gravity = Gravity.CENTER
        centerText.setTextColor(ContextCompat.getColor(context, R.color.blue_dark))
        addView(centerText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        slidingButton.setImageResource(R.drawable.thumb_receive)
        val knob = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // With fromRight the knob is pinned to the right edge, and moveKnob then shifts it
        // leftward.
        knob.addRule(if (fromRight) ALIGN_PARENT_RIGHT else ALIGN_PARENT_LEFT)
        addView(slidingButton, knob)
    }

    fun setButtonText(text: String) {
        centerText.text = text
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        this.listener = listener
    }

    fun setDisabledDrawable(drawable: Drawable?) {
        slidingButton.setImageDrawable(drawable)
    }

    fun setSlidingButtonBackground(drawable: Drawable?) {
        slidingButton.background = drawable
    }

    fun setInnerTextColor(colorRes: Int) {
        centerText.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun toggleState() {
        active = !active
        moveKnob(if (active) 1f else 0f)
        listener?.onStateChange(active)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the touch to other views.
        if (active) return false
        // Floored at 1 so the division below stays finite before layout or when the knob fills the
        // bar.
        val travel = (width - slidingButton.width).coerceAtLeast(1)
        val along = if (fromRight) width - event.x else event.x
        // The knob's centre follows the finger: with a width of 500 and a knob of 100, travel is
        // 400, and a finger at 390 from the start gives (390 − 50) / 400 = 0.85, just enough to
        // activate on release.
        val share = ((along - slidingButton.width / 2f) / travel).coerceIn(0f, 1f)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> moveKnob(share)
            // Released short of 0.85 the knob returns to the start; any other action, such as a
            // cancel, does the same.
            MotionEvent.ACTION_UP -> if (share >= 0.85f) toggleState() else moveKnob(0f)
            else -> moveKnob(0f)
        }
        return true
    }

    /** Places the knob at `share` (0 start, 1 far end) of its way. */
    private fun moveKnob(share: Float) {
        val distance = (width - slidingButton.width) * share
        slidingButton.translationX = if (fromRight) -distance else distance
    }
}

/**
 * The same button, swiped from right to left.
 */
class SwipeButtonLeft(context: Context, attrs: AttributeSet?) : SwipeButton(context, attrs, true)
