/*
 * Asks for the contacts permission, and on a grant has the presenter load the contacts into the
 * list. The user picks contacts there or through a search view, and the invite button hands the
 * chosen numbers to the presenter. The presenter answers in showInviteResult, which opens the SMS
 * app addressed to all of them. Selection lives on the ContactBean objects, so the button's count
 * and the numbers sent are read from the same list.
 */
package so.ofo.abroad.ui.contactlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ContactBean;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.permission.PermissionCallbacks;
import so.ofo.abroad.permission.PermissionManager;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.PrefUtils;

/**
 * Invites friends from the phone's contacts by SMS: pick contacts (or search for them), and the
 * invitation text from FREE_RIDES_SMS_CONTENT goes to all of them.
 */
public class ContactListActivity extends BaseCommonTitleActivity implements ContactListView,
        ContactAdapter.SelectionListener, SearchAdapter.SearchListener {
    private RecyclerView contactList;
    private RecyclerView searchList;
    private EditText searchInput;
    private View progress;
    private View emptyView;
    private Button inviteButton;
    private ContactAdapter contactAdapter;
    private SearchAdapter searchAdapter;
    /**
     * Replaced in showContacts by the loaded list, which the contact adapter also gets. Search
     * results hold these same bean objects, not copies.
     */
    private List<ContactBean> contacts = new ArrayList<>();
    /**
     * Set only in attachPresenter. The object created in onCreate is not kept, so the presenter
     * has to attach itself there before the invite button or a permission grant uses it.
     */
    private ContactListPresenterImpl presenter;

    @Override
    public int getTitleRes() {
        return R.string.contact_list_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        contactList = (RecyclerView) findViewById(R.id.contact_rv);
        searchList = (RecyclerView) findViewById(R.id.contact_search_rv);
        searchInput = (EditText) findViewById(R.id.contact_search_et);
        progress = findViewById(R.id.contact_progress);
        emptyView = findViewById(R.id.contact_empty_tv);
        inviteButton = (Button) findViewById(R.id.contact_invite_btn);
        contactList.setLayoutManager(new LinearLayoutManager(this));
        searchList.setLayoutManager(new LinearLayoutManager(this));
        contactAdapter = new ContactAdapter(this, contacts);
        // The tip comes from the FREE_RIDES_TIP extra set by the screen that opened this one;
        // setHeaderTip can replace it later.
        contactAdapter.setHeaderTip(getIntent().getStringExtra("FREE_RIDES_TIP"));
        contactAdapter.setListener(this);
        contactList.setAdapter(contactAdapter);
        searchAdapter = new SearchAdapter(this, null);
        searchAdapter.setListener(this);
        searchList.setAdapter(searchAdapter);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input of only spaces counts as empty and clears the
                // search results.
                search(s.toString().trim());
            }
        });
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.inviteContacts(selectedPhones());
            }
        });
        // Called once before any contacts exist, so the button starts disabled with a count of 0.
        onSelectionChanged();
        new ContactListPresenterImpl(this, this);
        // This runs after the presenter exists because the grant callback calls
        // presenter.loadContacts. After a plain denial the request stays pending, so a grant after
        // the rationale dialog still loads the contacts.
        PermissionManager.requestPermissions(PermissionManager.CONTACTS_PERMISSIONS,
                PermissionManager.getPermissionMessage(PermissionManager.CONTACTS_PERMISSIONS), new PermissionCallbacks() {
                    @Override
                    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
                        // Stores the grant under contactsPermission before loading.
                        PrefUtils.putBoolean("contactsPermission", true);
                        presenter.loadContacts();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
                        showEmptyState();
                    }
                });
    }

    /**
     * Empty text gives an empty result list. Names match case-insensitively but numbers as plain
     * substrings: "an" finds "Anna", and "555" finds "+1 555 0100". A null name or number is
     * treated as "", so it never matches non-empty text.
     */
    private void search(String text) {
        List<ContactBean> found = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (ContactBean contact : contacts) {
                String name = contact.getContactName() == null ? "" : contact.getContactName().toLowerCase();
                String number = contact.getContactNumber() == null ? "" : contact.getContactNumber();
                if (name.contains(text.toLowerCase()) || number.contains(text)) {
                    found.add(contact);
                }
            }
        }
        searchAdapter.setContacts(found);
    }

    private void showSearch(boolean show) {
        searchInput.setVisibility(show ? View.VISIBLE : View.GONE);
        searchList.setVisibility(show ? View.VISIBLE : View.GONE);
        contactList.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) {
            searchInput.requestFocus();
        } else {
            // Clearing the input fires afterTextChanged, which runs search("") and empties the
            // search results. The refresh then shows in the main list any selections made while
            // searching.
            searchInput.setText("");
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Numbers come in list order, and a selected contact with a null number adds a null entry.
     */
    private List<String> selectedPhones() {
        List<String> phones = new ArrayList<>();
        for (ContactBean contact : contacts) {
            if (contact.isSelected()) {
                phones.add(contact.getContactNumber());
            }
        }
        return phones;
    }

    @Override
    public void onSelectionChanged() {
        int count = selectedPhones().size();
        inviteButton.setEnabled(count > 0);
        // Example: 3 selected contacts enable the button and put 3 into the contact_invite text; 0
        // disables it.
        inviteButton.setText(getString(R.string.contact_invite, count));
    }

    @Override
    public void onSearchClick() {
        showSearch(true);
    }

    @Override
    public void onBackPressed() {
        // While search is shown, back only closes it and keeps this screen open.
        if (searchList.getVisibility() == View.VISIBLE) {
            showSearch(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void attachPresenter(ContactListPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSortingProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSortingProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideProgress() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void showContacts(List<ContactBean> contacts) {
        // The field is swapped too, so search and selectedPhones work on the loaded contacts
        // rather than the empty starting list.
        this.contacts = contacts;
        emptyView.setVisibility(View.GONE);
        contactAdapter.setContacts(contacts);
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showInviteResult(InviteRecordBean values, List<String> phones) {
        // The SMS text is the FREE_RIDES_SMS_CONTENT extra, or the server's smsMsg when the extra
        // is empty and a record came back.
        String sms = getIntent().getStringExtra("FREE_RIDES_SMS_CONTENT");
        if (TextUtils.isEmpty(sms) && values != null) {
            sms = values.getSmsMsg();
        }
        // Numbers are joined with ";", so ["123", "456"] becomes smsto:123;456.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        intent.putExtra("sms_body", sms);
        // The flag is set before the check for an SMS app, so it is stored even when nothing
        // opens.
        PrefUtils.putBoolean("inviteRecords", true);
        // Without an app that handles smsto, the invite ends silently.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setHeaderTip(String text) {
        contactAdapter.setHeaderTip(text);
        // The adapter is refreshed in full because it shows the tip in its header.
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
