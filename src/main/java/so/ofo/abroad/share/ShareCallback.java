/*
 * Listener for share progress. Each event carries the platform flag (ShareManager.FB or TW), so
 * one implementation can serve both platforms.
 */
package so.ofo.abroad.share;

import so.ofo.abroad.share.model.ShareDataHolder;

/**
 * 分享回调
 *
 */
public interface ShareCallback {
    void onShareStart(int shareFlag);
    void onShareSuccess(int shareFlag, ShareDataHolder data);
    void onShareFallback(int shareFlag, ShareObject fallbackData);
    void onShareResult(boolean isSuccess, int shareFlag);
    void onShareError(int shareFlag);
    void onShareCancel(int shareFlag);
}
