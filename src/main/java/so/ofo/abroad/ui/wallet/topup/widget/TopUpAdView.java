/*
 * Shows a top-up ad: an image, an optional line of text, and a tap target that opens the ad's URL
 * in the common web view. The views are inflated once in every constructor, and setData fills them
 * from a TopUpAd only when the ad is non-null and isValid.
 */
package so.ofo.abroad.ui.wallet.topup.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.TopUpAd;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.ImageUtils;
import so.ofo.abroad.utils.StringUtils;

public class TopUpAdView extends FrameLayout {

    private Context context;
    private ImageView adImage;
    private TextView contentText;
    private View container;

    /**
     * Holds a dimension resource id, not a pixel size.
     */
    private int spacing = R.dimen.spacing_l;

    public TopUpAdView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TopUpAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TopUpAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout and returns this view, so container
        // is the whole TopUpAdView and its click listener covers the full ad.
        container = layoutInflater.inflate(R.layout.layout_top_up_ad, this);
        adImage = (ImageView) container.findViewById(R.id.id_ad_img_iv);
        contentText = (TextView) container.findViewById(R.id.id_ad_content_tv);
    }

    public void setData(final TopUpAd topUpAd) {
        // A null or invalid ad changes nothing, so any earlier image, text and click listener stay
        // in place.
        if (topUpAd != null && topUpAd.isValid()) {
            ImageUtils.loadImage(topUpAd.getImgUrl(), adImage);

            String desc = topUpAd.getContent();
            // Null or empty content hides the text view entirely instead of leaving a blank line.
            if (TextUtils.isEmpty(desc)) {
                contentText.setVisibility(GONE);
            } else {
                contentText.setText(desc);
                contentText.setVisibility(VISIBLE);
            }

            // Each call replaces the previous listener. A tap does nothing when the ad URL is null
            // or empty, and otherwise opens the page with a fixed title string resource.
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(topUpAd.getAdUrl())) {
                        PageJumper.toCommonWebview(context, topUpAd.getAdUrl(), StringUtils.getString(R.string.ofo));
                    }
                }
            });
        }

    }

}
