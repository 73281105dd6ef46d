/*
 * Mutable outcome of one download: the requested URL, the local target path, and whether the file
 * was written. success starts false and stays false unless setSuccess(true) is called, which is
 * how errors are reported.
 */
package so.ofo.abroad.download;

/**
 * @说明 下载结果
 */

public class DownloadResult {
    private String url;
    private String path;
    private boolean success;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
