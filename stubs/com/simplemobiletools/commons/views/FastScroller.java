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
 * Stand-in for Simple-Commons' FastScroller: a handle (f) beside a list that follows the scroll
 * offset and fades out after scrolling stops, with a bubble label (g).
 */
public class FastScroller extends FrameLayout {
    /** Scrolled offsets, horizontal and vertical. */
    public int j_2, k;
    /** The largest offsets, horizontal and vertical. */
    public int q, r;
    /** Whether the handle is in use. */
    public boolean t;
    public View f;
    public TextView g;
    public final Handler z = new Handler(Looper.getMainLooper());

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        f = new View(context);
        f.setBackgroundColor(Color.GRAY);
        f.setAlpha(0f);
        addView(f, new LayoutParams((int) (8 * density), (int) (48 * density), Gravity.END));
        g = new TextView(context);
        g.setAlpha(0f);
        addView(g, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    /** value kept between min and max. */
    public float a(int min, int max, int value) {
        return Math.min(Math.max(min, value), max);
    }

    /** Hides the handle a second after scrolling stops. */
    public void b() {
        z.removeCallbacksAndMessages(null);
        z.postDelayed(this::c, 1000);
    }

    public void c() {
        f.animate().alpha(0f);
    }

    public void d() {
        z.removeCallbacksAndMessages(null);
        f.animate().cancel();
        f.setAlpha(1f);
    }

    /** Moves the handle to the share of the vertical offset. */
    public void f() {
        if (r > 0) {
            f.setY((getHeight() - f.getHeight()) * (float) k / r);
        }
    }
}
