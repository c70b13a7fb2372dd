package app.ui;

import com.simplemobiletools.commons.views.FastScroller;

import p.d;
import p.i.a.a;
import p.i.b.k_2;

public final class FastScrollerHideAction extends k_2 implements a<d> {
    public final FastScroller scroller;

    public FastScrollerHideAction(FastScroller fastScroller) {
        super(0);
        this.scroller = fastScroller;
    }

    /**
     * Invokes c() on the scroller given at construction and returns d.a.
     */
    @Override
    public d invoke() {
        this.scroller.c();
        return d.a;
    }

}
