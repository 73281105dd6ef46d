/*
 * Backs the bike map home screen. Each public method fetches from one API or config source and
 * routes the result to BikeMapView. The constructor refreshes report types, loads the banner and
 * requests country config with zero coordinates, which switches to the helper's location. Most
 * success handlers act only on error code 200. The unfinished-order check branches on server codes
 * to resume a ride, show payment or trips, or open unlock.
 */
package so.ofo.abroad.ui.userbike.map;

import android.app.Activity;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.BikePriceBean;
import so.ofo.abroad.bean.CarsBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.EndPayBean;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.map.BikeIconCache;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BasePresenter;
import so.ofo.abroad.ui.home.BannerPresenter;
import so.ofo.abroad.ui.inbox.InboxModel;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.userbike.usebikeRidding.UseBikeRidingModel;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.bluetooth.utils.BleSystemUtils;

public class BikeMapPresenter extends BasePresenter<BikeMapView> {
    /**
     * Each helper is created once per presenter and reused by every call.
     */
    private BikeMapApi bikeApi = new BikeMapApi();
    private BannerPresenter bannerApi = new BannerPresenter();
    private InboxModel inboxApi = new InboxModel();
    /**
     * The presenter's callbacks call this view directly; it is set once in the constructor.
     */
    private BikeMapView view;
    /**
     * This holds the last config that returned code 200, and it stays null until one arrives.
     */
    private CountryConfig countryConfig;
    private UseBikeRidingModel rideApi = new UseBikeRidingModel();
    private Activity activity;
    private MapPopupModel popupApi = new MapPopupModel();

    public BikeMapPresenter(Activity activity, BikeMapView view) {
        this.view = view;
        this.activity = activity;
        // Three requests start here, so they run as soon as the presenter is built, before the
        // screen calls any method.
        updateReportTypes();
        getBanner();
        getCountryConfig(0, 0);
    }

