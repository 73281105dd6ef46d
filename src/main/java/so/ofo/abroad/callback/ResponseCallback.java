/*
 * Listener that receives either a Throwable with an int type or a successful BaseBean response.
 */
package so.ofo.abroad.callback;

import so.ofo.abroad.bean.BaseBean;

/**
 * @说明 响应回调
 */

public interface ResponseCallback {
    void onError(Throwable e, int type);

    void onSuccess(BaseBean response);
}
