/*
 * Plain ContextWrapper that passes every call to the given context and adds no behaviour of its
 * own. It throws if the context is null.
 */
package app.text;

import android.content.Context;
import android.content.ContextWrapper;

import kotlin.jvm.internal.Intrinsics;

public final class AppContextWrapper extends ContextWrapper {
    public AppContextWrapper(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
