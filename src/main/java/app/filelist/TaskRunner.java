package app.filelist;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.io.ConfigFactory;
import app.shell.execution.ShellCommand;
import com.simplemobiletools.commons.models.ListItem;
import com.stericson.RootShell.RootShell;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Runs the file manager's commands in the root shell. */
public final class TaskRunner {
    public final Activity activity;

    public TaskRunner(Activity activity) {
        this.activity = activity;
    }

    public final void runCommand(ShellCommand command) {
        RootShell.run(command);
    }

    /** Reads the folder at path through the root shell and hands (path, items) to onResult. */
    public final void listFolder(String path, Function2<String, ArrayList<ListItem>, Unit> onResult) {
        String cmd = "ls -l " + (ConfigFactory.getConfig(activity).showHidden ? "-A " : "") + ListingCallbackHandler.shellQuote(path);
        runCommand(new LinesCollector(new ArrayList<String>(), new ListingCallbackHandler(this, path, onResult), cmd, 0, new String[]{cmd}));
    }

    /**
     * Makes the file system holding path writable, then calls callback with the mount point to put
     * back to read-only afterwards, or with null when it was writable already.
     */
    public final void prepareForWrite(String path, Function1<String, Unit> callback) {
        String cmd = "cat /proc/mounts";
        runCommand(new LinesCollector(new ArrayList<String>(), lines -> {
            // The longest mount point that holds path wins; each line is "device mountpoint type options ...".
            String mountPoint = "";
            String options = "";
            for (Object line : (List<?>) lines) {
                String[] fields = ((String) line).split(" ");
                if (fields.length > 3 && (path + "/").startsWith(fields[1].endsWith("/") ? fields[1] : fields[1] + "/") && fields[1].length() > mountPoint.length()) {
                    mountPoint = fields[1];
                    options = fields[3];
                }
            }
            if (!options.startsWith("ro")) {
                return callback.invoke(null);
            }
            String remount = "mount -o rw,remount \"" + ShellEscape.escape(mountPoint) + '"';
            String restore = mountPoint;
            runCommand(new LinesCollector(new ArrayList<String>(), done -> callback.invoke(restore), remount, 0, new String[]{remount}));
            return Unit.INSTANCE;
        }, cmd, 0, new String[]{cmd}));
    }
}
