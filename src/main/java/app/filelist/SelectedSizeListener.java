/*
 * Turns each line of a plain ls into a list item, then on completion either reports an empty
 * result at once or counts the entries of every selected directory in one shell call. The long
 * listing from ListingCallbackHandler decides which names are directories, and the owner supplies
 * the directory, the runner and the result callback.
 */
package app.filelist;

import app.io.ConfigFactory;
import app.shell.execution.ShellCommand;

import com.simplemobiletools.commons.models.ListItem;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class SelectedSizeListener extends ShellCommand
{
	public final ArrayList listing, selected;
	public final ListingCallbackHandler owner;

	public SelectedSizeListener(
		final ListingCallbackHandler owner
		, final ArrayList listing
		, final ArrayList selected
		, final String command
		, final int executionTimeout
		, final String[] commands )
	{
		super( executionTimeout, commands );

		this.owner = owner;
		this.listing = listing;
		this.selected = selected;
	}


	@Override
	public void commandCompleted(int id, int exitCode)
	{
		// When ls printed no names, the result callback gets the empty list without a second
		// command.
		if (selected.isEmpty())
			owner.onResult.invoke( owner.directory, selected );

		else
		{
			final TaskRunner runner = owner.runner;
			final String hiddenFlag
				= ConfigFactory.getConfig( runner.activity ).showHidden ? "-A " : "";

			/* Counts the entries of every selected directory. */
			final Ref.ObjectRef<String> command = new Ref.ObjectRef<>();
			command.element = "";

			final ArrayList<ListItem> directories = new ArrayList<>();
			for (final Object item : selected)
				if (((ListItem) item).isDirectory)
					directories.add( (ListItem) item );

			for (final ListItem directory : directories)
				command.element = command.element
					+ "ls " + hiddenFlag
					+ ListingCallbackHandler.shellQuote( directory.path )
					+ " |wc -l;";

			// For directories /a and /b the trailing semicolon is dropped, giving ls '/a' |wc
			// -l;ls '/b' |wc -l before the pipe is appended.
			if (command.element.endsWith( ";" ))
				command.element = command.element.substring( 0, command.element.length() - 1 );
			command.element = command.element + " | cat";

			runner.runCommand( new ItemSizeCallback( runner
				, new ArrayList<>()
				, selected
				, owner.directory
				, owner.onResult
				, command
				, 0, new String[]{ command.element } ));
		}
	}


	@Override
	public void commandOutput(int id, String line)
	{
		// The first listing line ending in a space and this name decides the flag; if none
		// matches, the file system is asked.
		final var listItem = new ListItem(
			new File( owner.directory, line ).getAbsolutePath()

			, line // name

			/* A long listing line of a directory starts with 'd'. */
			, ((ArrayList<String>) listing)
				.stream()
				.filter( it -> it.endsWith(" " + line) )
				.findFirst()
				.map( it -> it.startsWith("d") )
				.orElseGet( () -> new File( owner.directory, line ).isDirectory() )

			, 0, 0L, 0L, false, null );

		selected.add( listItem );
		super.commandOutput( id, line );
	}
}
