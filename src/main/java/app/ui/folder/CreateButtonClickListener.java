package app.ui.folder;

import android.view.View;
import android.widget.EditText;

import java.io.File;

import com.stericson.RootShell.RootShell;

import app.filelist.CreateFolderAction;
import app.filelist.TaskRunner;
import shareit.sharekar.midrop.easyshare.copydata.R;

/**
 * The create button: makes the named folder in the dialog's path, directly where the parent is
 * writable, else through the root shell, else through the SD card's document tree. Success closes
 * the dialog; the outcome goes to the dialog's callback.
 */
public final class CreateButtonClickListener implements View.OnClickListener {
    public final FolderDialogSetup setup;

    public CreateButtonClickListener(FolderDialogSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onClick(View view) {
        CreateFolderDialog owner = setup.owner;
        String name = ((EditText) owner.view.findViewById(R.id.item_name)).getText().toString().trim();
        File folder = new File(owner.path, name);
        String path = folder.getAbsolutePath();
        if (folder.getParentFile().canWrite()) {
            new DismissCallback(owner, setup.dialog, owner.callback).invoke(folder.mkdirs());
        } else if (RootShell.isRootAvailable()) {
            TaskRunner runner = new TaskRunner(owner.activity);
            runner.prepareForWrite(path, new CreateFolderAction(runner, path, false, new DismissCallback(owner, setup.dialog, owner.callback)));
        } else {
            new FolderCreateCallback(owner, path, owner.callback, setup.dialog).invoke(true);
        }
    }
}
