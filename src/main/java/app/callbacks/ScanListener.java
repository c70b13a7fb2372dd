/*
 * Callback contract for reporting one scan result and signalling that scanning has finished.
 */
package app.callbacks;

public interface ScanListener {

    void onScanResult(boolean success, boolean isAudio, String isSecure);

    void onScanDone();
}
