/*
 * Feeds a list of payment methods to an Android list widget, showing each as a brand icon and a
 * name. Each PayMethod id is mapped through PayMethodEnum to its image and string resources. Row
 * views are recycled, with a holder kept in each view's tag. setMethods swaps the list and
 * refreshes the widget.
 */
package so.ofo.abroad.ui.payment.addpayselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.PayMethod;
import so.ofo.abroad.ui.payment.PayMethodEnum;

public class PaymentMethodAdapter extends BaseAdapter {

    private Context context;
    private List<PayMethod> methods;

    public PaymentMethodAdapter(Context context, List<PayMethod> methods) {
        this.context = context;
        this.methods = methods;
    }

    public void setMethods(List<PayMethod> methods) {
        this.methods = methods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return methods == null ? 0 : methods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return methods == null || methods.size() == 0 ? null :
                methods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh inflation looks up the child views; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pay_method_show,
                    parent, false);
            holder = new ViewHolder();
            holder.brandIcon = (ImageView) convertView.findViewById(R.id.id_pay_method_brand_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_pay_method_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayMethod method = methods.get(position);
        // Icon and label come from the enum entry matched by the method id, not from the PayMethod
        // itself.
        PayMethodEnum methodEnum = PayMethodEnum.getPaymentMethod(method.getId());
        holder.brandIcon.setImageResource(methodEnum.getImgResId());
        holder.nameText.setText(methodEnum.getNameId());
        return convertView;
    }

    private static class ViewHolder {
        public ImageView brandIcon;
        public TextView nameText;
    }
}
