package app.text;

/** State shared by the file lists: selection mode, a pending refresh, and media byte totals. */
public final class ListState {
    private ListState() {
    }

    public static boolean selectionActive;
    public static boolean refreshPending;
    public static long totalSize;
    public static long audioSize;
    public static long imageSize;
}
