/*
 * Backs the country ListView with a list of CountryBean, drawing a letter header above each row
 * that starts a new head letter. It implements SectionIndexer so an index control can jump between
 * letter groups. getSections rebuilds the two position/section maps on every call, and
 * getPositionForSection and getSectionForPosition only read them, so getSections has to run first.
 */
package so.ofo.abroad.ui.countrylist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CountryBean;

/**
 * Adapter for the country list.
 */
public class CountryListAdapter extends BaseAdapter implements SectionIndexer {

    List<CountryBean> countries;
    List<String> sectionHeaders;
    /**
     * Maps each section index to its first position. Together with the next field it stays null
     * until getSections runs.
     */
    private SparseIntArray positionBySection;
    private SparseIntArray sectionByPosition;
    private boolean showHeaders = true;

    public Context context;

    /**
     * 获取指定位置的国家
     * @param position 数组索引值
     * @return  CountryBean元素
     */
    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @SuppressLint("SdCardPath")
    public CountryListAdapter(Context context, List<CountryBean> countries, boolean showHeaders) {
        this.countries = countries;
        this.context = context;
        this.showHeaders = showHeaders;
    }

    /**
     * 国家列表中 Item 元素的展示方式
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_country_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CountryBean country = getCountry(position);
        String cuHeader = country.getHeadLetter();
        String countryName = country.getCountryName();
        // Headers are drawn only when enabled, on row 0 and wherever the head letter differs from
        // the previous row's. For example, letters A, A, B show headers on positions 0 and 2. An
        // empty letter starts a header only at position 0.
        if (showHeaders && (position == 0 || (!TextUtils.isEmpty(cuHeader)
                                && !cuHeader.equals(getCountry(position - 1).getHeadLetter())))) {

            holder.headerView.setVisibility(View.VISIBLE);
            holder.headerView.setText(cuHeader);
            holder.divider1.setVisibility(View.VISIBLE);
            holder.divider2.setVisibility(View.VISIBLE);
        } else {
            // Recycled rows may still show an earlier row's header, so both branches set every
            // visibility.
            holder.headerView.setVisibility(View.GONE);
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
        }

        holder.flagView.setImageResource(country.getFlagId());
        holder.nameView.setText(countryName);

        return convertView;
    }

    public CountryBean getCountry(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public int getPositionForSection(int section) {
        // For a section that was never stored, SparseIntArray.get returns 0.
        return positionBySection.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionByPosition.get(position);
    }

    @Override
    public Object[] getSections() {
        positionBySection = new SparseIntArray();
        sectionByPosition = new SparseIntArray();
        int count = getCount();

        sectionHeaders = new ArrayList<>();

        // Section 0 is a fixed entry mapped to position 0. The first country always belongs to it,
        // and letter sections start at index 1.
        sectionHeaders.add("sou");
        positionBySection.put(0, 0);
        sectionByPosition.put(0, 0);

        // A new section opens whenever a letter differs from the last header. For example, letters
        // A, A, B, B at positions 0 to 3 give headers [fixed entry, A, B], positionBySection {0:0,
        // 1:1, 2:2} and sectionByPosition {0:0, 1:1, 2:2, 3:2}.
        for (int i = 1; i < count; i++) {
            String letter = getCountry(i).getHeadLetter();
            int section = sectionHeaders.size() - 1;
            if (sectionHeaders.get(section) != null && !sectionHeaders.get(section)
                                                                .equals(letter)) {

                sectionHeaders.add(letter);
                section++;
                positionBySection.put(section, i);
            }
            sectionByPosition.put(i, section);
        }
        return sectionHeaders.toArray(new String[sectionHeaders.size()]);
    }

    /**
     * Stored on each inflated row via setTag, so getView looks up the child views only once per
     * row.
     */
    public class ViewHolder{
        View divider1;
        View divider2;
        ImageView flagView;
        TextView nameView;
        TextView headerView;

        public ViewHolder(final View view) {
            divider1 = view.findViewById(R.id.view_divider1);
            divider2 = view.findViewById(R.id.view_divider2);
            flagView = (ImageView) view.findViewById(R.id.country_flag_iv);
            nameView = (TextView)  view.findViewById(R.id.country_name_tv);
            headerView = (TextView)view.findViewById(R.id.letter_header);
        }
    }
}
