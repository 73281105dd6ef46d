/*
 * Displays the logo and name of one chosen PaymentAccount. The layout is inflated straight into
 * this frame, and setData fills the two views.
 */
package so.ofo.abroad.ui.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PaymentAccount;

/**
 * 已选择的支付方式
 */

public class PaymentSelectedView extends FrameLayout {

    private Context context;
    private View rootView;
    private ImageView logoIv;
    private TextView nameTv;

    public PaymentSelectedView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PaymentSelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PaymentSelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to this frame, and inflate then returns the
        // root, so rootView refers to this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_payment_select, this);
        logoIv = (ImageView) rootView.findViewById(R.id.id_payment_logo_iv);
        nameTv = (TextView) rootView.findViewById(R.id.id_payment_name_tv);
    }

    public void setData(PaymentAccount paymentAccount) {
        // A null account is ignored, so the previously shown logo and name stay.
        if (paymentAccount != null) {
            logoIv.setImageResource(paymentAccount.getImgResId());
            nameTv.setText(paymentAccount.getSelectAccountName());
        }
    }
}
