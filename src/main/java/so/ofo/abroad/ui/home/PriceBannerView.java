/*
 * Shows the price details of a selected vehicle above the map, or a parking layout in their place.
 * showPrice resets to the price layout and fills the name, new badge, battery icon, image and
 * price rows, chosen by the charge type. showParking swaps to the parking layout instead. Both
 * store the map fragment that a swipe up uses to collapse the bottom card, so one of them must run
 * before the first swipe. An ExpandAnimator wraps the banner for the show and hide helpers.
 */
package so.ofo.abroad.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CarsBean;
import so.ofo.abroad.ui.userbike.map.OfoMapFragment;
import so.ofo.abroad.utils.BatteryIconUtil;
import so.ofo.abroad.utils.ExpandAnimator;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;
import so.ofo.abroad.utils.UnitFormatter;
import so.ofo.abroad.widget.GustureLayout;

public class PriceBannerView extends GustureLayout {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until showPrice or showParking runs; onSwipeUp dereferences it.
     */
    private OfoMapFragment mapFragment;
    private ExpandAnimator bannerHelper;

    /**
     * riding price banner
     */
    private View bannerView;
    private TextView bikeNameText;
    private TextView newBadgeText;
    private ImageView bikeImage;

    private TextView costText;
    private TextView actualCostText;
    /**
     * Captured once at inflation so charge type 1 can restore the default colour after types 2, 3
     * or 4 have turned the text blue.
     */
    private ColorStateList actualCostDefaultColors;
    private TextView unitText;
    private TextView rideRangeText;
    private TextView unlockPriceText;
    private ImageView batteryIcon;
    /* 泊车服务 */
    private FrameLayout priceLayout;
    private LinearLayout parkingLayout;


    public PriceBannerView(Context context) {
        this(context, null);
    }

