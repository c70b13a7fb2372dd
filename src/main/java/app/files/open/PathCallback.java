/*
 * Adapts a Boolean-result callback into one that passes a stored path onward. The result value is
 * ignored, and callback, when non-null, is invoked with path.
 */
package app.files.open;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PathCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final Function1 callback;
    public final String path;

    @Override
    public Unit invoke(Boolean result) {
        // Unboxing means a null result throws here.
        result.booleanValue();
        Function1 callback = this.callback;
        if (callback != null) {
            Unit unit = (Unit) callback.invoke(this.path);
        }
        return Unit.INSTANCE;
    }

    public PathCallback(Function1 callback, String path) {
        super(1);
        this.callback = callback;
        this.path = path;
    }
}
