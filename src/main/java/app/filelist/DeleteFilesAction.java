package app.filelist;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;

import kotlin.text.StringsKt;

/**
 * This class is responsible for deleting a list of files and directories using the Unix `rm` command.
 * @property items The list of files to delete.
 */
public final class DeleteFilesAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {

    /**
     * Constructor for the DeleteFilesAction class.
     *
     * @param tr The task runner instance that handles the file deletion operation.
     * @param items The list of items to delete.
     */
    public DeleteFilesAction(TaskRunner tr, ArrayList items) {
        super(1);
        this.owner = tr;
        this.items = items;

    }

    public final TaskRunner owner;
    /**
     * The list of items to delete.
     */
    public final ArrayList items;

    /**
     * Invokes the delete operation on the list of items.
     *
     * @param path not used.
     */
    @Override
    public kotlin.Unit invoke(String path) {
        // Every element must be a ListItem, or the cast throws ClassCastException.
        for (Object element : items) {
            ListItem it = (ListItem) element;
            // Strip slashes from the item path
            String itemPath = StringsKt.trim(it.getPath(), '/');

            // If item path is empty, skip it
            if ((itemPath.length() == 0)) {
                continue;
            }
            // Folders are removed recursively
            String cmd = it.isDirectory ? "rm -rf" : "rm";
            cmd = "" + cmd + " \"" + '/' + ShellEscape.escape(itemPath) + '"';
            TaskRunner taskRunner = this.owner;
            // Each item gets its own queued command with success code 0. One failure does not stop
            // the rest.
            taskRunner.runCommand(new DeleteCommand(cmd, 0, new String[]{cmd}));
        }
        return kotlin.Unit.INSTANCE;
    }
}
