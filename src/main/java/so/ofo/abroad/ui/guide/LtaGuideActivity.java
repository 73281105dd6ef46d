/*
 * Shows the LTA rules carried in the UseBikeBean extra. On continue, it opens the ride screen that
 * matches the unlock type and closes itself. onCreate fills the texts and wires the clicks, and
 * onClick either opens the policy web page or moves on to the ride.
 */
package so.ofo.abroad.ui.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.LtaGuideBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;

/**
 * LTA parking rules shown after an unlock, from the bike's LtaGuideBean; continues to the ride
 * screen: the unlock code page unless the lock opened over Bluetooth (unlock_type "2").
 */
public class LtaGuideActivity extends BaseCommonTitleActivity implements View.OnClickListener {
    private UseBikeBean useBikeBean;
    private LtaGuideBean ltaBean;

    @Override
    public int getTitleRes() {
        return R.string.lta_guide_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lta_guide);
        useBikeBean = getIntent().getParcelableExtra("USE_BIKE_BEAN");
        // A missing extra leaves both fields null. The tip and policy texts then keep their layout
        // defaults, but continue still works.
        ltaBean = useBikeBean != null ? useBikeBean.getLta() : null;
        if (ltaBean != null) {
            ((TextView) findViewById(R.id.lta_guide_tip_tv)).setText(ltaBean.getTip());
            TextView policyText = (TextView) findViewById(R.id.lta_guide_policy_tv);
            policyText.setText(ltaBean.getPolicyTip());
            // The policy text is clickable only when a link exists. That is also what lets onClick
            // use ltaBean without a null check.
            if (!TextUtils.isEmpty(ltaBean.getPolicyLink())) {
                policyText.setOnClickListener(this);
            }
        }
        findViewById(R.id.lta_guide_continue_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lta_guide_policy_tv) {
            PageJumper.toCommonWebview(this, ltaBean.getPolicyLink(), ltaBean.getPolicyTip());
        } else if (v.getId() == R.id.lta_guide_continue_tv) {
            // Any other value, including a missing extra, takes the Type1 screen.
            if ("2".equals(getIntent().getStringExtra("unlock_type"))) {
                PageJumper.toUseBikeHomeType2(this, useBikeBean, "LtaGuide");
            } else {
                PageJumper.toUseBikeHomeType1(this, useBikeBean, "LtaGuide");
            }
            // Finishing keeps the guide out of the back stack, so back from the ride screen does
            // not return here.
            finish();
        }
    }
}
