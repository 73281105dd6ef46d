/*
 * Group pass management screen. onCreate loads the pass policy for FLAG_PASS_ID, and
 * onPolicyLoaded builds the member adapter and attaches memberListener. That listener opens the
 * add-member popup, the remove or leave confirmation, auto-renew, or the place-count dialog. After
 * an add or a removal the policy is reloaded, so the list shows the server's current state. policy
 * and country arrive asynchronously, and the listener's actions read policy, so they depend on it
 * having loaded.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.AddPassBean;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.bean.GroupListBean;
import so.ofo.abroad.bean.PassPolicy;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.callback.TrackingCallback;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.ui.wallet.pass.grouppass.AddMemberView;
import so.ofo.abroad.ui.wallet.pass.grouppass.OnAddMemberListener;
import so.ofo.abroad.ui.wallet.pass.grouppass.OnCountConfirmListener;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ToastUtils;

/**
 * A group pass and its members. The organizer adds people by phone number (and shares the
 * invitation), removes them, buys places for more or cancels the pass; a member can leave.
 */
public class GroupPassActivity extends BaseCommonTitleActivity implements GroupPassView,
        OnAddMemberListener, OnCountConfirmListener {
    private RecyclerView memberList;
    private GroupPassManagePresenter presenter;
    private GroupPassAdapter adapter;
    /**
     * Null until onPolicyLoaded runs. policyId() and the listener's actions dereference it.
     */
    private PassPolicy policy;
    /**
     * Country loaded by the presenter from the picker prefs. Its calling code fills the popup and
     * stands in for members' codes on removal.
     */
    private CountryBean country;
    /**
     * The most recently opened popup, kept so a later country load can update it.
     */
    private AddMemberView addMemberView;
    private String passId;
    /**
     * Stays false until the first onResume, which tells that first resume (onCreate already loaded
     * the policy) apart from later returns.
     */
    private boolean shown;

    @Override
    public int getTitleRes() {
        return R.string.group_pass_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pass);
        passId = getIntent().getStringExtra("FLAG_PASS_ID");
        memberList = (RecyclerView) findViewById(R.id.group_pass_rv);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        presenter = new GroupPassManagePresenter(this);
        presenter.loadPassPolicy(passId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The country picker keeps its choice in the prefs.
        presenter.loadCountry();
        // back from buying places: the group as it stands now (onCreate loads it the first time)
        if (shown) {
            presenter.loadPassPolicy(passId);
        }
        shown = true;
    }

    private String policyId() {
        // Throws if policy or its PassInfo is still null.
        return String.valueOf(policy.getPassInfo().getPolicyId());
    }

    private String callingCode() {
        // Returns "" until a country has loaded.
        return country == null ? "" : country.getCountryCallingCode();
    }

    /**
     * Removing a member and leaving the group share this confirmation. Both send removePass with
     * the given code and number, and only the message differs.
     */
    private void confirmRemove(int message, final String ccc, final String tel) {
        DialogHelper.showTwoButtonDialogIconless(this, R.string.group_pass_title, getString(message),
                R.string.cancel, null, R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.removePass(policyId(), ccc, tel);
                    }
                });
    }

    /** The member list's taps; not the activity itself, whose onStart is the lifecycle one. */
    private final TrackingCallback memberListener = new TrackingCallback() {
        @Override
        public void onStart() {
            // The popup reports back to this activity, so the entered number arrives in
            // onAddMember.
            addMemberView = DialogHelper.showGroupPassPopup(GroupPassActivity.this, GroupPassActivity.this);
            // If the country hasn't loaded yet, onCountryLoaded fills it in later.
            if (country != null) {
                addMemberView.setCountry(country);
            }
        }

        @Override
        public void onProgress(int index) {
            // the group list has no member's calling code: the picker's, with which members are added
            confirmRemove(R.string.group_pass_remove_confirm, callingCode(), adapter.getGroupList().get(index).getTel());
        }

        @Override
        public void onStatus(String status) {
            // Leaving removes the user's own number from the stored user info. Without user info,
            // the picker's code is used with an empty number.
            UserInfo userInfo = PrefUtils.getUserInfo();
            confirmRemove(R.string.group_pass_quit_confirm, userInfo == null ? callingCode() : String.valueOf(userInfo.getCcc()),
                    userInfo == null ? "" : userInfo.getTel());
        }

        @Override
        public void onInfo(String info, String locations) {
            PageJumper.toAutoRenew(GroupPassActivity.this, policy.getPassInfo(), passId);
        }

        @Override
        public void onFinish() {
            List<GroupListBean> members = adapter.getGroupList();
            // The current place count is taken from the first member's nums, or 0 for an empty
            // list. Confirming the dialog reaches onConfirm.
            DialogHelper.showGroupPassDialog(GroupPassActivity.this, policy.getPassInfo().getHaveCurrency(),
                    policy.getGroupPrice(), members.isEmpty() ? 0 : members.get(0).getNums(), false, GroupPassActivity.this);
        }
    };

    @Override
    public void onConfirm(String payAmount, int num) {
        // Opens the group purchase page for num places. Coming back triggers the reload in
        // onResume.
        PageJumper.toPurchaseGroupPass(this, passId, false, num);
    }

    @Override
    public void onAddMember(String telNumber, String countryCode) {
        // The country code comes from the popup, not from the country field.
        presenter.addPass(policyId(), countryCode, telNumber);
    }

    @Override
    public void showError(String msg) {
        DialogHelper.showErrorDialog(this, msg, null);
    }

    @Override
    public void onPolicyLoaded(PassPolicy policy) {
        this.policy = policy;
        // A fresh adapter is built on each load, so the listener is attached again each time.
        adapter = new GroupPassAdapter(this, policy);
        adapter.setListener(memberListener);
        memberList.setAdapter(adapter);
    }

    @Override
    public void onCountryLoaded(CountryBean country) {
        this.country = country;
        // Pushes the newly loaded country into a popup that has already been opened.
        if (addMemberView != null && country != null) {
            addMemberView.setCountry(country);
        }
    }

    @Override
    public void onAddPassSuccess(AddPassBean addPassBean) {
        // After an add, a plain-text chooser shares an invitation built around the learn-more URL,
        // and then the list reloads.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, PassShareTextBuilder.buildShareMessage(getString(R.string.group_pass_learn_more_url)));
        startActivity(Intent.createChooser(share, getString(R.string.group_pass_title)));
        presenter.loadPassPolicy(passId);
    }

    @Override
    public void onPassAlreadyAdded() {
        ToastUtils.showShortRes(R.string.group_pass_already_added);
    }

    @Override
    public void onPassRemoved() {
        presenter.loadPassPolicy(passId);
    }

    @Override
    public void showLoading() {
        LoadingUtils.showLoading(this);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public Activity getContext() {
        return this;
    }
}
