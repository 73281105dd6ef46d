/*
 * Screen contract the presenter drives: two kinds of progress indicator, the sorted contact list
 * or an empty state, invite results, the header tip and access to the hosting Activity.
 */
package so.ofo.abroad.ui.contactlist;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.ContactBean;
import so.ofo.abroad.bean.InviteRecordBean;

public interface ContactListView {

    /**
     * Called from the presenter's constructor so the view can keep a reference to it.
     */
    void attachPresenter(ContactListPresenterImpl presenter);

    void showSortingProgress();

    void hideSortingProgress();

    void showProgress();

    void hideProgress();

    void showContacts(List<ContactBean> contacts);

    void showEmptyState();

    void showInviteResult(InviteRecordBean values, List<String> phones);

    Activity getActivity();

    void setHeaderTip(String text);
}
