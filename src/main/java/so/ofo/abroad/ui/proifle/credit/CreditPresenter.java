/*
 * Contract for loading one page of credit records, with the outcome reported later through a
 * CreditCallback.
 */
package so.ofo.abroad.ui.proifle.credit;

import so.ofo.abroad.bean.DataObjectCredit;

public interface CreditPresenter {

    void fetchRecords(int pageIndex, int pageSize);


    interface CreditCallback {

        void onSuccess(DataObjectCredit creditBean);

        /**
         * The two overloads carry either a server message or the causing Throwable, each with a
         * code.
         */
        void onError(int errorCode, String message);

        void onError(int errorCode, Throwable e);
    }
}
