package com.simplemobiletools.commons.extensions;

import android.view.View;

/** Stand-in for Simple-Commons' View extensions that the file manager calls: hide and show. */
public final class ViewKt {
    private ViewKt() {
    }

    /** Hides the view. */
    public static void beGone(View view) {
        view.setVisibility(View.GONE);
    }

    /** Shows the view. */
    public static void beVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }
}
