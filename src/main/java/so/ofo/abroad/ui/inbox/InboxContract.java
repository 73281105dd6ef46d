/*
 * Groups the inbox view and presenter interfaces: the presenter starts or reloads, the view shows
 * the list, empty state or loading, and supplies its Activity.
 */
package so.ofo.abroad.ui.inbox;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.InboxBean;

public class InboxContract {
    public interface InboxView {
        void showInbox(List<InboxBean> inboxBeens);

        void setPresenter(InboxPresenter presenter);

        void refresh();

        void showEmpty();

        void hideLoading();

        Activity getActivity();
    }

    public interface InboxPresenter {
        void start();

        void refresh();
    }
}
