/*
 * Gathers the shell output lines and, on completion, uses them as file counts for the directory
 * items. If the folder flags for path have bit 4 set, it chains one stat command over the
 * non-directory items through ItemStatCallback, which calls the callback later. Otherwise it calls
 * the callback at once with path and items. The lines list is filled by commandOutput before
 * commandCompleted reads it.
 */
package app.filelist;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;

import app.io.ConfigFactory;
import app.Utils;

/**
 * Collects output lines and assigns them to the folders, then either finishes or chains a
 * stat query.
 */
public final class ItemSizeCallback extends app.shell.execution.ShellCommand {
    @Override
    public final void commandCompleted(int id, int exitCode) {
        // Lines match the folders by position. There must be at least as many lines as folders,
        // or lines.get throws IndexOutOfBoundsException.
        ArrayList selectedItems = new ArrayList();
        for (Object element : this.items) {
            if (((ListItem) element).isDirectory) {
                selectedItems.add(element);
            }
        }

        int index = 0;
        for (Object element : selectedItems) {
            ListItem item = (ListItem) element;
            String line = (String) lines.get(index);
            if (Utils.isNumeric(line)) {
                item.setFileCount(Integer.parseInt(line));
            }

            index++;
        }

        int metaFlags = ConfigFactory.getConfig(owner.activity).getFolderFlags(path);
        // Only the bit with value 4 is tested: flags 6 take the stat branch, while flags 3 call
        // back right away.
        if ((metaFlags & 4) == 0) {
            callback.invoke(path, items);
        } else {
            // Query the remaining items with stat to read their sizes
            kotlin.jvm.internal.Ref.ObjectRef<String> command = new kotlin.jvm.internal.Ref.ObjectRef<>();
            command.element = "";
            ArrayList otherItems = new ArrayList();
            for (Object element : this.items) {
                if (!((ListItem) element).isDirectory) {
                    otherItems.add(element);
                }
            }
            for (Object element : otherItems) {
                ListItem item = (ListItem) element;
                // Each file appends one stat -t command on its escaped path, so output comes in
                // otherItems order, which ItemStatCallback uses to match lines.
                command.element = command.element + "stat -t \"" + ShellEscape.escape(item.getPath()) + "\";";
            }
            ArrayList statLines = new ArrayList();
            owner.runCommand(new ItemStatCallback(statLines, items, callback, path, command, 0, new String[]{command.element}));
        }
    }

    @Override
    public final void commandOutput(int id, String line) {
        // Appended in arrival order to the list the caller passed in, so indexes match the command
        // order.
        lines.add(line);
        super.commandOutput(id, line);
    }

    public ItemSizeCallback(TaskRunner owner, ArrayList lines, ArrayList items, String path, kotlin.jvm.functions.Function2 callback, kotlin.jvm.internal.Ref.ObjectRef commandRef, int successCode, String[] debugText) {
        super(successCode, debugText);
        this.owner = owner;
        this.lines = lines;
        this.items = items;
        this.path = path;
        this.callback = callback;
    }

    public final TaskRunner owner;
    public final ArrayList lines;
    public final ArrayList items;
    public final String path;
    public final kotlin.jvm.functions.Function2 callback;
}
