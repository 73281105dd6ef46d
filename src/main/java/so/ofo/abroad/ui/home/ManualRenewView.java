/*
 * Shows a manual-renewal reminder card inside a CollapseView, with a renew action and a
 * remind-later action. bind copies the policy id, autorwId and nums from a PopupBean and expands
 * the card; the renew tap passes those values to the renewal page. Remind later collapses the card
 * and writes a flag and a timestamp to preferences. HomeBottomCard reads these to hold the
 * reminder back for twelve hours.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.widget.CollapseView;

public class ManualRenewView implements View.OnClickListener, CollapsibleCard {
    private View view;
    private Context context;
    private LayoutInflater inflater;
    private CollapseView collapseView;
    private String policyId;
    private String autorwId;
    private String nums;

    public ManualRenewView(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        initView();
    }

    /**
     * The view is inflated without a parent; bind later hands it to the CollapseView as content.
     */
    private void initView(){
        view = inflater.inflate(R.layout.home_manaully_renew_view, null);
        TextView manuallyRenew = (TextView) view.findViewById(R.id.tv_home_manually_renew);
        TextView remindLater = (TextView) view.findViewById(R.id.tv_home_remind_later);
        manuallyRenew.setOnClickListener(this);
        remindLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_manually_renew:
                // Uses whatever values the last bind stored; before any bind they are null.
                PageJumper.toManuallyRenew(context, policyId, "HomePagePopUp", autorwId, nums);
                break;
            case R.id.tv_home_remind_later:
                // Collapsing here does not show the inbox or clear HomeBottomCard's renewal flag.
                // Only the preference values below change.
                collapseView.collapse();
                PrefUtils.putBoolean("IS_CLICK_REMIND_LATER", true);
                PrefUtils.putLong("MANUALLY_RENEW_REMIND_LATER_TIME", System.currentTimeMillis());
                break;
        }
    }

    /**
     * The only way collapseView is set; bind and the remind-later click both depend on it.
     */
    @Override
    public void setCollapseView(CollapseView collapseView) {
        this.collapseView = collapseView;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * A null bean is ignored and the previously stored values are kept.
     */
    public void bind(PopupBean popupBean) {
        if (popupBean != null) {
            this.policyId = popupBean.getPolicyId();
            this.autorwId = popupBean.getAutorwId();
            this.nums = popupBean.getNums();
            collapseView.setContent(view, null);
            if (collapseView != null) {
                collapseView.expand();
            }
        }
    }
}
