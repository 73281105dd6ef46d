package so.ofo.abroad.ui.countrylist;

import android.app.Activity;

import java.util.List;

import so.ofo.abroad.bean.CountryBean;

/**
 * 国家选择的 Presenter 接口
 */
public interface CountryListContract {

    /**
     * 国家列表的UI元素设置
     */
    interface CountryListView {

        /**
         * 设置 presenter
         * @param presenter presenter
         */
        void setPresenter(CountryPresenter presenter);

        /**
         * 获得当前 activity
         */
        Activity getActivity();

        /**
         * 显示国家列表
         * @param countries 所有国家列表
         */
        void showCountries(List<CountryBean> countries);

        /**
         * 显示所选国家
         * @param country 已选择的国家
         */
        void showCurrentCountry(CountryBean country);

        /**
         * 显示搜索到的国家
         * @param countries 搜索结果
         */
        void showSearchResults(List<CountryBean> countries);

        /**
         * 显示当前的定位国家
         * @param country 定位的国家对象
         */
        void showLocationCountry(CountryBean country);
    }

    /**
     * 选择国家界面presenter
     */
    interface CountryPresenter {

        /**
         * 加载国家
         */
        void loadCountries();

        /**
         * 过滤搜索国家
         * @param query 搜索内容
         */
        void searchCountries(String query);

    }
}
