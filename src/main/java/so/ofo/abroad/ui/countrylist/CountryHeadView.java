/*
 * Header for the country list that inflates a layout holding a selected-country row and a
 * located-country row, each with a flag and a name. The setters fill the rows and remember the
 * beans. setHeadLayoutVisible later shows or hides both rows with their dividers, keeping the
 * located row hidden until a located country has been set. One click listener serves both rows.
 */
package so.ofo.abroad.ui.countrylist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CountryBean;

public class CountryHeadView extends LinearLayout {

    private LinearLayout selectLayout;
    private ImageView selectFlag;
    private TextView selectName;

    private LinearLayout locationLayout;
    private ImageView locationFlag;
    private TextView locationName;

    private CountryBean selectedCountry;
    private CountryBean locatedCountry;

    public CountryHeadView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_country_list_head, this);
        selectLayout  = (LinearLayout) findViewById(R.id.country_sel_layout);
        selectFlag    = (ImageView)    findViewById(R.id.country_sel_flag_iv);
        selectName    = (TextView)     findViewById(R.id.country_sel_name_tv);
        locationLayout= (LinearLayout) findViewById(R.id.country_location_layout);
        locationFlag  = (ImageView)    findViewById(R.id.country_location_flag_iv);
        locationName  = (TextView)     findViewById(R.id.country_location_name_tv);
    }

    /**
     * 设置已选国家
     * @param country 选中的国家
     */
    public void setSelectedCountry(CountryBean country) {
        // A null country is ignored, so the previous flag and name stay on screen.
        if (country != null) {
            selectedCountry = country;
            selectFlag.setImageResource(selectedCountry.getFlagId());
            selectName.setText(selectedCountry.getCountryName());
        }
    }

    /**
     * 设置定位国家
     * @param country 定位的国家
     */
    public void setLocatedCountry(CountryBean country) {
        // Countries without a name are rejected, so the located row never shows empty. A valid
        // call makes the row visible at once, even after an earlier setHeadLayoutVisible(false).
        if (country == null || TextUtils.isEmpty(country.getCountryName())) {
            return;
        }

        locatedCountry = country;
        locationLayout.setVisibility(VISIBLE);
        locationFlag.setImageResource(country.getFlagId());
        locationName.setText(country.getCountryName());
    }


    public void setHeadLayoutVisible(boolean visibleFlag) {
        selectLayout.setVisibility(visibleFlag ? VISIBLE : GONE);
        findViewById(R.id.search_header_divider).setVisibility(visibleFlag ? VISIBLE : GONE);

        // The located row and its divider need both the flag and a stored located country. For
        // example, setHeadLayoutVisible(true) before any location result keeps them GONE.
        locationLayout.setVisibility(visibleFlag && locatedCountry != null ? VISIBLE : GONE);
        findViewById(R.id.search_header_location_divider).setVisibility(visibleFlag && locatedCountry != null ? VISIBLE : GONE);
    }

    /**
     * 设置点击事件
     * @param listener 点击事件的监听函数
     */
    public void setListener(OnClickListener listener) {
        // A click on either row reaches the same listener. Passing null leaves any existing
        // listeners in place.
        if (listener != null) {
            selectLayout.setOnClickListener(listener);
            locationLayout.setOnClickListener(listener);
        }
    }
}
