/*
 * Passes each bill request straight to a new LTABillModel, created per call, along with the
 * caller's callback.
 */
package so.ofo.abroad.ui.lta;

import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.ui.base.BasePresenter;

public class LTABillPresenter extends BasePresenter {
    private final String TAG = LTABillPresenter.class.getSimpleName();

    public void requestLTABill(ResponseCallback callback) {
        LTABillModel model = new LTABillModel();
        model.requestBill(callback);
    }
}