    public void getUseBikeUnFinished() {
        // "-1" is sent as refreshCount for this check.
        bikeApi.fetchUnfinishedOrder("-1", new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                // Null data or null values end the handler silently.
                if (data == null) {
                    return;
                }
                Bean<EndPayBean> beanData = (Bean<EndPayBean>) data;
                if (beanData.getValues() == null) {
                    return;
                }
                EndPayBean endPayBean = beanData.getValues();
                UseBikeBean useBean = endPayBean.getEndInfo();
                TripsBean tripsBean = endPayBean.getPayInfo();
                // Code 40003 with an end-info order calls showUseBike, and 40010 calls showEndPay.
                // Code 40011 with pay info shows the trips and uploads the path for that order
                // number. Code 40020 opens the unlock page, and any other code does nothing.
                switch (beanData.getErrorCode()) {
                    case 40003:
                        if (useBean != null) {
                            view.showUseBike(useBean);
                        }
                        break;
                    case 40010:
                        if (useBean != null) {
                            view.showEndPay(useBean);
                        }
                        break;
                    case 40011:
                        if (tripsBean != null) {
                            view.showTrips(tripsBean);
                            rideApi.uploadPath(tripsBean.getOrderNo());
                        }
                        break;
                    case 40020:
                        if (useBean != null) {
                            PageJumper.toUnlock(activity, useBean);
                        }

                        break;
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
            }
        });
    }

    public void jumpUseBikePage() {
        int mode = ConfigManager2.getInstance().getUnlockMode();
        // The checks run in order. A missing template token plus a required card leads to adding a
        // payment method first. A BLE-only unlock with Bluetooth off shows the BLE prompt. Mode 0
        // opens bike-number entry, and any other mode opens QR scanning.
        if (!TutorialState.hasTemplateToken() && ProfileRepository.needsBindCard()) {
            PageJumper.toAddPayMethodSelect(activity, "HomePage");
        } else if (ConfigManager2.getInstance().isOnlyUnlockByBle() && !BleSystemUtils.isBleOpen(activity)) {
            view.showBleClosed();
        } else if (mode == 0) {
            PageJumper.toScanBikeNumber(activity, "0001", "HomePage");
        } else {
            PageJumper.toScanQrCodeType2(activity, "0001", "HomePage");
        }
    }

    public void getCountryConfig(double lat, double lng) {
        // Both values at exactly zero count as missing. The location then comes from
        // LocationHelper, which must return a non-null Location.
        if (lat == 0 && lng == 0) {
            Location l = LocationHelper.getInstance().getOrLoadLocation();
            lat = l.getLatitude();
            lng = l.getLongitude();
        }
        // The calling code comes from the saved country, and the coordinates are either the
        // arguments or the helper's.
        ConfigManager2.getInstance().fetchCountryConfig(PrefUtils.getCountry().getCountryCallingCode(),
                lat,
                lng, new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseBean data) {
                        if (data == null) {
                            return;
                        }
                        Bean<CountryConfig> beanData = (Bean<CountryConfig>) data;
                        // Only code 200 updates the stored config; other codes leave the earlier
                        // value.
                        if (beanData.getErrorCode() == 200) {
                            countryConfig = beanData.getValues();
                            view.showCountryConfig(countryConfig);
                        }
                    }

                    @Override
                    public void onError(Throwable errorThrowable, int errCode) {

                    }
                });
    }

    public void getBanner() {
        bannerApi.loadBanner(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<BannerBean> bean = (Bean<BannerBean>) data;
                BannerBean bannerBean = bean.getValues();
                int errorCode = bean.getErrorCode();
                // Any other code leaves the banner unchanged.
                if (200 == errorCode) {
                    view.showBanner(bannerBean);
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {

            }
        });
    }


    public void getNearCar(final double draggingLat, final double draggingLng) {
        // On code 200 the handler calls showCars without hideLoading. A different code or a failed
        // request calls hideLoading.
        view.showLoading();
        bikeApi.fetchNearbyCars(draggingLat, draggingLng, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<CarsBean> bean = (Bean<CarsBean>) data;
                int errorCode = bean.getErrorCode();
                if (errorCode == 200) {
                    //获取车数据
                    CarsBean carsBean = bean.getValues();
                    List<CarsBean.BikeIconBean> bikeIconBeanList = carsBean.getBikeIcon();
                    // BikeIconCache.icons is a shared static map that is cleared and refilled on
                    // each success. When two entries share a bomNum, the later icon replaces the
                    // earlier one.
                    BikeIconCache.icons.clear();
                    for (int i = 0; i < bikeIconBeanList.size(); i++) {
                        BikeIconCache.icons.put(bikeIconBeanList.get(i).getBomNum(), bikeIconBeanList.get(i).getIcon());
                    }
                    view.showCars(carsBean);
                } else {
                    // Non-200 codes are passed to handleUnauthorized before the loading state
                    // ends.
                    ApiErrorHandler.handleUnauthorized(activity, errorCode);
                    view.hideLoading();
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
                view.hideLoading();
            }
        });
    }

    public void getBikePrice(String bicycleNum, String cardNo) {
        // Each price request ends with either showBikePrice or onPriceFailed.
        view.showPriceLoading();
        bikeApi.fetchBikePrice(bicycleNum, cardNo, new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<BikePriceBean> responseBean = (Bean<BikePriceBean>) data;
                // A null bean or any non-200 code counts as a failure.
                if (null == responseBean || responseBean.getErrorCode() != 200) {
                    view.onPriceFailed();
                    return;
                }
                BikePriceBean bean = responseBean.getValues();
                view.showBikePrice(bean);
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
                view.onPriceFailed();
            }
        });
    }

    public void updateReportTypes() {
        // getReportTypes shows whatever list the config manager holds when it is called.
        ConfigManager2.getInstance().refreshReportTypes();
    }

    public void getReportTypes() {
        view.showReportTypes(ConfigManager2.getInstance().getReportTypes());
    }

    /**
     * The activity parameter hides the field and is used only to show I/O errors.
     */
    public void getInboxList(final Activity activity) {
        inboxApi.fetchInboxList(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<ArrayList<InboxBean>> bodyBean = (Bean<ArrayList<InboxBean>>) data;
                int errorCode = bodyBean.getErrorCode();
                if (errorCode == 200) {
                    view.showInbox(bodyBean.getValues());
                } else if (bodyBean.getErrorCode() == 15111) {
                    view.showInboxEmpty();
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
                ApiErrorHandler.showIoError(activity, errorThrowable, errCode);
            }
        });
    }

    public void getPopup() {
        popupApi.fetchPopup(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<PopupBean> responseBean = (Bean<PopupBean>) data;
                // A null response or a non-200 code shows no popup, and a null popup is skipped
                // too.
                if (responseBean == null || responseBean.getErrorCode() != 200) {
                    return;
                }
                PopupBean popupBean = responseBean.getValues();
                if (popupBean != null) {
                    view.showPopup(popupBean);
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
                ApiErrorHandler.showIoError(activity, errorThrowable, errCode);
            }
        });
    }

    public void getGdpr() {
        popupApi.fetchGdpr(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {
                Bean<GdprBean> bodybean = (Bean<GdprBean>) data;
                if (bodybean == null || bodybean.getErrorCode() != 200) {
                    return;
                }
                GdprBean gdprBean = bodybean.getValues();
                if (gdprBean != null) {
                    // The notice is stored before it is shown; a failed fetch clears what was
                    // stored.
                    PrefUtils.setGdpr(gdprBean);
                    view.showGdpr(gdprBean);
                }
            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {
                PrefUtils.clearGdpr();
            }
        });
    }

    public void showGdpr() {
        // The check's result is ignored on both paths.
        popupApi.checkGdprShown(new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean data) {

            }

            @Override
            public void onError(Throwable errorThrowable, int errCode) {

            }
        });
    }

}
