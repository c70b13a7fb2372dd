/*
 * Drives a FastScroller from a RecyclerView's scroll events. State changes show or hide the
 * handle, and each scroll delta updates the scroller's tracked offsets, after which the handle is
 * repositioned. It writes straight into the scroller's public fields, so currScrollX, currScrollY,
 * the bubble and hideHandler are state shared with the scroller itself.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.simplemobiletools.commons.views.FastScroller;

import kotlin.jvm.internal.Intrinsics;

public final class FastScrollListener extends RecyclerView.OnScrollListener {
    public final FastScroller scroller;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onScrollStateChanged(recyclerView, i);
        FastScroller fastScroller = this.scroller;
        // Without isScrollingEnabled the scroller only gets hideHandle(), whatever the scroll state.
        if (!fastScroller.isScrollingEnabled) {
            fastScroller.hideHandle();
            return;
        }
        // Dragging shows the handle and idle hides it. SCROLL_STATE_SETTLING matches neither
        // branch, so during a fling the handle keeps its current visibility.
        if (i == RecyclerView.SCROLL_STATE_DRAGGING) {
            fastScroller.showHandle();
        } else if (i == RecyclerView.SCROLL_STATE_IDLE) {
            fastScroller.hideHandle();
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        // While scrolling is disabled the offsets are left unchanged and the handle is not moved.
        if (this.scroller.isScrollingEnabled) {
            View view = this.scroller.handle;
            // handle must be set whenever scrolling is enabled. checkNotNull throws a
            // NullPointerException otherwise.
            Intrinsics.checkNotNull(view);
            // While the handle is not selected, the bubble is blanked and pending callbacks on
            // hideHandler are removed.
            if (!view.isSelected()) {
                TextView textView = this.scroller.bubble;
                if (textView != null) {
                    textView.setAlpha(0.0f);
                }
                TextView textView2 = this.scroller.bubble;
                if (textView2 != null) {
                    textView2.setText("");
                }
                this.scroller.hideHandler.removeCallbacksAndMessages((Object) null);
            }
            FastScroller fastScroller = this.scroller;
            // Offsets accumulate dx and dy, then each is kept between 0 and the content width or
            // height before updateHandlePosition() runs.
            int i = fastScroller.currScrollX + dx;
            fastScroller.currScrollX = i;
            fastScroller.currScrollY += dy;
            // Example: currScrollX 950, dx 80 and content width 1000 give 1030, which is kept at
            // 1000. A sum below zero is kept at 0.
            fastScroller.currScrollX = (int) fastScroller.getValueInRange(0, fastScroller.recyclerViewContentWidth, (int) i);
            FastScroller fastScroller2 = this.scroller;
            fastScroller2.currScrollY = (int) fastScroller2.getValueInRange(0, fastScroller2.recyclerViewContentHeight, (int) fastScroller2.currScrollY);
            // Runs only after both offsets are limited, so the handle is positioned from in-range
            // values.
            this.scroller.updateHandlePosition();
        }
    }

    public FastScrollListener(FastScroller fastScroller) {
        this.scroller = fastScroller;
    }

}
