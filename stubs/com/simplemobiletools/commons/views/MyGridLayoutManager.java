/*
 * This GridLayoutManager leaves predictive item animations to GridLayoutManager's own rule, while
 * Simple-Commons' class turns them off.
 */
package com.simplemobiletools.commons.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/** Stand-in for Simple-Commons' MyGridLayoutManager: a GridLayoutManager that layouts can name. */
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
