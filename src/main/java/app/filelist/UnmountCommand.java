package app.filelist;

import app.shell.execution.ShellCommand;

/** Puts a mount back to read-only, without handling its output. */
public final class UnmountCommand extends ShellCommand {
    public UnmountCommand(String cmd, int id, String[] commands) {
        super(id, commands);
    }
}
