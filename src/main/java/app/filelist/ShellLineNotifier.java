package app.filelist;

public final class ShellLineNotifier extends n.h.a.e.a {
    /**
     * Every output line reports true to the callback before the superclass sees it.
     */
    @Override
    public final void c(int id, String line) {
        callback.invoke(true);
        super.c(id, line);
    }

    public ShellLineNotifier(kotlin.jvm.functions.Function1 callback, String cmd, int successCode, String[] debugText) {
        super(successCode, debugText);
        this.callback = callback;
    }

    public final kotlin.jvm.functions.Function1 callback;
}
