/*
 * Callback that receives a long directory listing and starts a plain ls of the same directory,
 * whose output SelectedSizeListener turns into list items before the result callback is reached.
 */
package app.filelist;

import app.io.ConfigFactory;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ListingCallbackHandler
extends Lambda<Unit> implements Function1<ArrayList<String>, Unit>
{
	public final TaskRunner runner;
	public final String directory;
	public final Function2<String, ArrayList<ListItem>, Unit> onResult;


    public ListingCallbackHandler(final TaskRunner runner
    	, final String directory
    	, final Function2<String, ArrayList<ListItem>, Unit> onResult )
    {
    	super( 1 );

    	this.runner = runner;
    	this.directory = directory;
    	this.onResult = onResult;
    }


    /* Wraps a path in single quotes for the shell. */
    static String shellQuote(final String path)
    {
    	// Closes the quote, writes an escaped quote and reopens it, so it's becomes 'it'\''s'; a
    	// null path becomes the text null.
    	return "'" + String.valueOf( path ).replace( "'", "'\\''" ) + "'";
    }


    @Override public Unit invoke(final ArrayList<String> listing)
    {
		ArrayList<ListItem> selected = new ArrayList();
		final boolean showHidden = ConfigFactory
			.getConfig( runner.activity ).showHidden;

		// With hidden files shown and directory /sdcard this is ls -A '/sdcard'.
		final String command
			= ("ls " + (showHidden ? "-A " : "")) + shellQuote( directory );

		runner.runCommand( new SelectedSizeListener(
			/* To access the directory. */
			this

			, listing
			, selected
			, command
			, 0, new String[]{ command } ));

		return Unit.INSTANCE;
    }
}
