/*
 * Shows a list of MyScooterBean items, one row per item with its car number. RecyclerView's
 * onBindViewHolder and the base class's bindItem both lead to bindCarNumViewHolder. That method
 * runs the base binding first and then sets the text. Every holder is created as a
 * CarNumViewHolder, so the casts in both binding paths hold for holders made here.
 */
package so.ofo.abroad.ui.crowdsourcecharge.deploy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.ui.base.BaseRecyclerAdapter;

public class DeployAdapter extends BaseRecyclerAdapter<MyScooterBean, BaseRecyclerAdapter.BaseViewHolder<MyScooterBean>>{

    public DeployAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCarNumViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and always returns a
        // CarNumViewHolder.
        bindCarNumViewHolder((CarNumViewHolder) holder, position);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        bindCarNumViewHolder((CarNumViewHolder) holder, position);
    }

    @NonNull
    public CarNumViewHolder createCarNumViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deploy_scooter_car_num, parent, false);
        return new CarNumViewHolder(view);
    }

    public void bindCarNumViewHolder(CarNumViewHolder holder, int position) {
        // Calls super.bindItem directly. Calling this.bindItem would come back into this method
        // and recurse.
        super.bindItem(holder, position);

        // items comes from the base adapter, and position must lie within its size.
        MyScooterBean scooter = items.get(position);
        holder.carNumText.setText(scooter.getCarno());

    }


    class CarNumViewHolder extends BaseViewHolder<MyScooterBean> {

        private TextView carNumText;

        public CarNumViewHolder(View itemView) {
            super(itemView);

            carNumText = itemView.findViewById(R.id.tv_car_num);
        }
    }
}
