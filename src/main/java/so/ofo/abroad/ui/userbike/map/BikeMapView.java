/*
 * Lists the screen callbacks the map presenter uses for banners, config, bikes, prices, inbox,
 * popups, report types, pending orders, consent notices and loading states.
 */
package so.ofo.abroad.ui.userbike.map;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.BikePriceBean;
import so.ofo.abroad.bean.CarsBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.bean.ReportBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;

public interface BikeMapView {
    void showBanner(BannerBean bean);

    void showCountryConfig(CountryConfig countryConfig);

    void showBikePrice(BikePriceBean bean);

    void showCars(CarsBean carsBean);

    void showInbox(ArrayList<InboxBean> list);

    void showInboxEmpty();

    void showPopup(PopupBean popupBean);

    void showReportTypes(List<ReportBean> types);

    void showUseBike(UseBikeBean bean);

    void showEndPay(UseBikeBean bean);

    void showTrips(TripsBean bean);

    void showGdpr(GdprBean bean);

    /**
     * Around the nearby-bike fetch, hideLoading is called on non-200 codes and on failures.
     */
    void showLoading();

    void hideLoading();

    /**
     * Every price request that calls this ends with showBikePrice or onPriceFailed.
     */
    void showPriceLoading();

    void onPriceFailed();

    void showBleClosed();
}
