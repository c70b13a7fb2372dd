/*
 * Shell command that writes each output line to the debug log, adds it to the caller's list, and
 * then lets the base class handle it.
 */
package app.shell;

import app.shell.execution.ShellCommand;

import java.util.List;

public final
class LoggedLineCollector extends ShellCommand
{
	final public List lines;


	public
	LoggedLineCollector(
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
