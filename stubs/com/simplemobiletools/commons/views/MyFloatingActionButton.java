package com.simplemobiletools.commons.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Stand-in for Simple-Commons' MyFloatingActionButton: a plain FloatingActionButton. */
public class MyFloatingActionButton extends FloatingActionButton {
    public MyFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
