/*
 * Shows a charger's earnings as a RecyclerView list whose first row is a header and whose other
 * rows are single records. Every row, the header included, is backed by the same list of
 * ChargerRecode entries: position 0 supplies the today and week totals, and each later position
 * supplies one record's car number and times. getItemViewType picks the row kind from the
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder
 * back to fill it.
 */
package so.ofo.abroad.ui.crowdsourcecharge.earnings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.ChargerRecode;
import so.ofo.abroad.widget.IconMoonTypefaceTextView;

public class EarningsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * Held by reference from the constructor and read directly; its size is the whole row count,
     * so element 0 must be the header record.
     */
    private ArrayList<ChargerRecode> recodes;

    public EarningsAdapter(Activity activity, ArrayList<ChargerRecode> testBeans) {
        this.activity = activity;
        this.recodes = testBeans;
    }

    // 10000: header row, 10001: earnings item row
    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header; every other position is an item row, whatever the
        // list length.
        if (position == 0) {
            return 10000;
        }
        return 10001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 10000) {
            View view = LayoutInflater.from(activity).inflate(R.layout.charger_earning_header, parent,false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.charger_earning_list_item, parent,false);
        return new EarningsItemHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row reads from the list too, so the header takes its totals from element 0
        // and not from a separate field.
        ChargerRecode recode = recodes.get(position);
        if (holder instanceof HeaderHolder) {
           HeaderHolder headerHolder = (HeaderHolder) holder;
            if (recode != null) {
                headerHolder.todayText.setText(recode.getTotalToday());
                headerHolder.weekText.setText(recode.getTotalWeek());
            }
        } else {
            EarningsItemHolder earningsHolder = (EarningsItemHolder) holder;
            if (recode != null) {
                // formatCarno returns null for an empty or null carno, which clears carnoText.
                earningsHolder.carnoText.setText(formatCarno(recode.getCarno()));
                earningsHolder.collectTimeText.setText(recode.getCollectTime());
                earningsHolder.deployTimeText.setText(recode.getDeployTime());
                earningsHolder.totalTimeText.setText(recode.getTotalTime());
            }
        }

    }

    @Override
    public int getItemCount() {
        // No extra slot is added for the header, so a list of five records shows one header and
        // four item rows, and an empty list shows nothing.
        return recodes.size();
    }

    /**
     * Enlarges the last four characters to 1.5 times the text size. For "AB123456" the span covers
     * indexes 4 to 8, so "3456" is drawn larger; a carno shorter than four characters comes back
     * with no span.
     */
    private Spannable formatCarno(String carno) {
        Spannable span = null;
        if (TextUtils.isEmpty(carno)) {
            return span;
        }
        span = new SpannableString(carno);

        if (carno.length() >= 4) {
            RelativeSizeSpan createTimeSpan = new RelativeSizeSpan(1.5f);
            span.setSpan(createTimeSpan, carno.length()-4, carno.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public class EarningsItemHolder extends RecyclerView.ViewHolder{
        
        public TextView carnoText;
        public TextView collectTimeText;
        public TextView deployTimeText;
        public TextView totalTimeText;
        
        public EarningsItemHolder(View itemView) {
            super(itemView);
            carnoText = (TextView) itemView.findViewById(R.id.charger_collect_carno);
            collectTimeText = (TextView) itemView.findViewById(R.id.charger_collect_time);
            deployTimeText = (TextView) itemView.findViewById(R.id.charger_depoly_time);
            totalTimeText = (TextView) itemView.findViewById(R.id.deploy_total_time);
        }
    }
    
    public class HeaderHolder extends RecyclerView.ViewHolder {
        
        public IconMoonTypefaceTextView todayText;
        public IconMoonTypefaceTextView weekText;
        
        public HeaderHolder(View itemView) {
            super(itemView);
            todayText = (IconMoonTypefaceTextView) itemView.findViewById(R.id.earning_today_tv);
            weekText = (IconMoonTypefaceTextView) itemView.findViewById(R.id.earning_week_tv);
        }
    }
}
