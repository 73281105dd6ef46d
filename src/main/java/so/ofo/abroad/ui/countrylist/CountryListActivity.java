/*
 * Shows the country list with a head view that holds the current and the located country, and a
 * search box that filters the list. The presenter pushes data back through the show methods: full
 * lists come with the head shown, and search results come with it hidden. The current and located
 * countries are kept in fields so that the head's clicks can pick them. Every pick, from a row or
 * from the head, goes through chooseCountry, which saves it and closes the screen.
 */
package so.ofo.abroad.ui.countrylist;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.bean.CountryBean;
import so.ofo.abroad.ui.base.BaseCommonTitleActivity;
import so.ofo.abroad.utils.PrefUtils;

/**
 * Picks the country (and so the calling code): the chosen one is stored with PrefUtils.setCountry,
 * which CountryUtil.getCurrentCountry reads back.
 */
public class CountryListActivity extends BaseCommonTitleActivity implements CountryListContract.CountryListView,
        View.OnClickListener {
    private ListView listView;
    private CountryHeadView headView;
    private CountryListContract.CountryPresenter presenter;
    /**
     * Set by showCurrentCountry and null until then; while it is null, a click on the head's
     * selected row does nothing.
     */
    private CountryBean selectedCountry;
    private CountryBean locatedCountry;

    @Override
    public int getTitleRes() {
        return R.string.country_list_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        listView = (ListView) findViewById(R.id.country_list_lv);
        headView = new CountryHeadView(this);
        headView.setListener(this);
        // The head counts as a list row, so item positions include it; getItemAtPosition below
        // accounts for that.
        listView.addHeaderView(headView);
        ((Sidebar) findViewById(R.id.country_list_sidebar)).setListView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Rows that hold no CountryBean, such as the head, are ignored.
                if (item instanceof CountryBean) {
                    chooseCountry((CountryBean) item);
                }
            }
        });
        ((EditText) findViewById(R.id.country_list_search_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change asks the presenter for a new search, including clearing the box;
                // the empty string is passed on as it is.
                presenter.searchCountries(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // presenter is assigned only in setPresenter, so loadCountries on the next line depends on
        // this constructor having called it.
        new CountryListPresenterImpl(this);
        presenter.loadCountries();
    }

    private void chooseCountry(CountryBean country) {
        // A null country, such as the located one before any location arrives, leaves the screen
        // open and the stored country unchanged.
        if (country != null) {
            PrefUtils.setCountry(country);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Any head click whose view is not the selected-country layout is taken as a click on the
        // located country.
        chooseCountry(v.getId() == R.id.country_sel_layout ? selectedCountry : locatedCountry);
    }

    @Override
    public void setPresenter(CountryListContract.CountryPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showCountries(List<CountryBean> countries) {
        // The head is shown with the full list and hidden for search results, and a new adapter
        // replaces the old one each time.
        headView.setHeadLayoutVisible(true);
        listView.setAdapter(new CountryListAdapter(this, countries, true));
    }

    @Override
    public void showCurrentCountry(CountryBean country) {
        selectedCountry = country;
        headView.setSelectedCountry(country);
    }

    @Override
    public void showSearchResults(List<CountryBean> countries) {
        headView.setHeadLayoutVisible(false);
        listView.setAdapter(new CountryListAdapter(this, countries, false));
    }

    @Override
    public void showLocationCountry(CountryBean country) {
        locatedCountry = country;
        headView.setLocatedCountry(country);
    }
}
