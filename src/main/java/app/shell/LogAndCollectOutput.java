/*
 * Shell command that logs each output line and appends it, in arrival order, to a list owned by
 * the caller before passing it to the base handler.
 */
package app.shell;

import app.shell.execution.ShellCommand;

import java.util.List;

/**
 * Shell output listener which writes all output to the log.
 * */
public final
class LogAndCollectOutput extends ShellCommand
{
	final public List lines;


	public
	LogAndCollectOutput(
    	final int executionTimeout
		, final boolean debugOutput
		, final String[] executedCommands
		, final List lines )
	{
		super( executionTimeout, debugOutput, executedCommands );
		this.lines = lines;
	}


    @Override public
    void commandOutput(final int id, final String line)
    {
		DebugLog.log( line );
		lines.add( line );
		super.commandOutput( id, line );
    }
}
