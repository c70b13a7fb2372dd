/*
 * Callback contract for picking a folder, toggling a loading state and delivering folder entries.
 */
package app.callbacks;

import java.util.ArrayList;

import app.model.FileDirItem;
import app.model.FolderItem;

public interface FolderListener {

    void onFolderSelected(FolderItem folder);


    void setLoading(boolean displayPlaceholder);


    void showFolders(ArrayList<FileDirItem> folders);
}
