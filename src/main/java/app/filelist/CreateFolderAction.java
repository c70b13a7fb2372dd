package app.filelist;

import kotlin.text.StringsKt;

/**
 * Action to create a new folder or file at the specified path.
 *
 * @property path The path of the folder or file to create.
 * @property createAsFile Whether to create a file or a directory.
 * @property callback The callback invoked with whether the creation command succeeded.
 */
public final class CreateFolderAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {

    /**
     * The task runner that executes the shell commands.
     */
    public final TaskRunner owner;
    public final String path;
    public final boolean createAsFile;
    /**
     * The callback to invoke when the folder/file creation operation has completed,
     * with true if the command succeeded and false otherwise.
     */
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * Creates the folder/file at {@link #path}.
     *
     * @param newName the path that is unmounted once the command has completed.
     */
    @Override
    public kotlin.Unit invoke(String newName) {
        String f = StringsKt.trim(path, '/');

        // touch creates an empty file; mkdir creates a directory.
        String cmd = createAsFile ? "touch" : "mkdir";
        // The target always gets a leading slash; f "sdcard/New" yields mkdir "/sdcard/New".
        cmd = "" + cmd + " \"/" + ShellEscape.escape(f) + "\"";
        TaskRunner taskRunner = this.owner;
        // newName is not the created path. It is the path UnmountCallback unmounts after the
        // create command finishes.
        String path = newName;

        CreateFolderAction notifier = this;
        // UnmountCallback reports the create result to callback, then queues the unmount when
        // newName is not null.
        taskRunner.runCommand(new UnmountCallback(notifier, path, cmd, 0, new String[]{cmd}));
        return kotlin.Unit.INSTANCE;
    }


    /**
     * Constructor for the CreateFolderAction class.
     *
     * @param owner The task runner that executes the shell commands.
     * @param path The path of the folder or file to create.
     * @param createAsFile Whether to create a file or a directory.
     * @param callback The callback to invoke when the folder/file creation operation has completed.
     */
    public CreateFolderAction(TaskRunner owner, String path, boolean createAsFile, kotlin.jvm.functions.Function1 callback) {
        super(1);
        this.owner = owner;
        this.path = path;
        this.createAsFile = createAsFile;
        this.callback = callback;
    }
}
