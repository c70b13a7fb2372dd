package app.text;

import android.content.Context;
import android.content.ContextWrapper;

import p.i.b.j;

/**
 * Adds nothing to ContextWrapper beyond holding the given context.
 */
public final class AppContextWrapper extends ContextWrapper {
    public AppContextWrapper(Context context) {
        super(context);
        j.e(context, "context");
    }
}
