/*
 * Listener that receives a DownloadResult when a download attempt ends.
 */
package so.ofo.abroad.download;

/**
 * @说明 下载回调
 */

public interface DownloadCallback {
    void onDownloaded(DownloadResult result);
}
