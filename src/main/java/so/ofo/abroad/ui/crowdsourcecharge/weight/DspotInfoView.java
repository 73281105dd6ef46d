/*
 * A frame layout that shows a spot's maximum capacity and, when one is present, its current
 * quantity, filled from a DspotInfo by bindInfo. initView inflates the layout, caches the three
 * child views and makes the layout the only child.
 */
package so.ofo.abroad.ui.crowdsourcecharge.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.DspotInfo;
import so.ofo.abroad.ui.crowdsourcecharge.chargeinfo.ChargeInfoContract;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.ViewUtils;

public class DspotInfoView extends FrameLayout {


    private Context context;

    private TextView maxText;
    private View curLayout;
    private TextView curText;

    public DspotInfoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public DspotInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DspotInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = ViewUtils.inflate(this.context, R.layout.view_scooter_dspot_info);

        maxText = (TextView) view.findViewById(R.id.id_dspot_max_tv);
        curLayout = view.findViewById(R.id.id_dspot_cur_layout);
        curText = (TextView) view.findViewById(R.id.id_dspot_current_tv);

        removeAllViews();
        addView(view);
    }


    /**
     * A null info changes nothing, so the previous values stay on screen. The current-quantity row
     * is hidden when getCurQuantity is empty, e.g. an empty string gives GONE, while "3" gives
     * VISIBLE with the text 3.
     */
    public void bindInfo(DspotInfo info, ChargeInfoContract.ChargeInfoPresenter presenter) {

        if (info != null) {
            maxText.setText(info.getMaxCapacity());
            curLayout.setVisibility(StringUtils.isEmpty(info.getCurQuantity()) ? View.GONE : View.VISIBLE);
            curText.setText(info.getCurQuantity());

        }
    }


    public void clear() {

    }


}
