/*
 * Panel shown when a trip ends with an LTA fee. Each constructor inflates the layout, then bind
 * fills in the texts and makes the panel visible. From then on, its four clickable text views are
 * handled in onClick. bind hides the caller's content view and shows this panel. The back-to-ride
 * button undoes that swap and calls release on the presenter given to bind. The accept button
 * sends a local broadcast asking for the trip to end. Clicks that depend on bind do nothing if
 * bind has not run.
 */
package so.ofo.abroad.ui.userbike.usebikelta;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.LtaBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.userbike.usebikebase.contract.UseBikePresenter;
import so.ofo.abroad.ui.userbike.usebikebase.refresh.OrderRefreshService;
import so.ofo.abroad.utils.StringUtils;

/**
 * 还车 - LTA 费用信息展示
 */

public class BikeLtaView extends FrameLayout implements View.OnClickListener {

    private TextView lockAccidentView;                     //锁故障按钮
    private TextView feeTipView;                        //费用提示
    private TextView backRideView;                         //返回骑行
    private TextView acceptFeeView;                         //接受费用
    private TextView mailView;                          //邮箱
    private LtaBean ltaBean;
    private View contentView;
    private String tag = "BikeLtaView";
    private Context context;

    private UseBikePresenter callback;

    public BikeLtaView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    public BikeLtaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public BikeLtaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Every constructor calls this, so the child views exist before bind or any click. The fee tip
     * view gets no listener because it only shows text.
     */
    private void initViews(Context context) {
        LayoutInflater
                .from(context)
                .inflate(R.layout.view_use_bike_lat_fee_info, this);

        lockAccidentView = (TextView) findViewById(R.id.id_lta_fee_lock_accident_tv);
        lockAccidentView.setOnClickListener(this);
        feeTipView = (TextView) findViewById(R.id.id_lta_fee_prompt_tv);
        backRideView = (TextView) findViewById(R.id.id_lta_back_ride_tv);
        backRideView.setOnClickListener(this);

        acceptFeeView = (TextView) findViewById(R.id.id_lta_accept_fee_tv);
        acceptFeeView.setOnClickListener(this);

        mailView = (TextView)findViewById(R.id.mail_tv);
        mailView.setOnClickListener(this);
    }

    /**
     * contentView must be non-null because it is hidden without a check. A null ltaBean keeps the
     * previous texts and bean but still swaps visibility.
     */
    public void bind(LtaBean ltaBean, View contentView, UseBikePresenter usePresenter) {
        if (ltaBean != null) {
            this.ltaBean = ltaBean;
            // A tip from the server wins. Otherwise the tip is built as HTML from the
            // parking_spot_fee string with the raw fee filled in.
            if (!TextUtils.isEmpty(ltaBean.getRebalanceFeeTip())) {
                feeTipView.setText(ltaBean.getRebalanceFeeTip());
            } else {
                feeTipView.setText(StringUtils.getHtml(R.string.parking_spot_fee, ltaBean.getRebalanceFee()));
            }
            mailView.setText(ltaBean.getLtaRefundTip());
        }
        this.callback = usePresenter;
        this.contentView = contentView;
        this.contentView.setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_lta_fee_lock_accident_tv:
                //锁故障
                if (ltaBean != null) {
                    PageJumper.toPinCode(getContext(), ltaBean.getOrderNo());
                }
                break;
            case R.id.id_lta_back_ride_tv:
                // The visibility swap needs a content view from bind, but release is called on the
                // presenter either way.
                if (contentView != null) {
                    this.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    callback.release();
                }

                break;
            case R.id.id_lta_accept_fee_tv:
                // Accepting the fee ends the trip with end type "0".
                broadcastEndType("0");
                break;
            case R.id.mail_tv:
                // Opens a mail app addressed to support, starting it from the context passed to
                // the constructor.
                Uri uri = Uri.parse("mailto:support@bikeshare.example");
                Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                context.startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * sendBroadcastSync runs the matching local receivers before it returns, so they finish during
     * this click. The extra flag asks for the trip to end at once.
     */
    public void broadcastEndType(String endType){
        Intent intent = new Intent(OrderRefreshService.ACTION_END_TRIP);
        intent.putExtra("end_type", endType);
        intent.putExtra("lta_user_end_trip_immediately", true);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
    }
}
