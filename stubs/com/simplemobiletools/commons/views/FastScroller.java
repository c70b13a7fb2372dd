package com.simplemobiletools.commons.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for Simple-Commons' FastScroller: a handle beside a list that follows the scroll
 * offset and fades out after scrolling stops, with a bubble label.
 */
public class FastScroller extends FrameLayout {
    /** Scrolled offsets, horizontal and vertical. */
    public int currScrollX, currScrollY;
    /** The largest offsets, horizontal and vertical. */
    public int recyclerViewContentWidth, recyclerViewContentHeight;
    /** Whether the handle is in use. */
    public boolean isScrollingEnabled;
    public View handle;
    public TextView bubble;
    public final Handler hideHandler = new Handler(Looper.getMainLooper());

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handle = new View(context);
        handle.setBackgroundColor(Color.GRAY);
        handle.setAlpha(0f);
        addView(handle, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END));
        bubble = new TextView(context);
        bubble.setAlpha(0f);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /** value kept between min and max. */
    public float getValueInRange(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /** Hides the handle a second after scrolling stops. */
    public void hideHandle() {
        hideHandler.removeCallbacksAndMessages(null);
        hideHandler.postDelayed(this::fadeOutHandle, 1000);
    }

    public void fadeOutHandle() {
        handle.animate().alpha(0f);
    }

    public void showHandle() {
        hideHandler.removeCallbacksAndMessages(null);
        handle.animate().cancel();
        handle.setAlpha(1f);
    }

    /** Moves the handle to the share of the vertical offset. */
    public void updateHandlePosition() {
        if (recyclerViewContentHeight > 0) {
            handle.setY((getHeight() - handle.getHeight()) * (float) currScrollY / recyclerViewContentHeight);
        }
    }
}
