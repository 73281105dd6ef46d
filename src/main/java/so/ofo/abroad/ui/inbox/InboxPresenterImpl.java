/*
 * Loads the inbox for an InboxView and reports the outcome back to it. The presenter registers
 * itself with the view when built. start uses a list carried in the Activity's intent, or else
 * fetches one through InboxModel.
 */
package so.ofo.abroad.ui.inbox;

import java.util.List;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;

public class InboxPresenterImpl implements InboxContract.InboxPresenter {
    private InboxContract.InboxView view;
    private InboxModel model;

    public InboxPresenterImpl(InboxContract.InboxView view) {
        model = new InboxModel();
        this.view = view;
        // Runs inside the constructor, so the view holds this presenter before start is ever
        // called.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // Use the list passed with the intent if there is one, otherwise load it
        List<InboxBean> inboxBeans = (List<InboxBean>) view.getActivity().getIntent().getSerializableExtra("INBOX_BEAN_LIST");
        if (inboxBeans != null) {
            view.showInbox(inboxBeans);
        } else {
            refresh();
        }
    }

    @Override
    public void refresh() {
        requestInbox();
    }

    private void requestInbox() {
        // view.refresh() runs before the request starts, and both callback paths call hideLoading
        // when it ends.
        view.refresh();
        model.fetchInboxList(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                view.hideLoading();
                Bean bean = (Bean) baseBean;
                // 200 shows the returned values and 15111 shows the empty state; any other code
                // only hides loading, with no message.
                if (bean.getErrorCode() == 200) {
                    view.showInbox((List<InboxBean>) bean.getValues());
                } else if (bean.getErrorCode() == 15111) {
                    view.showEmpty();
                }
            }

            @Override
            public void onError(Throwable throwable, int code) {
                view.hideLoading();
                ApiErrorHandler.showIoError(view.getActivity(), throwable, code);
            }
        });
    }
}
