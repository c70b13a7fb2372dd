/*
 * Reads settings from the private preferences file "Prefs", each getter falling back to a fixed
 * default when its key is unset. The storage path is the exception: it is never stored and always
 * comes from the external storage directory.
 */
package app.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.util.HashSet;
import java.util.Set;

/** The file manager's base settings, kept in the app's shared preferences. */
public class ViewConfig {
    public final Context context;
    public final SharedPreferences prefs;

    public ViewConfig(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    public final int getThemeColor() {
        return prefs.getInt("text_color", 0xFF333333);
    }

    public final String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public final int getSorting() {
        return prefs.getInt("sorting", 1);
    }

    /** The sorting of one folder, the general sorting unless set. */
    public final int getFolderFlags(String path) {
        // Keys use the lower-cased path, so "/DCIM" and "/dcim" share one sorting; a folder
        // without its own key follows getSorting().
        return prefs.getInt("sort_folder_" + path.toLowerCase(), getSorting());
    }

    public final Set<String> getExcludedFolders() {
        return prefs.getStringSet("excluded_folders", new HashSet<>());
    }

    public final void setExcludedFolders(Set<String> paths) {
        // Removing and then putting the key in one edit replaces the whole stored set; apply()
        // saves it in the background.
        prefs.edit().remove("excluded_folders").putStringSet("excluded_folders", paths).apply();
    }

    /** The document tree granted for the SD card. */
    public final String getTreeUri() {
        // An empty value means no tree was granted, and DocumentFiles.findDocument then returns
        // null.
        return prefs.getString("tree_uri_2", "");
    }

    public final String getOtgTreeUri() {
        return prefs.getString("otg_tree_uri_2", "");
    }

    public final String getOtgPartition() {
        return prefs.getString("otg_partition_2", "");
    }

    public final String getOtgPath() {
        return prefs.getString("otg_real_path_2", "");
    }
}
