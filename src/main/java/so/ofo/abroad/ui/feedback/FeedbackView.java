/*
 * Callbacks the feedback presenter uses to drive its screen: loading state, list and submit
 * results, errors, and the activity used for dialogs and location.
 */
package so.ofo.abroad.ui.feedback;

import java.util.ArrayList;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.FeedbackBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

public interface FeedbackView {
    void showFeedbackList(ArrayList<FeedbackBean.FeedbackItem> feedbackList);

    void showSubmitResult(BaseBean bean);

    void showFeedbackData(BaseBean bean);

    void showLoading();

    void hideLoading();

    BaseCommonTitleActivity getActivity();

    void showError();
}
