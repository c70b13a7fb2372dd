/*
 * Shell command that appends every output line to a list supplied by the caller and, when the
 * command completes, passes that same list to a callback whatever the exit code.
 */
package app.filelist;

import app.shell.execution.ShellCommand;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class LinesCollector extends ShellCommand
{
	public final ArrayList lines;
	public final Function1 onDone;


	public LinesCollector(
		final ArrayList lines
		, final Function1 onDone
		, final String command
		, final int executionTimeout
		, final String[] commands )
	{
		super( executionTimeout, commands );

		this.lines = lines;
		this.onDone = onDone;
	}


	@Override
	public void commandCompleted(int id, int exitCode)
	{
		onDone.invoke( lines );
	}


	@Override
	public void commandOutput(int id, String line)
	{
		lines.add( line );

		super.commandOutput( id, line );
	}
}
