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
        // When t is false the scroller only gets b(), whatever the new scroll state.
        if (!fastScroller.t) {
            fastScroller.b();
            return;
        }
        // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE; state 2, settling, changes
        // nothing here.
        if (i == 1) {
            fastScroller.d();
        } else if (i == 0) {
            fastScroller.b();
        }
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        if (this.scroller.t) {
            View view = this.scroller.f;
            Intrinsics.checkNotNull(view);
            // While view f is not selected, label g is blanked and pending callbacks on z are
            // removed.
            if (!view.isSelected()) {
                TextView textView = this.scroller.g;
                if (textView != null) {
                    textView.setAlpha(0.0f);
                }
                TextView textView2 = this.scroller.g;
                if (textView2 != null) {
                    textView2.setText("");
                }
                this.scroller.z.removeCallbacksAndMessages((Object) null);
            }
            FastScroller fastScroller = this.scroller;
            // Offsets accumulate dx and dy, then each is passed through a with 0 and q or r before
            // f() runs.
            int i = fastScroller.j_2 + dx;
            fastScroller.j_2 = i;
            fastScroller.k += dy;
            fastScroller.j_2 = (int) fastScroller.a(0, fastScroller.q, (int) i);
            FastScroller fastScroller2 = this.scroller;
            fastScroller2.k = (int) fastScroller2.a(0, fastScroller2.r, (int) fastScroller2.k);
            this.scroller.f();
        }
    }

    public FastScrollListener(FastScroller fastScroller) {
        this.scroller = fastScroller;
    }

}
