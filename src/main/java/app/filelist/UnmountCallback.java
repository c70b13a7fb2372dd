/*
 * On completion, passes whether the exit code was 0 to the CreateFolderAction's callback. Then, if
 * a path is set, it runs umount -r on that escaped path through the action's task runner.
 */
package app.filelist;

public final class UnmountCallback extends app.shell.execution.ShellCommand {
    @Override
    public final void commandCompleted(int id, int exitCode) {
        owner.callback.invoke(exitCode == 0);
        TaskRunner runner = owner.owner;
        if (path != null) {
            String cmd = "umount -r \"" + ShellEscape.escape(path) + '"';
            runner.runCommand(new UnmountCommand(cmd, 0, new String[]{cmd}));
        }
    }


    public UnmountCallback(CreateFolderAction owner, String path, String cmd, int items, String[] debugText) {
        super(items, debugText);
        this.owner = owner;
        this.path = path;
    }

    public final CreateFolderAction owner;
    public final String path;
}
