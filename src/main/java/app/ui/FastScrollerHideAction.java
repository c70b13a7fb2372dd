/*
 * Kotlin no-argument function that wraps a FastScroller, so its handle fade-out can be passed
 * wherever a Function0 is expected.
 */
package app.ui;

import com.simplemobiletools.commons.views.FastScroller;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FastScrollerHideAction extends Lambda<Unit> implements Function0<Unit> {
    public final FastScroller scroller;

    /**
     * Keeps the scroller given here, and every run of the action fades that same instance.
     */
    public FastScrollerHideAction(FastScroller fastScroller) {
        super(0);
        this.scroller = fastScroller;
    }

    /**
     * Invokes fadeOutHandle() on the scroller given at construction and returns Unit.INSTANCE.
     */
    @Override
    public Unit invoke() {
        this.scroller.fadeOutHandle();
        return Unit.INSTANCE;
    }

}
