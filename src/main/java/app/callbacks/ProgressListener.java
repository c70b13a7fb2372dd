package app.callbacks;

/**
 * Callback that receives a running count of processed items.
 */
public interface ProgressListener {

    /**
     * @param itemsProcessed current progress
     */
    void onProgress(int itemsProcessed);
}
