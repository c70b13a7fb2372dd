/*
 * Shell command that logs every output line and records the given location in a shared list
 * whenever a line names a file and contains the search text.
 */
package app.shell;

import app.shell.execution.ShellCommand;

import java.util.List;

public final
class FileMatchCollector extends ShellCommand
{
	final public String searchText;
	final public List matches;
	final public String matchLocation;


	public
	FileMatchCollector(
    	final int executionTimeout
		, final boolean debugOutput
		, final String[] executedCommands
		, final String searchText
		, final List matches
		, final String matchLocation )
	{
		super( executionTimeout, debugOutput, executedCommands );
		this.searchText     = searchText;
		this.matches        = matches;
		this.matchLocation  = matchLocation;
	}


    @Override public
    void commandOutput(final int id, final String line)
    {
		// Each qualifying line adds matchLocation again, so several hits yield duplicate entries.
		if ( line.contains( "File: " ) && line.contains( searchText ) ) {

			matches.add( matchLocation );

			DebugLog.log( searchText + " was found here: " + matchLocation );
		}

		DebugLog.log( line );
		super.commandOutput( id, line );
    }
}
