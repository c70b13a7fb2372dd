package app.model;

/**
 * A file or folder of a listing: path, name, whether it is a folder, its entry count, its size in
 * bytes and when it was modified.
 */
public class FileDirItem {
    public final String path;
    public final String name;
    public final boolean isDirectory;
    public int children;
    public long size;
    public final long modified;

    public FileDirItem(String path, String name, boolean isDirectory, int children, long size, long modified) {
        this.path = path;
        this.name = name;
        this.isDirectory = isDirectory;
        this.children = children;
        this.size = size;
        this.modified = modified;
    }

    public final String getPath() {
        return path;
    }

    public final void setFileCount(int count) {
        children = count;
    }

    public final void setTotalSize(long bytes) {
        size = bytes;
    }
}
