/*
 * Renders coupon records as RecyclerView rows. Each row is inflated from one item layout into a
 * CouponHolder. bindHolder then picks a background by category and type, fills in the amount,
 * expiry and description, and sets the enabled state from the coupon's availability. The coupon
 * list and type map are held by reference and swapped together through updateData, which redraws
 * every row.
 */
package so.ofo.abroad.ui.wallet.coupons;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CouponsBean;
import so.ofo.abroad.utils.DateUtils;
import so.ofo.abroad.utils.StringUtils;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    /**
     * Category codes compared with the coupon's category string. The constant is the receiver of
     * equals, so a null category matches neither code and falls to the default background.
     */
    private final String passCategory = "2";
    private final String rideCategory = "1";

    private ArrayList<CouponsBean> coupons;
    /**
     * The map is only checked for null in bindHolder. While it is null, every row skips binding.
     */
    private HashMap<String, String> typeMap;
    private Context context;
    private final LayoutInflater inflater;

    public CouponAdapter(Context context, ArrayList<CouponsBean> data, HashMap<String, String> typeMap) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.coupons = data;
        this.typeMap = typeMap;
    }

    /**
     * Replaces both references without copying and redraws every row. Passing null for coupons
     * makes getItemCount report 0.
     */
    public void updateData(ArrayList<CouponsBean> coupons, HashMap<String, String> typeMap) {
        this.coupons = coupons;
        this.typeMap = typeMap;
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, final int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
     */
    public CouponHolder createHolder(ViewGroup parent, int viewType) {
        CouponHolder holder = new CouponHolder(inflater.inflate(R.layout.layout_item_coupons, parent, false));
        return holder;
    }

    /**
     * Returns early when the list is empty or the coupon or type map is null. The holder then
     * keeps whatever it showed when last bound.
     */
    public void bindHolder(CouponHolder holder, final int position) {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }

        CouponsBean couponsBean = coupons.get(position);
        if (couponsBean == null || typeMap == null) {
            return;
        }

        // The title view is hidden for every bound row.
        holder.titleTv.setVisibility(View.GONE);

        // Example: category "1" with type 2 gets the scooter ride background, and category "1"
        // with any other type gets the plain ride one. Category "2" gets the pass background, and
        // anything else, null included, gets the generic one.
        if (passCategory.equals(couponsBean.getCategory())) {
            holder.layout.setBackgroundResource(R.drawable.selector_coupon_pass);
        } else if (rideCategory.equals(couponsBean.getCategory())) {
            if (couponsBean.getType() == 2) {
                holder.layout.setBackgroundResource(R.drawable.selector_coupon_ride_scooter);
            } else {
                holder.layout.setBackgroundResource(R.drawable.selector_coupon_ride);
            }
        } else {
            holder.layout.setBackgroundResource(R.drawable.selector_coupon);
        }

        // Coupons in use show no expiry line. For the rest, the expire time is turned into a
        // string, formatted by DateUtils and inserted into the expires_on text.
        if (couponsBean.isCouponInUse()) {
            holder.dateTv.setVisibility(View.GONE);
        } else {
            holder.dateTv.setVisibility(View.VISIBLE);
            holder.dateTv.setText(StringUtils.formatString(R.string.expires_on, DateUtils.formatDateSpaced(String.valueOf(couponsBean.getExpireTime()))));
        }

        holder.nameTv.setText(couponsBean.getAmount());

        // Visibility is set both ways because holders are recycled. An empty description hides its
        // view, and a later row with text must show it again.
        if (StringUtils.isEmpty(couponsBean.getDescribe())) {
            holder.describeTv.setVisibility(View.GONE);
        } else {
            holder.describeTv.setVisibility(View.VISIBLE);
            holder.describeTv.setText(couponsBean.getDescribe());
        }

        holder.setAvailable(couponsBean.isAvailable());
    }

    public class CouponHolder extends RecyclerView.ViewHolder {

        public View layout;
        public TextView nameTv;
        public TextView dateTv;
        public TextView describeTv;
        public TextView titleTv;

        /**
         * Looks up the row's views once, so binding needs no further findViewById calls.
         */
        public CouponHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.id_coupon_item_layout);
            nameTv = (TextView) itemView.findViewById(R.id.id_coupon_item_name_tv);
            dateTv = (TextView) itemView.findViewById(R.id.id_coupon_item_date_tv);
            describeTv = (TextView) itemView.findViewById(R.id.id_coupon_item_describe_tv);
            titleTv = (TextView) itemView.findViewById(R.id.tv_coupon_title);
        }

        /**
         * Toggles the enabled state on the background and three text views. The title view is left
         * out, and bindHolder hides it anyway.
         */
        public void setAvailable(boolean available) {
            layout.setEnabled(available);
            nameTv.setEnabled(available);
            dateTv.setEnabled(available);
            describeTv.setEnabled(available);
        }
    }
}
