/*
 * Loads phone contacts on a background thread, then posts them as a what=0 message to a handler.
 * The presenter then sorts them and gives them to the view, or shows the empty state. The
 * constructor attaches itself to the view. Inviting fetches invite records and passes them,
 * together with the chosen phone numbers, to the view. release() clears pending messages and nulls
 * the handler, so results that arrive later are dropped.
 */
package so.ofo.abroad.ui.contactlist;

import android.app.Activity;
import android.os.Message;

import java.util.Collections;
import java.util.List;

import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.ContactBean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.utils.ContactLoader;
import so.ofo.abroad.widget.WeakHandler;

public class ContactListPresenterImpl implements ContactListPresenter {
    Activity activity;
    ContactListView view;

    private ContactComparator comparator;
    private final InviteRecordModel inviteModel;

    private ContactHandler handler;

    public ContactListPresenterImpl(Activity activity, ContactListView view) {
        this.activity = activity;
        this.view = view;

        comparator = new ContactComparator();
        view.attachPresenter(this);
        inviteModel = new InviteRecordModel();
        // The handler reaches the presenter only through getRef. It is nulled by release().
        handler = new ContactHandler(this);
    }

    @Override
    public void loadContacts() {
        // The thread starts before the progress is shown; the result always comes back later
        // through the handler.
        new SortThread().start();
        view.showSortingProgress();
    }

    private static class ContactHandler extends WeakHandler<ContactListPresenterImpl> {

        public ContactHandler(ContactListPresenterImpl ref) {
            super(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // contacts loaded
                    // getRef can return null when the presenter is no longer available, and the
                    // message is then ignored.
                    ContactListPresenterImpl presenter = getRef();
                    if (presenter != null) {
                        presenter.onContactsLoaded(msg);
                    }
                    break;
            }
        }
    }

    private void onContactsLoaded(Message msg) {
        // A null handler means release() has already run, so late results change nothing on
        // screen.
        if (view != null && handler != null) {
            view.hideSortingProgress(); // 结束查询的进度显示状态
            List<ContactBean> contacts = (List<ContactBean>) msg.obj;
            if (contacts != null && contacts.size() > 0) {
                // Sorts in place so that "#" contacts come last and equal initials sit together,
                // which the adapter's section headings rely on.
                Collections.sort(contacts, comparator);
                view.showContacts(contacts);
            } else {
                view.showEmptyState();
            }
        }
    }

    private List<ContactBean> queryContacts() {
        // Runs on SortThread, not on the thread that created the handler.
        return ContactLoader.loadPhoneContacts(view.getActivity());
    }

    @Override
    public void inviteContacts(final List<String> phones) {
        view.showProgress();
        // The phone numbers are not sent in this request. They are only handed to showInviteResult
        // along with the fetched records.
        inviteModel.loadInviteRecords(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean result) {
                view.hideProgress();
                Bean<InviteRecordBean> callback  = (Bean<InviteRecordBean>) result;
                // Only a body error code of 200 counts as success. Any other code is shown through
                // ApiErrorHandler with the server's message.
                if (callback != null && callback.getErrorCode() == 200) {
                    view.showInviteResult(callback.getValues(), phones);
                } else {
                    ApiErrorHandler.showApiError(view.getActivity(), callback.getErrorCode(), callback.getMsg());
                }
            }

            @Override
            public void onError(Throwable throwable, int errorCode) {
                view.hideProgress();
                ApiErrorHandler.showIoError(view.getActivity(), throwable, errorCode);
            }
        });
    }


    private class SortThread extends Thread {

        @Override
        public void run() {
            List<ContactBean> contacts = queryContacts();
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = contacts;
            // the handler is cleared once the presenter is released
            ContactHandler currentHandler = handler;
            if (currentHandler != null) {
                currentHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void release() {
        if (handler != null) {
            // Passing null removes every pending callback and message, including a contacts result
            // that has not been handled yet.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
