/*
 * Reads the stat -t output lines for the non-directory items and sets each item's total size from
 * them. It then calls the callback once with path and the full item list. Lines are gathered by
 * commandOutput as they arrive.
 */
package app.filelist;

import com.simplemobiletools.commons.models.ListItem;

import java.util.ArrayList;

import app.Utils;

import kotlin.text.StringsKt;

public final class ItemStatCallback extends app.shell.execution.ShellCommand {

    @Override
    public final void commandCompleted(int id, int exitCode) {
        // Lines match the files by position, in the same order ItemSizeCallback built the
        // stat commands.
        ArrayList otherItems = new ArrayList();
        for (Object element : this.items) {
            if (!((ListItem) element).isDirectory) {
                otherItems.add(element);
            }
        }

        int index = 0;
        for (Object element : otherItems) {
            ListItem item = (ListItem) element;
            String line = (String) lines.get(index);
            // stat -t prints the path followed by the size
            if (line.length() > 0 && !line.equals("0") && line.length() >= item.getPath().length()) {
                String rest = line.substring(item.getPath().length());
                String size = (String) StringsKt.split(StringsKt.trim((CharSequence) rest).toString(), new String[]{" "}, false, 0).get(0);
                if (Utils.isNumeric(size)) {
                    item.setTotalSize(Long.parseLong(size));
                }
            }

            index++;
        }

        // Runs once after all lines are read, with the full item list, folders included.
        this.callback.invoke(this.path, this.items);
    }

    @Override
    public final void commandOutput(int id, String line) {
        // Kept in arrival order, because commandCompleted matches lines to files by index.
        lines.add(line);
        super.commandOutput(id, line);
    }

    public ItemStatCallback(ArrayList lines, ArrayList items, kotlin.jvm.functions.Function2 callback, String path, kotlin.jvm.internal.Ref.ObjectRef commandRef, int successCode, String[] debugText) {
        super(successCode, debugText);
        this.lines = lines;
        this.items = items;
        this.callback = callback;
        this.path = path;
    }

    public final ArrayList lines;
    public final ArrayList items;
    public final kotlin.jvm.functions.Function2 callback;
    public final String path;
}
