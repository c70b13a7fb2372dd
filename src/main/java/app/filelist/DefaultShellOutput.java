package app.filelist;

import app.shell.execution.ShellCommand;

/* Runs commands without handling their output. */
public final class DefaultShellOutput extends ShellCommand
{
	/**
	 * taskName is not kept; only timeout and command reach the base class.
	 */
	public DefaultShellOutput(
		final String taskName
		, final int timeout
		, final String[] command )
	{
		super( timeout, command );
	}
}
