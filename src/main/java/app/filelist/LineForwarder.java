/*
 * Shell command that hands each output line to a callback the moment it arrives, before the base
 * class handles the same line.
 */
package app.filelist;

import app.shell.execution.ShellCommand;

import kotlin.jvm.functions.Function1;

public final class LineForwarder extends ShellCommand
{
	public final Function1 onLine;


	public LineForwarder(
		final Function1 onLine
		, final String command
		, final int executionTimeout
		, final String[] commands )
	{
		super( executionTimeout, commands );
		this.onLine = onLine;
	}


	@Override
	public void commandOutput(int id, String line)
	{
		onLine.invoke( line );

		super.commandOutput( id, line );
	}
}
