/*
 * Reads file-list settings from the inherited prefs and context, and writes back only the home
 * folder and the excluded-folder set. The showHidden field merges the stored show_hidden and
 * temporarily_show_hidden flags once, when the object is built. The column count and its key both
 * follow the current screen orientation. The home folder falls back to a storage default, which is
 * then saved.
 */
package app.filelist;

import android.content.Context;
import android.content.res.Configuration;

import java.io.File;
import java.util.HashSet;

import app.io.StorageUtils;
import app.text.ViewConfig;

public final class AppPreferences extends ViewConfig {
    public AppPreferences(Context context) {
        super(context);
        // Computed only here, so later changes to either flag don't reach this field until a new
        // instance is made.
        showHidden = this.isShowHidden() || prefs.getBoolean("temporarily_show_hidden", false);
    }

    public boolean showHidden;

    public final boolean isRootAccessEnabled() {
        return this.prefs.getBoolean("enable_root_access", false);
    }

    public final int getColumnCount() {
        // With no stored value, portrait gives 3 and landscape gives 5; the key comes from
        // getColumnCountKey, so each orientation keeps its own count.
        final boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final int columnCount = this.prefs.getInt(
                this.getColumnCountKey(), ((isPortrait) ? 3 : 5)
        );
        return columnCount;
    }

    public final String getColumnCountKey() {
        final boolean isPortrait = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        return (isPortrait) ? "file_column_cnt" : "file_landscape_column_cnt";
    }

    public final String getHomeFolder() {
        var homeFolder = prefs.getString("home_folder", "");
        // An empty value, or a path that is no longer a directory, is replaced by the default and
        // written back, so later calls return that default directly.
        if (homeFolder.isEmpty() || !new File(homeFolder).isDirectory()) {
            homeFolder = StorageUtils.getDefaultHomeFolder(context);
            prefs.edit().putString("home_folder", homeFolder).apply();
        }

        return homeFolder;
    }

    public final boolean isShowHidden() {
        return prefs.getBoolean("show_hidden", false);
    }

    public final int getViewType() {
        return prefs.getInt("view_type", 2);
    }

    public final void removeExcludedFolder(String path) {
        // If the path isn't excluded, this returns early and nothing is written.
        if (!this.getExcludedFolders().contains(path)) {
            return;
        }
        // Removes from a new HashSet copy and stores that copy, rather than changing the set
        // returned by getExcludedFolders.
        var paths = new HashSet<>(this.getExcludedFolders());
        paths.remove(path);
        this.setExcludedFolders(paths);
    }
}
