package app.shell.execution;

/**
 * A command for the root shell (RootShell.run): its lines, and the callbacks that get each output
 * line and then the exit code.
 */
public class ShellCommand {
    public final int id;
    public final boolean debugOutput;
    public final String[] commands;

    public ShellCommand(int id, String[] commands) {
        this(id, false, commands);
    }

    public ShellCommand(int id, boolean debugOutput, String[] commands) {
        this.id = id;
        this.debugOutput = debugOutput;
        this.commands = commands;
    }

    public void commandOutput(int id, String line) {
        if (debugOutput) {
            app.shell.DebugLog.log(line);
        }
    }

    public void commandCompleted(int id, int exitCode) {
    }
}
