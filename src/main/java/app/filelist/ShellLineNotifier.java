/*
 * Invokes the callback with true for each line the command prints, so output of several lines
 * calls it several times.
 */
package app.filelist;

public final class ShellLineNotifier extends app.shell.execution.ShellCommand {
    @Override
    public final void commandOutput(int id, String line) {
        callback.invoke(true);
        super.commandOutput(id, line);
    }

    public ShellLineNotifier(kotlin.jvm.functions.Function1 callback, String cmd, int successCode, String[] debugText) {
        super(successCode, debugText);
        this.callback = callback;
    }

    public final kotlin.jvm.functions.Function1 callback;
}
