/*
 * Listener for a tracked process: its start, integer progress, status text, info with a locations
 * string, and finish.
 */
package so.ofo.abroad.callback;

public interface TrackingCallback {
    void onStart();

    void onProgress(int progress);

    void onStatus(String status);

    void onInfo(String info, String locations);

    void onFinish();
}
