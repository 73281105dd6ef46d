/*
 * Lists the user's scooters, each row showing a split car number, collection time, battery level
 * and charging and repair icons. Both bind paths, bindItem from BaseRecyclerAdapter and
 * RecyclerView's own onBindViewHolder, go to bindScooter, and onCreateViewHolder goes to
 * createScooterHolder, so each row is a ScooterViewHolder. In deploy mode a row can be tapped to
 * toggle selection, but only when the SelectListener set through setSelectListener agrees; the
 * adapter flips the bean's own selected flag and redraws that row, so selection state lives in the
 * MyScooterBean items.
 */
package so.ofo.abroad.ui.crowdsourcecharge.myscooterList;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.ui.base.BaseRecyclerAdapter;
import so.ofo.abroad.widget.BatteryView;

public class MyScooterAdapter extends BaseRecyclerAdapter {
    /**
     * While this is null, no deploy-mode tap selects anything.
     */
    private ScooterListContract.SelectListener selectListener;

    public MyScooterAdapter(Context context) {
        super(context);
    }

    @NonNull
    public ScooterViewHolder createScooterHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_scooter, parent, false);
        return new ScooterViewHolder(view);
    }

    @Override
    public void bindItem(@NonNull BaseViewHolder holder, int position) {
        bindScooter((ScooterViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindScooter((ScooterViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createScooterHolder(parent, viewType);
    }

    public void bindScooter(@NonNull ScooterViewHolder holder, final int position) {
        // items comes from BaseRecyclerAdapter and is cast, so it must hold MyScooterBean entries;
        // a null entry returns before any view is set, leaving the recycled row as it was last
        // bound.
        final MyScooterBean bean = (MyScooterBean) items.get(position);
        if (bean == null) {
            return;
        }
        // A null carno shows as empty, and one shorter than four characters goes wholly to the
        // front text. The first four go to the front text and the rest to the after text. For
        // example, "AB123456" becomes "AB12" and "3456".
        String carno = bean.getCarno() != null ? bean.getCarno() : "";
        int split = Math.min(4, carno.length());
        holder.carnoFrontText.setText(carno.substring(0, split));
        holder.carnoAfterText.setText(carno.substring(split));
        holder.collectTimeText.setText(bean.getCollectTime());

        // The selection area appears only in deploy mode, and selectIcon's enabled state mirrors
        // the bean's selected flag.
        holder.selectGroup.setVisibility(bean.isDeployMode() ? View.VISIBLE : View.GONE);
        holder.selectIcon.setEnabled(bean.isSelected());

        holder.batteryView.setBatteryStyle(bean.getNowPower());
        // nowPower is shown as given, so 80 reads "80%"; the same number sets the battery drawing.
        holder.powerPercentText.setText(bean.getNowPower() + "%");
        // A chargeStatus of 1 shows the charging icon and a carStatus of 1 swaps the marker image
        // for the repair image; any other value gets the default.
        holder.chargingIcon.setVisibility(bean.getChargeStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.repairIcon.setImageResource(
                bean.getCarStatus() == 1 ? R.mipmap.repair : R.mipmap.marker);
        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // the closure holds this row's bean and position.
        holder.scooterGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The two tracking calls open the click, and onClickEventExit is called on both
                // return paths so each enter is paired with an exit.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!bean.isDeployMode()) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (selectListener != null && selectListener.canSelect(bean)) {
                    // canSelect sees the bean before the flip; notifyItemChanged then rebinds the
                    // row so selectIcon is redrawn.
                    bean.setSelected(!bean.isSelected());
                    notifyItemChanged(position);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setSelectListener(ScooterListContract.SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        // Returns 0 while items is still null.
        return items != null ? items.size() : 0;
    }

    class ScooterViewHolder extends BaseViewHolder<MyScooterBean> {

        public RelativeLayout selectGroup;
        public ImageView selectIcon;
        public LinearLayout scooterGroup;
        public ImageView repairIcon;
        public BatteryView batteryView;
        public ImageView chargingIcon;
        public TextView carnoFrontText;
        public TextView carnoAfterText;
        public TextView powerPercentText;
        public TextView collectTimeText;


        public ScooterViewHolder(View itemView) {
            super(itemView);
            selectGroup = (RelativeLayout) itemView.findViewById(R.id.rl_group_select);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            scooterGroup = (LinearLayout) itemView.findViewById(R.id.ll_group);
            batteryView = (BatteryView) itemView.findViewById(R.id.iv_battery);
            powerPercentText = (TextView) itemView.findViewById(R.id.tv_power_percent);
            carnoFrontText = (TextView) itemView.findViewById(R.id.tv_title_front);
            collectTimeText = (TextView) itemView.findViewById(R.id.tv_time);
            chargingIcon = (ImageView) itemView.findViewById(R.id.iv_charging);
            repairIcon = (ImageView) itemView.findViewById(R.id.iv_repair);
            carnoAfterText = (TextView) itemView.findViewById(R.id.tv_title_after);
        }
    }
}
