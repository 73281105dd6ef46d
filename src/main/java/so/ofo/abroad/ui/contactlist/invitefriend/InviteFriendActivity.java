/*
 * Shows a loading overlay and asks InviteFriendPresenter for the user's invite record. When it
 * arrives, the screen fills the offer, code and earnings texts from it and turns on the invite
 * button. That button opens the contact list with the record's invite code, extra title text and
 * SMS text. The presenter calls back through hideLoading and showPermissionTip.
 */
package so.ofo.abroad.ui.contactlist.invitefriend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.InviteRecordBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.TextUtil;

/**
 * Free rides for inviting friends: the offer, the user's invite code and what invitations have
 * earned so far; inviting goes on in the contact list.
 */
public class InviteFriendActivity extends BaseCommonTitleActivity implements InviteFriendView {
    private TextView titleText;
    private TextView contentText;
    private TextView codeText;
    private TextView recordText;
    private View permissionTip;
    private View inviteButton;
    private InviteRecordBean record;

    @Override
    public int getTitleRes() {
        return R.string.contact_list_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        titleText = (TextView) findViewById(R.id.invite_title_tv);
        contentText = (TextView) findViewById(R.id.invite_content_tv);
        codeText = (TextView) findViewById(R.id.invite_code_tv);
        recordText = (TextView) findViewById(R.id.invite_record_tv);
        permissionTip = findViewById(R.id.invite_permission_tv);
        inviteButton = findViewById(R.id.invite_btn);
        // The click handler reads record, which only showInviteRecords sets, so the button stays
        // disabled until a record has arrived.
        inviteButton.setEnabled(false);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the PAGE_FROM_ID this screen was opened with, along with the record's
                // invite code, extra title text and SMS text.
                PageJumper.toContactList(InviteFriendActivity.this, getIntent().getStringExtra("PAGE_FROM_ID"),
                        record.getInviteCode(), record.getTitleMoreMsg(), record.getSmsMsg());
            }
        });
        // The overlay goes up before the request and comes down only when the presenter calls
        // hideLoading.
        LoadingUtils.showLoading(this);
        new InviteFriendPresenter(this).loadInviteRecords();
    }

    @Override
    public void showInviteRecords(InviteRecordBean records) {
        // A null record leaves the texts as laid out and the invite button disabled.
        if (records == null) {
            return;
        }
        record = records;
        titleText.setText(records.getTitleMsg());
        contentText.setText(records.getContentMsg());
        codeText.setText(records.getInviteCode());
        // The invite count, free-ride count and earned amount fill the invite_record text, and the
        // amount is first passed through TextUtil.prependPrefix with the record's currency.
        recordText.setText(getString(R.string.invite_record, records.getInviteCount(), records.getFreeRidesCount(),
                TextUtil.prependPrefix(records.getMoneyEarned(), records.getCurrency())));
        inviteButton.setEnabled(true);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showPermissionTip() {
        permissionTip.setVisibility(View.VISIBLE);
    }
}
