/*
 * Shell command built from a success code and debug text.
 */
package app.filelist;

public final class DeleteCommand extends app.shell.execution.ShellCommand {
    public DeleteCommand(String cmd, int successCode, String[] debugText) {
        super(successCode, debugText);
    }
}