    public PriceBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The animator is created after initBanner because it needs the inflated banner view.
     */
    public PriceBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initBanner();
        bannerHelper = new ExpandAnimator(context, bannerView, null);
    }

    /**
     * A swipe up tells the map fragment to collapse its bottom card.
     */
    @Override
    protected void onSwipeUp() {
        mapFragment.setBottomCardExpanded(false);
    }

    /**
     * Swiping down has no effect on this banner.
     */
    @Override
    protected void onSwipeDown() {

    }

    /**
     * Looks up every child view once; showPrice and showParking then reuse them on each call.
     */
    private void initBanner() {
        bannerView = inflater.inflate(R.layout.riding_price_banner, null);
        bikeNameText = (TextView) bannerView.findViewById(R.id.price_banner_bike_name_txt);
        batteryIcon = (ImageView) bannerView.findViewById(R.id.price_banner_battery);
        newBadgeText = (TextView) bannerView.findViewById(R.id.price_bike_new_txt);
        bikeImage = (ImageView) bannerView.findViewById(R.id.price_bike_img);
        unlockPriceText = (TextView) bannerView.findViewById(R.id.price_banner_unlock_price_txt);
        actualCostText = (TextView) bannerView.findViewById(R.id.price_banner_actualCost_txt);
        actualCostDefaultColors = actualCostText.getTextColors();
        costText = (TextView) bannerView.findViewById(R.id.price_banner_cost_txt);
        unitText = (TextView) bannerView.findViewById(R.id.price_banner_unit);
        rideRangeText = (TextView) bannerView.findViewById(R.id.id_scooter_ride_range_tv);
        parkingLayout = (LinearLayout) bannerView.findViewById(R.id.ll_parking);
        priceLayout = (FrameLayout) bannerView.findViewById(R.id.ll_price);
        addView(bannerView);
    }

    /**
     * Returns true whenever the bean and its expPrice are non-null, whatever the charge type. A
     * null bean or expPrice returns false and changes only the parking and price layout
     * visibility.
     */
    public boolean showPrice(OfoMapFragment mapFragment, CarsBean carsBean) {
        this.mapFragment = mapFragment;
        // costBanner visibility configuration
        boolean hasPrice = false;
        // The price layout is forced visible first, so a call after showParking switches back from
        // the parking view.
        parkingLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        if (carsBean != null && carsBean.expPrice != null) {
            CarsBean.ExpPrice expPrice = carsBean.expPrice;

            String bikeBigImgUrl = expPrice.icon;
            String bikeName = expPrice.name;
            String orderTime = String.valueOf(expPrice.orderTime);
            String unlockPrice = expPrice.unlockPrice;
            String actualCostPrice = expPrice.actualPrice;
            String currencyUnit = expPrice.price;
            String allCurrencyUnit = expPrice.currency;
            // Formats the order time, converted to a string, for the unit text that charge types 1
            // and 2 use.
            String format123Min = UnitFormatter.formatCostTime(orderTime);
            String distance = UnitFormatter.formatDistance(expPrice.rideRange);
            int isNew = expPrice.isNew;
            int chargeType = expPrice.type;

            // Type 0 hides all three cost rows. It leaves the unlock price and ride range as the
            // previous call set them.
            if (chargeType == 0) {
                costText.setVisibility(View.GONE);
                actualCostText.setVisibility(View.GONE);
                unitText.setVisibility(View.GONE);

            } else if (1 == chargeType) {
                costText.setVisibility(View.GONE);
                actualCostText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                actualCostText.setTextColor(actualCostDefaultColors);
                actualCostText.setText(TextUtil.prependPrefix(currencyUnit, allCurrencyUnit));
                unitText.setText(format123Min);

            } else if (2 == chargeType) {
                costText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                actualCostText.setVisibility(View.VISIBLE);

                actualCostText.setTextColor(getResources().getColor(R.color.color_3974ff));
                costText.setText(TextUtil.prependPrefix(currencyUnit, allCurrencyUnit));
                actualCostText.setText(TextUtil.prependPrefix(actualCostPrice, allCurrencyUnit));
                unitText.setText(format123Min);

            } else if (3 == chargeType) {
                unitText.setVisibility(View.VISIBLE);
                unlockPriceText.setVisibility(View.GONE);
                costText.setVisibility(View.GONE);
                rideRangeText.setVisibility(View.GONE);
                actualCostText.setVisibility(View.VISIBLE);

                actualCostText.setTextColor(getResources().getColor(R.color.color_3974ff));
                actualCostText.setText(R.string.price_free);
                unitText.setText(R.string.price_free_time);
            } else if (4 == chargeType) {
                actualCostText.setVisibility(View.VISIBLE);
                unitText.setVisibility(View.VISIBLE);
                unlockPriceText.setVisibility(View.GONE);
                costText.setVisibility(View.GONE);
                rideRangeText.setVisibility(View.GONE);

                actualCostText.setTextColor(getResources().getColor(R.color.color_3974ff));
                actualCostText.setText(R.string.price_free);
                unitText.setText(R.string.price_with);
            }

            // Only the paid types fill the unlock price and ride range. Each row is hidden when
            // its value is empty.
            if (1 == chargeType || 2 == chargeType) {
                if (!StringUtils.isEmpty(unlockPrice)) {
                    unlockPriceText.setVisibility(View.VISIBLE);
                    // The currency is concatenated directly before the unlock price and inserted
                    // into an HTML-formatted string.
                    unlockPriceText.setText(StringUtils.getHtml(R.string.banner_unlock_price, new Object[]{allCurrencyUnit + unlockPrice}));
                } else {
                    unlockPriceText.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(distance)) {
                    rideRangeText.setVisibility(View.VISIBLE);
                    rideRangeText.setText(StringUtils.getHtml(R.string.banner_ride_range, new Object[]{distance}));
                } else {
                    rideRangeText.setVisibility(View.GONE);
                }
            }


            // An empty name keeps the text from the previous call.
            if (!StringUtils.isEmpty(bikeName)) {
                bikeNameText.setText(bikeName);
            }

            // Values other than 0 and 1 leave the badge in its previous state.
            if (isNew == 0) {
                newBadgeText.setVisibility(View.GONE);
            } else if (isNew == 1) {
                newBadgeText.setVisibility(View.VISIBLE);
            }

            // The helper returns a drawable resource id; a value of 0 or less hides the icon.
            int batteryLevel = BatteryIconUtil.getBatteryLevelIcon(expPrice.batteryLevel);
            if (batteryLevel > 0) {
                batteryIcon.setImageResource(batteryLevel);
                batteryIcon.setVisibility(View.VISIBLE);
            } else {
                batteryIcon.setVisibility(View.GONE);
            }

            // big bike image bigImgUrl url
            if (!StringUtils.isEmpty(bikeBigImgUrl)) {
                // The URL goes through defaultToHttp before loading. The default bike image is
                // used both while loading and on error. An empty URL leaves the previous image in
                // place.
                Picasso.with(context)
                        .load(TextUtil.defaultToHttp(bikeBigImgUrl))
                        .placeholder(R.mipmap.bike_price_default)
                        .error(R.mipmap.bike_price_default)
                        .into(bikeImage);
            }

            hasPrice = true;
        }
        return hasPrice;
    }

    /**
     * Stores the fragment for swipes and shows only the parking layout; price fields are left
     * untouched.
     */
    public void showParking(OfoMapFragment mapFragment){
        this.mapFragment = mapFragment;
        parkingLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.GONE);
    }

    /**
     * Expands and collapses the banner through the animator created in the constructor.
     */
    public void showBannerHelper() {
        bannerHelper.expand();
    }

    public void hideBannerHelper() {
        bannerHelper.collapse();
    }

    /**
     * Reports the animator's expanded state.
     */
    public boolean isBannerHelperShown() {
        return bannerHelper.isExpanded();

    }
}
