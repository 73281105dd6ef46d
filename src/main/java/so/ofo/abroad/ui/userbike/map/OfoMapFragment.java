/*
 * Runs the home map screen: it hosts a map child fragment under a bottom card, a top banner, a
 * centre pin and a price banner, and it shows whatever results the presenter sends back through
 * the view callbacks. Once the map is ready, every new camera centre asks the presenter for nearby
 * bikes. showCars then draws them and loads parking spots and fences around the camera target.
 * Tapping a marker starts a route request and a price request at once, and each result is recorded
 * in routeResult or bikePriceResult; whichever arrives second merges both into carsData.expPrice
 * through applyRouteToPrice. The country config sets the style of the activity button and decides
 * when the task guide and task dialog appear.
 */
package so.ofo.abroad.ui.userbike.map;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.leanplum.Leanplum;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BannerBean;
import so.ofo.abroad.bean.BikeMarkerBean;
import so.ofo.abroad.bean.BikePriceBean;
import so.ofo.abroad.bean.CarsBean;
import so.ofo.abroad.bean.CountryConfig;
import so.ofo.abroad.bean.DataObjectFence;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.MapMarkerBean;
import so.ofo.abroad.bean.NearbyCar;
import so.ofo.abroad.bean.ParkingMarkerBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.bean.ReportBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.callback.CompleteCallback;
import so.ofo.abroad.callback.LocationCallback;
import so.ofo.abroad.events.ValueHolder;
import so.ofo.abroad.map.MapController;
import so.ofo.abroad.map.OfoSupportMapFragment;
import so.ofo.abroad.map.route.Response;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.base.BaseFragment;
import so.ofo.abroad.ui.fence.FenceContract;
import so.ofo.abroad.ui.fence.FencePresenter;
import so.ofo.abroad.ui.home.BannerView;
import so.ofo.abroad.ui.home.DragListener;
import so.ofo.abroad.ui.home.HomeBottomCard;
import so.ofo.abroad.ui.home.PriceBannerView;
import so.ofo.abroad.ui.parking.ParkingContract;
import so.ofo.abroad.ui.parking.ParkingPresenter;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.tutorial.TutorialPrefs;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.utils.CountryUtil;
import so.ofo.abroad.utils.CurrencyUtils;
import so.ofo.abroad.utils.DialogHelper;
import so.ofo.abroad.utils.DialogUtils;
import so.ofo.abroad.utils.GdprUtil;
import so.ofo.abroad.utils.LoadingUtils;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.ScreenUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TimeTracker;
import so.ofo.abroad.utils.ToastUtils;
import so.ofo.abroad.utils.UnitFormatter;
import so.ofo.abroad.widget.AutoSizingTextView;
import so.ofo.abroad.widget.CommonDialog;
import so.ofo.abroad.widget.DialogController;
import so.ofo.abroad.widget.OfoTaskGuideView;
import so.ofo.abroad.widget.OfoTaskView;

/**
 * Serves as the view for BikeMapPresenter, the ready callback for the map fragment, and the
 * listener for routes, fences and parking. It also handles clicks on the bottom card's activity
 * text.
 */
@NBSInstrumented
public class OfoMapFragment extends BaseFragment implements View.OnClickListener, OnMapReadyCallback, MapController.RouteListener, FenceContract.Listener, ParkingContract.Listener, BikeMapView {

    /**
     * Child map fragment added by addMapFragment; the bottom card listener moves its top margin up
     * by peekHeight while the card is open.
     */
    private OfoSupportMapFragment mapFragment;

    /**
     * Overlay that holds the centre pin; setMarkerMargins places it at the middle of the screen
     * and showPriceLoading animates it.
     */
    private FrameLayout centerMarkerLayout;
    private ImageView centerPoint;
    private AutoSizingTextView unlockTextView;

    //GoogleMap
    private GoogleMap googleMap;
    /**
     * These three stay null until onMapReady creates them, so any method that uses them without a
     * null check assumes the map is ready.
     */
    private MapController mapController;
    /**
     * Loads the parking markers for the camera target in showCars; results come back through
     * onParkingLoaded.
     */
    private ParkingContract tripHelper;
    /**
     * Loads the fences for the camera target in showCars; results come back through
     * onFencesLoaded.
     */
    private FenceContract nearbyHelper;

    private BannerView bannerView;

    private PriceBannerView priceBannerView;

    /**
     * Marker type copied from the last tapped marker's tag; "marker-parking" sends the route
     * result to the parking banner instead of the price merge, and it keeps its old value when a
     * tapped marker has no tag.
     */
    private String markerType;
    private DragListener homeHost;
    /**
     * Pin top margin with the card closed (half the screen height), kept so the card listener can
     * subtract peekHeight and later restore it.
     */
    private int topMargin;

    private HomeBottomCard bottomCard;
    private BikeMapPresenter presenter;
    /**
     * Last nearby-cars response; its expPrice is the object that applyRouteToPrice fills with
     * route and price data before handing it to the price banner.
     */
    private CarsBean carsData;
    /**
     * Price or route response that arrived before its partner, held until the second one lets
     * applyRouteToPrice run; both are cleared once the banner opens or the price fails.
     */
    private BikePriceBean bikePrice;
    private Response routeResponse;
    /**
     * Progress of the current marker tap's route and price requests; each completion callback
     * checks the other's value to decide whether to merge, wait or give up.
     */
    private RouteResult routeResult;
    private BikePriceResult bikePriceResult;
    private long activeStatus;
    private CountryConfig countryConfig;
    /**
     * True while the rebalance banner from showCars is up; showBanner ignores every other banner
     * until the banner is hidden.
     */
    private boolean rebalanceShown;
    /**
     * Last loaded fences, kept so a banner bound later still receives them.
     */
    private List<DataObjectFence.RealDataObject> fenceData;

    public static OfoMapFragment newInstance() {
        return new OfoMapFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter must exist before createView, because the bottom card's setup call
        // receives it.
        presenter = new BikeMapPresenter(getActivity(), this);
        return createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because loadHomeData measures the screen through
        // the activity.
        loadHomeData();
        Leanplum.advanceTo("HomePage");
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        bottomCard = (HomeBottomCard) view.findViewById(R.id.bottom_zone);
        bottomCard.setOnBottomInteraction(bottomCardListener);
        bottomCard.setup(getActivity(), presenter);
        unlockTextView = (AutoSizingTextView) view.findViewById(R.id.home_unlock_tv);
        unlockTextView.setAllCaps(true);
        centerPoint = (ImageView) view.findViewById(R.id.center_point_in_marker);
        centerMarkerLayout = (FrameLayout) view.findViewById(R.id.center_marker_map);
        bannerView = (BannerView) view.findViewById(R.id.id_banner_bv);
        priceBannerView = (PriceBannerView) view.findViewById(R.id.price_banner_view);
        // Clicks on the activity text go to this fragment's onClick, which acts on the same active
        // type that updateActiveInfo used to style it.
        bottomCard.activityText.setOnClickListener(this);

        // The map arrives later through onMapReady, so map-dependent fields are still null when
        // this method returns.
        addMapFragment();
        // The host activity must implement DragListener, or this cast throws; banner and
        // price-banner changes report to it.
        homeHost = (DragListener) getActivity();
        return view;
    }

    /**
     * Closes only the task dialog; the guide overlay has its own dismissGuide.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Leanplum.resumeState();
        // With no GDPR prompt pending, the GDPR area is hidden and the country config is requested
        // with 0,0 coordinates instead of a real position.
        if (!GdprUtil.shouldShowGdpr()) {
            bottomCard.hideGdpr();
            presenter.getCountryConfig(0, 0);
        }
        if (!ProfileRepository.needsBindCard()) {
            bottomCard.hideBindCard();
        }

        // A stored value of 1000 works as a one-shot request to reload the country config;
        // resetting it to 0 keeps the next resume from reloading again.
        activeStatus = PrefUtils.getInt2("ACTIVE_STATUS", 0);
        if (activeStatus == 1000L) {
            presenter.getCountryConfig(0, 0);
            PrefUtils.putInt2("ACTIVE_STATUS", 0);
        }
        // With a template token, the banner either shows the free-ride cost (as type 3) when a
        // free ride is not available, or is removed while the card shows its GDPR area with no
        // bean.
        if (TutorialState.hasTemplateToken()) {
            boolean canFreeRide = TutorialState.canFreeRide();
            if (!canFreeRide) {
                BannerBean bannerBean = new BannerBean();
                bannerBean.setContent(StringUtils.formatString(R.string.visitor_free_ride_banner, TutorialPrefs.getFreeRideCost()));
                bannerBean.setType(3);
                showBanner(bannerBean);
            } else {
                if (bannerView.isVisible()) {
                    dismissBanner();
                }
                bottomCard.showGdpr((GdprBean) null);
            }
        }
        //充值成功或者骑行结束的回调
        if (PrefUtils.getBoolean2("PREF_FINISH_RIDE", false) || PrefUtils.getBoolean2("PREF_TOP_UP_RESULT", false) || CountryUtil.isDomesticMode()) {
            // showCountryConfig clears both preference flags, so a finished ride or a top-up
            // triggers a single relocation; domestic mode relocates on every resume.
            locateUser();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Leanplum.pauseState();
        // Setting the window animation to 0 stops the task dialog from running its animation while
        // the screen is paused.
        if (dialog != null) {
            //dialog消失动画
            dialog.getWindow().setWindowAnimations(0);
        }
    }



    /**
     * Changes only the pin's top margin; the bottom card listener uses it to follow the map shift.
     */
    public void setMarkerTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerMarkerLayout.getLayoutParams();
        params.topMargin = topMargin;
        centerMarkerLayout.setLayoutParams(params);
    }

    /**
     * The first argument becomes the start margin and the second the top margin, which is also
     * stored in topMargin; on a 1080x1920 screen loadHomeData passes 540 and 960.
     */
    private void setMarkerMargins(int rlProfile, int centerLayoutHeight) {
        topMargin = centerLayoutHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerMarkerLayout.getLayoutParams();
        params.topMargin = centerLayoutHeight;
        // setMarginStart exists only from API 17, so older devices fall back to a plain left
        // margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setMarginStart(rlProfile);
        } else {
            params.leftMargin = rlProfile;
        }
        centerMarkerLayout.setLayoutParams(params);
    }

    protected void loadHomeData() {
        setMarkerMargins(ScreenUtils.getScreenWidth(getActivity()) / 2, ScreenUtils.getScreenHeight(getActivity()) / 2);
        // Map shift used while the bottom card is open: a sixth of the screen height, e.g. 1920 /
        // 6 = 320 px.
        peekHeight = ScreenUtils.getScreenHeight(getActivity()) / 6;
        presenter.getGdpr();
        presenter.getUseBikeUnFinished();
        presenter.getInboxList(getActivity());
        // The popup is requested only for users without a template token.
        if (!TutorialState.hasTemplateToken()) {
            presenter.getPopup();
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment and set again on each
     * loadHomeData.
     */
    private static int peekHeight;
    /**
     * Opening the card shifts the map up by peekHeight and moves the pin by the same amount, so
     * the pin stays over the same map point; with topMargin 960 and peekHeight 320 the pin's
     * margin becomes 640.
     */
    private HomeBottomCard.BottomInteractionListener bottomCardListener = new HomeBottomCard.BottomInteractionListener() {
        @Override
        public void onStateChanged(boolean isOpen) {
            if (isOpen) {
                mapFragment.setMapTopMargin(-peekHeight);
                setMarkerTopMargin(topMargin - peekHeight);
            } else {
                mapFragment.setMapTopMargin(0);
                setMarkerTopMargin(topMargin);
            }
        }

        @Override
        public void onBottomCardTap() {
            // A tap on the card brings the pin back and requests the current location again, this
            // time also loading the country config for it.
            centerMarkerLayout.setVisibility(View.VISIBLE);
            addCameraIdleListener(true);
        }
    };

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        //GoogleMaps
        mapController = new MapController(map, getActivity(), this);
        mapController.initMap();
        tripHelper = new ParkingPresenter(this);
        nearbyHelper = new FencePresenter(this);
        // Each camera move reports the new centre, which starts a fresh nearby-bike request; the
        // results arrive in showCars.
        mapController.setMoveListener(new MapController.CameraMoveListener() {
            @Override
            public void onCameraMoved(LatLng latLng) {
                presenter.getNearCar(latLng.latitude, latLng.longitude);
            }
        });
        // The first centre after the map loads fetches nearby bikes only; the country config comes
        // from other paths.
        addCameraIdleListener(false);
    }

    /**
     * Despite its name, this asks the controller for the current location once and reacts to the
     * centre it reports, loading the country config only when canGetCountry is true; before
     * onMapReady it does nothing.
     */
    private void addCameraIdleListener(final boolean canGetCountry) {

        if (mapController != null) {
            mapController.requestCurrentLocation(new MapController.CenterListener() {
                @Override
                public void onCenterChanged(LatLng latLng) {
                    if (canGetCountry) {
                        presenter.getCountryConfig(latLng.latitude, latLng.longitude);
                    }
                    presenter.getNearCar(latLng.latitude, latLng.longitude);
                }
            });
        }
    }

    private void locateUser() {

        // Location callbacks would have no activity to use if the fragment is detached or the
        // activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        //start locating location
        LocationHelper.getInstance().start(getActivity(), new LocationCallback() {
            @Override
            public void onReady() {

            }

            @Override
            public void onLocation(Location location) {
                //locate location
                presenter.getCountryConfig(location.getLatitude(), location.getLongitude());
            }
        });
    }

    @Override
    public void showCountryConfig(CountryConfig config) {
        // Clearing these flags stops onResume from calling locateUser again for the same event.
        PrefUtils.putBoolean2("PREF_TOP_UP_RESULT", false);
        PrefUtils.putBoolean2("PREF_FINISH_RIDE", false);
        // While GDPR or a template token is pending, the config is dropped and countryConfig keeps
        // its previous value, so the activity button is not refreshed.
        if (!GdprUtil.shouldShowGdpr() && !TutorialState.hasTemplateToken()) {
            countryConfig = config;
            if (bottomCard != null) {
                bottomCard.setCardType(countryConfig.getRepairIcon());
            }
            if (mapController != null) {
                mapController.setFenceZoom(countryConfig.getFenceZoom());
            }

            updateActiveInfo();
        }
    }

    /**
     * Maps active types 1 to 5 to image backgrounds, 6 to 8 to task banners (6 and 7 animated) and
     * 9 to a fixed-size banner. Any other type, or missing info, hides the button. The report
     * guide check runs on every path.
     */
    private void updateActiveInfo() {

        if (hasActiveInfo()) {
            int type = countryConfig.getActiveInfo().getType();
            if (type == 1) {
                showDrawableBanner(R.mipmap.free_ride, R.color.color_202020);
            } else if (type == 2) {
                showDrawableBanner(R.mipmap.free_week, R.color.white);
                Analytics.trackView("HomePage", "freeweek");
            } else if (type == 3) {
                showDrawableBanner(R.mipmap.free_deposit, R.color.white);
            } else if (type == 4) {
                showDrawableBanner(R.mipmap.onboarding_entry, R.color.color_202020);
            } else if (type == 5) {
                showDrawableBanner(R.mipmap.scooter_guide, R.color.white);
            } else if (type == 6) {
                showTaskBanner(R.drawable.task_unfinish_frame_anim, true);
                Analytics.trackView("HomePage", "bonus_this_week");
            } else if (type == 7) {
                showTaskBanner(R.drawable.task_finished_frame_anim, true);
                Analytics.trackView("HomePage", "Unclaimed_rewards");
            } else if (type == 8) {
                showTaskBanner(R.mipmap.task_unfinished_15, false);
                Analytics.trackView("HomePage", "coming_next_week");
            } else if (type == 9) {
                showSizedBanner(R.mipmap.lta_rebalancefee_entry, R.color.color_202020);
            } else {
                bottomCard.activityText.setVisibility(View.GONE);
            }
        } else {
            bottomCard.activityText.setVisibility(View.GONE);
        }
        showReportView();
    }

    /**
     * Active info counts only when it exists, has a non-empty description and a type other than 0.
     */
    private boolean hasActiveInfo() {
        return countryConfig != null && countryConfig.getActiveInfo() != null && !StringUtils.isEmpty(countryConfig.getActiveInfo().getDes()) && countryConfig.getActiveInfo().getType() != 0;
    }

    /**
     * Layout params are shared with the other banner styles, so margin, size, padding and gravity
     * are set again each time. When needAnimation is true, the drawable must be an animation list,
     * or the cast below fails. A task type of 0 opens the task dialog at once.
     */
    private void showTaskBanner(int drawable, boolean needAnimation) {
        bottomCard.activityText.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomCard.activityText.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.spacing_14dp);
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        bottomCard.activityText.setLayoutParams(params);
        bottomCard.activityText.setIncludeFontPadding(true);
        bottomCard.activityText.setGravity(Gravity.CENTER);
        bottomCard.taskImage.setVisibility(View.VISIBLE);
        bottomCard.activityText.setBackgroundResource(R.mipmap.task_home_tv_bg);
        bottomCard.taskImage.setImageResource(drawable);
        if (countryConfig != null && countryConfig.getActiveInfo() != null && !StringUtils.isEmpty(countryConfig.getActiveInfo().getDes())) {
            bottomCard.activityText.setText(countryConfig.getActiveInfo().getDes());
        }

        if (needAnimation) {
            // The frame animation has to be started explicitly; setting the drawable alone shows
            // only its first frame.
            AnimationDrawable animatable = (AnimationDrawable) bottomCard.taskImage.getDrawable();
            animatable.start();
        }
        if (countryConfig != null && countryConfig.getActiveInfo() != null && countryConfig.getActiveInfo().getTaskType() == 0) {
            showTaskDialog();
        }
    }

    /**
     * Resets rightMargin to 0 because showTaskBanner may have left a 14dp margin on the same
     * shared params.
     */
    private void showDrawableBanner(int drawable, int textColor) {
        if (getActivity() != null) {

            Resources resources = getActivity().getResources();
            Drawable freeDrawable = resources.getDrawable(drawable);
            bottomCard.activityText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomCard.activityText.getLayoutParams();
            params.rightMargin = 0;
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            bottomCard.activityText.setLayoutParams(params);
            bottomCard.activityText.setIncludeFontPadding(true);
            bottomCard.activityText.setGravity(Gravity.CENTER);
            if (freeDrawable != null) {
                bottomCard.activityText.setBackground(freeDrawable);
            }
            int colorText = getActivity().getResources().getColor(textColor);
            bottomCard.activityText.setTextColor(colorText);
            if (countryConfig != null && countryConfig.getActiveInfo() != null && !StringUtils.isEmpty(countryConfig.getActiveInfo().getDes())) {
                bottomCard.activityText.setText(countryConfig.getActiveInfo().getDes());
            }
        }
    }

    /**
     * Decodes the resource at full size and scales it to the exact pixel size with filtering, so
     * the aspect ratio follows the arguments, not the image.
     */
    public Drawable createScaledDrawable(int R_Drawable, int scaledWidth, int scaledHeight) {
        Resources resources = getContext().getResources();
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R_Drawable);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return new BitmapDrawable(resources, scaledBitmap);
    }

    /**
     * 180x88 dp becomes pixels for this density, e.g. 540x264 at density 3. The 80 px left and 15
     * px top padding are raw pixels, not dp. The task image is hidden so only this background
     * shows.
     */
    private void showSizedBanner(int drawable, int textColor) {
        if (getActivity() != null) {
            bottomCard.taskImage.setVisibility(View.GONE);

            int width = ScreenUtils.dpToPx(getContext(), 180);
            int height = ScreenUtils.dpToPx(getContext(), 88);
            Drawable freeDrawable = createScaledDrawable(drawable, width, height);

            bottomCard.activityText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomCard.activityText.getLayoutParams();
            params.width = width;
            params.height = height;
            bottomCard.activityText.setLayoutParams(params);
            bottomCard.activityText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            bottomCard.activityText.setIncludeFontPadding(false);
            bottomCard.activityText.setPadding(80, 15, 0, 0);

            if (freeDrawable != null) {
                bottomCard.activityText.setBackground(freeDrawable);
            }
            int colorText = getActivity().getResources().getColor(textColor);
            bottomCard.activityText.setTextColor(colorText);
            if (countryConfig != null && countryConfig.getActiveInfo() != null && !StringUtils.isEmpty(countryConfig.getActiveInfo().getDes())) {
                bottomCard.activityText.setText(countryConfig.getActiveInfo().getDes());
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every enter call is matched by one exit call, including the early return for task types
        // with no URL.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Uses the same type codes as updateActiveInfo; a type outside 1 to 9 does nothing.
        if(countryConfig!=null&&countryConfig.getActiveInfo()!=null){
            int type = countryConfig.getActiveInfo().getType();
            if (type == 1) {
                PageJumper.toInviteFriend(getActivity(), "HomePage");
            } else if (type == 2) {
                PageJumper.toFreeWeek(getActivity(), "HomePage");
                Analytics.trackClick("HomePage", "freeweek");
            } else if (type == 3) {
                Analytics.trackClick("HomePage", "waive_deposit");
                PageJumper.toWaiveDeposit(getActivity(),"HomePage");
            } else if (type == 4) {
                PageJumper.toOnboarding(getActivity(), "HomePage");
                Analytics.trackClick("HomePage", "entrypoint");
            } else if (type == 5) {
                PageJumper.toScooterGuide((Context) getActivity(), "HomePage", null);
                Analytics.trackClick("HomePage", "scooter_guide");
            } else if (type == 6 || type == 7 || type == 8 ) {
                if (type == 6) {
                    Analytics.trackClick("HomePage","bonus_this_week");
                } else if (type == 7) {
                    Analytics.trackClick("HomePage", "Unclaimed_rewards");
                } else if (type == 8) {
                    Analytics.trackClick("HomePage", "coming_next_week");
                }
                // Task types open a web page, so with no URL there is nothing to show.
                if (TextUtils.isEmpty(getActiveUrl())){
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showTaskDialog();
            } else if (type == 9){
                // The request code is passed to the jumper; onActivityResult in this class reacts
                // only to the BLE request code.
                PageJumper.toLtaBill(getActivity(),"HomePage",8193);
                Analytics.trackClick("HomePage", "lta_rebalancefee_entry");
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * The open task dialog and its web view, or null when none is open; closing the task and
     * onDestroy both release the view and clear these fields.
     */
    private CommonDialog dialog;
    private OfoTaskView taskView;
    private void showTaskDialog() {
        // Only one task dialog at a time; a call while it is still showing does nothing.
        if (getActivity() != null && !getActivity().isFinishing() && (dialog == null || !dialog.isShowing())) {
            taskView = (OfoTaskView) LayoutInflater.from(getActivity()).inflate(R.layout.ofo_task, null).findViewById(R.id.ofo_task_view);
            taskView.setOfoTaskInteraction(new CompleteCallback() {
                @Override
                public void onComplete() {
                    Analytics.trackClick("HomePage", "Task_this_week_close");
                    // References are released only if the dialog is still showing; otherwise the
                    // fields are left as they are.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                        if (taskView != null) {
                            taskView.release();
                            taskView = null;
                        }
                    }
                }
            });
            // The dialog is shown before the URL loads, so the page fills in while the dialog is
            // already visible.
            dialog = DialogUtils.showScaledViewDialog(getActivity(), taskView);
            OfoTaskView view = taskView;
            String url = getActiveUrl();
            view.loadUrl(url);
            // GrowingIO page tracking for web views
            boolean tracked = false;
            // The load is reported to the tracking agent only if the task view's loadUrl matches
            // one of the two web view classes; the second check runs only when the first did not
            // match, so it is reported at most once.
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/OfoTaskView", "loadUrl", "(Ljava/lang/String;)V",
                    "android/webkit/WebView")) {
                VdsAgent.loadUrl((View) view, url);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoTaskView", "loadUrl", "(Ljava/lang/String;)V",
                    "com/tencent/smtt/sdk/WebView")) {
                VdsAgent.loadUrl((View) view, url);
            }
            Analytics.trackView("HomePage", "Task_this_week");
        }
    }

    private CommonDialog guideDialog;
    private OfoTaskGuideView guideView;
    /**
     * Shows a full-screen guide above the bottom card unless the guide is already open, the task
     * layer is 0 or there is no task URL; with no config, getActiveUrl returns "" and this returns
     * too.
     */
    private void showReportView() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (guideDialog == null || !guideDialog.isShowing()) {
                if (countryConfig != null && countryConfig.getActiveInfo() != null
                        && countryConfig.getActiveInfo().getTaskLayer() == 0) {
                    return;
                }
                if (StringUtils.isEmpty(getActiveUrl())) {
                    return;
                }

                // Measures the card with no size limits to get its natural height, e.g. screen
                // 1920 minus card 600 puts the guide content top at 1320.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                bottomCard.measure(widthSpec, heightSpec);
                int bottomCardMeasuredHeight = bottomCard.getMeasuredHeight();
                int topOfBottomCard = ScreenUtils.getScreenHeight(this.getContext()) - bottomCardMeasuredHeight;
                guideView = new OfoTaskGuideView(getActivity());
                guideView.setContentTop(topOfBottomCard);
                // OK closes the guide and opens the task dialog; a tap anywhere else on the guide
                // only closes it.
                guideView.setOnOkClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        dismissGuide();
                        showTaskDialog();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        dismissGuide();
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
                guideDialog = DialogUtils.showFullScreenViewDialog(getActivity(), guideView);
            }
        }
    }


    /**
     * The guide references are cleared only when the dialog was still showing.
     */
    private void dismissGuide() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
            guideDialog = null;
            if (guideView != null) {
                guideView = null;
            }
        }
    }

    /**
     * Returns "" when there is no config or active info; the callers treat that as "no task page".
     */
    private String getActiveUrl() {
        if (countryConfig != null && countryConfig.getActiveInfo() != null) {
            return countryConfig.getActiveInfo().getUrl();
        } else {
            return "";
        }
    }

    private void addMapFragment() {
        // Uses the host's fragment manager, not the child manager, to place the map into the
        // layout's fragment container.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        mapFragment = new OfoSupportMapFragment();
        mapFragment.setReadyCallback(this);
        ft.add(R.id.fragment, mapFragment);
        // Allows the commit even after the state is saved, so a late call does not throw, though
        // the transaction may be lost if the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void showTrips(final TripsBean tripsBean) {
        if (getActivity() != null) {
            DialogController dialogController = DialogHelper.showTwoButtonDialogIconless(getActivity(),
                    R.string.view_last_trip, StringUtils.formatString(R.string.view_last_trip_description, CurrencyUtils.prependPrefix(tripsBean.getTotal(), tripsBean.getCurrency())),
                    R.string.skip, null, R.string.trip_detail, new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            PageJumper.toRidingEnd(getActivity(), tripsBean, "HomePage");
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
            // After the dialog is shown, at most one of the four class checks below reports the
            // show to the tracking agent, depending on which type the dialog class matches.
            dialogController.showCurrent();
            // GrowingIO show tracking
            boolean tracked = false;
            if (VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) dialogController);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialogController);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialogController);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("so/ofo/abroad/widget/OfoDialog", "show", "()V",
                    "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialogController);
            }
        }
    }

    @Override
    public void showUseBike(UseBikeBean useBikeBean) {
        hideProgress();
        // The progress spinner is hidden before leaving for the unlock page.
        PageJumper.toUseBikeByLock(getActivity(), useBikeBean, "HomePage");
    }

    @Override
    public void showEndPay(UseBikeBean useBikeBean) {
        hideProgress();
        // The progress spinner is hidden before leaving for the payment page.
        PageJumper.toUseBikeHomeType3(getActivity(), useBikeBean, "HomePage");
    }

    @Override
    public void showCars(final CarsBean carsBean) {

        // track loading time
        HashMap<String, String> carsMap = new HashMap<>();
        // Loading time is reported before the routing check, so it is recorded even when markers
        // are not redrawn.
        carsMap.put("time", TimeTracker.getInstance().stop("loading_time"));
        Analytics.trackAppEvent("HomePage", "loading_time", carsMap);

        centerPoint.clearAnimation();
        bottomCard.clearIconAnimation();
        // carsData is replaced even while routing, so a later price merge writes into the newest
        // expPrice.
        carsData = carsBean;
        List<NearbyCar> cars = carsBean.getCars();
        // A missing list is treated as empty, so the bike count reported below is 0.
        if (cars == null) {
            cars = new ArrayList<>();
        }

        // While a route is shown, the markers and the status stay as they are.
        if (mapController.getStatus() == MapController.Status.Routing) {
            return;
        }

        List<BikeMarkerBean> bikeMarkers = new ArrayList<>();
        for (NearbyCar nearbyCar : cars) {
            BikeMarkerBean bikeMarkerBean = new BikeMarkerBean();
            // Coordinates go through float, so precision beyond float is dropped.
            bikeMarkerBean.setLatLng(new LatLng(nearbyCar.getLat().floatValue(), nearbyCar.getLng().floatValue()));
            bikeMarkerBean.setNearbyCar(nearbyCar);
            bikeMarkerBean.setBomNum(nearbyCar.getBomNum());
            bikeMarkers.add(bikeMarkerBean);
        }
        mapController.showBikeMarkers(bikeMarkers);

        //统计附近单车的数目
        HashMap<String, String> map = new HashMap<>();
        map.put("bikeamount", String.valueOf(cars.size()));
        Analytics.trackAppEvent("HomePage", "bikeamount", map);

        // Parking and fences are loaded around the current camera target, not the position the
        // bike request used.
        mapController.setStatus(MapController.Status.Normal);
        CameraPosition cameraPosition = googleMap.getCameraPosition();
        tripHelper.loadParking(cameraPosition.target);
        nearbyHelper.loadFences(cameraPosition.target);
        // The rebalance banner is shown once while it keeps arriving and is dismissed when a
        // response no longer carries one. showBanner runs before rebalanceShown is set, because
        // showBanner ignores everything while that flag is true.
        BannerBean banner = carsBean.getRebalance();
        if (banner != null) {
            if (!rebalanceShown) {
                bannerView.setBannerType("rebalance_type");
                showBanner(banner);
                rebalanceShown = true;
                Analytics.trackView("HomePage", "start_penalty_banner");
            }
        } else {
            if (rebalanceShown) {
                dismissBanner();
                rebalanceShown = false;
            }
        }

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
        // no bikes loaded, report the bike amount as -1
        HashMap<String, String> map = new HashMap<>();
        // -1 keeps a load that ended with no cars apart from an empty result, which showCars
        // reports as 0.
        map.put("bikeamount", "-1");
        Analytics.trackAppEvent("HomePage", "bikeamount", map);

        HashMap<String, String> carsMap = new HashMap<>();
        carsMap.put("time", TimeTracker.getInstance().stop("loading_time"));
        Analytics.trackAppEvent("HomePage", "loading_time", carsMap);
    }

    @Override
    public void showPriceLoading() {
        // The pin hops up by 20% of its own height over 200 ms and comes back (one reversed
        // repeat), 400 ms in total.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        centerMarkerLayout.startAnimation(animation);

        // The dot pulses from 0.3x to 1.5x around a point 50% across and 15% down, without end,
        // until showCars clears it.
        ScaleAnimation animation2 = new ScaleAnimation(0.3F, 1.5F, 0.3F, 1.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.15F);
        animation2.setDuration(500);
        animation2.setRepeatCount(-1);
        animation2.setRepeatMode(Animation.REVERSE);
        centerPoint.setAnimation(animation2);
        centerPoint.startAnimation(animation2);

        bottomCard.startIconAnimation();
    }

    @Override
    public void onRouteStart(Marker marker) {
        routeResult = RouteResult.START;
        bottomCard.hideBottomCardIfIdle();
        MapMarkerBean mapMarkerBean = (MapMarkerBean) marker.getTag();
        if (mapMarkerBean != null) {
            markerType = mapMarkerBean.markerType;
        }
        showProgress();
        if (mapMarkerBean != null) {
            NearbyCar nearbyCar = mapMarkerBean.bikeItem;

            if (nearbyCar != null) {
                // The price is requested from the marker's bike data, while the route arrives
                // separately through onRouteResult.
                presenter.getBikePrice(nearbyCar.getBomNum(), nearbyCar.getCarno());
            }

        } else {
            // no marker data to get a price from; a parking marker keeps the progress shown
            if (!"marker-parking".equals(markerType)) {
                hideProgress();
            }
            // Marks the price as failed so that onRouteResult collapses the banner instead of
            // waiting.
            bikePriceResult = BikePriceResult.FAILED;
        }
    }

    private void showProgress() {
        LoadingUtils.showLoading(getActivity());
    }

    private void hideProgress() {
        LoadingUtils.dismissLoading();
    }

    @Override
    public void onRouteResult(Response response) {
        routeResult = RouteResult.SUCCESS;
        if ("marker-parking".equals(markerType)) {
            hideProgress();
            applyRouteToPrice(null, markerType);
        } else {
            hideProgress();
            if (bikePriceResult == BikePriceResult.SUCCESSFUL && bikePrice != null) {
                applyRouteToPrice(response, "");
            } else if (bikePriceResult == BikePriceResult.FAILED) {
                // Collapses a banner left open from an earlier tap so that it does not show an old
                // price.
                if (priceBannerView.isBannerHelperShown()) {
                    setBottomCardExpanded(false);
                }
            } else {
                this.routeResponse = response;
                if (priceBannerView.isBannerHelperShown()) {
                    setBottomCardExpanded(false);
                }
            }
        }
    }

    @Override
    public void onRouteFailed() {
        // After a failed route, a later showBikePrice only hides the progress and does not merge.
        routeResult = RouteResult.FAILED;
        hideProgress();
        ToastUtils.showShortRes(R.string.map_route_error);
    }

    @Override
    public void onMapClick2() {
        // A map tap clears the range circle, collapses the price banner and brings the pin back.
        mapController.clearRangeCircle();
        setBottomCardExpanded(false);
        if (centerMarkerLayout != null && centerMarkerLayout.getVisibility() != View.VISIBLE) {
            centerMarkerLayout.setVisibility(View.VISIBLE);
        }
        bottomCard.hideBottomCardIfIdle();
    }

    @Override
    public void onParkingLoaded(List<ParkingMarkerBean> beans) {

        mapController.showParkingMarkers(beans);

    }

    @Override
    public void onParkingError(int size) {

    }

    @Override
    public void showReportTypes(List<ReportBean> beans) {
        bottomCard.showReportList(beans);
    }

    @Override
    public void showBanner(BannerBean bean) {
        // The callbacks tell the host to scroll when the banner appears and disappears, using the
        // same factor both times.
        if (!rebalanceShown) {
            bannerView.bindBanner(bean, new BannerCallback() {
                @Override
                public void onShown() {
                    if (homeHost != null) {
                        homeHost.onScroll(false, 0.7297297F);
                    }
                }

                @Override
                public void onHidden() {
                    if (homeHost != null) {
                        homeHost.onScroll(true, 0.7297297F);
                    }
                    // Hiding the banner clears the flag so that the next rebalance banner from
                    // showCars can appear again.
                    if (rebalanceShown) {
                        rebalanceShown = false;
                    }
                }
            });
            // Passes the last loaded fences, because the fences may have arrived before this
            // banner was bound.
            bannerView.setFenceData(fenceData);
            Analytics.trackView("HomePage", "topbanner");
        }
    }

    @Override
    public void showInbox(ArrayList<InboxBean> inboxBeans) {
        bottomCard.setInboxList(inboxBeans);
    }

    @Override
    public void showInboxEmpty() {
        bottomCard.hideInbox();
    }

    @Override
    public void showPopup(PopupBean popup) {
        // A popup with a policy id goes to the manual-renew view; any other popup is shown as a
        // price popup.
        if (popup != null) {
            if(popup.getPolicyId() != null) {
                bottomCard.showManualRenew(popup);
            }else{
                bottomCard.showPricePopup(popup);
                Analytics.trackView("HomePage", "pop_up");
            }
        }
    }

    public void showPriceStart() {
        bikePriceResult = BikePriceResult.START;
    }

    @Override
    public void showBikePrice(BikePriceBean bikePriceBean) {
        // If the route already succeeded and its response is stored, both are merged now (unless a
        // parking marker was tapped). If the route failed, only the progress is hidden. Otherwise
        // onRouteResult finishes the job.
        bikePriceResult = BikePriceResult.SUCCESSFUL;
        this.bikePrice = bikePriceBean;
        if (routeResult == RouteResult.SUCCESS && routeResponse != null) {
            hideProgress();
            if (!"marker-parking".equals(markerType)) {
                applyRouteToPrice(routeResponse, "");
            }
        } else if (routeResult == RouteResult.FAILED) {
            hideProgress();
        }
    }

    @Override
    public void onPriceFailed() {
        // Clears the stored values so that a late route result cannot merge them with an old
        // price.
        bikePriceResult = BikePriceResult.FAILED;
        bikePrice = null;
        routeResponse = null;
        hideProgress();
    }

    @Override
    public void showGdpr(GdprBean bean) {
        // GDPR is shown only for a bean with a non-empty URL, and the presenter is told it was
        // displayed.
        if (bean != null && !StringUtils.isEmpty(bean.getUrl())) {
            bottomCard.showGdpr(bean);
            presenter.showGdpr();
        }
    }

    @Override
    public void showBleClosed() {
        DialogHelper.showTwoButtonDialogByRes(getActivity(),
                R.mipmap.dialog_error,
                R.string.notice, R.string.ble_open_notice,
                R.string.not_now, null, R.string.turn_on,
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Passing this fragment sends the settings result back to
                        // onActivityResult.
                        BleSettingsJumper.toBleSettings(OfoMapFragment.this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed BLE enable request goes on to the use-bike page; any other result is
        // ignored.
        if (requestCode == BleSettingsJumper.REQUEST_ENABLE_BLE &&
                resultCode == Activity.RESULT_OK) {
            presenter.jumpUseBikePage();
        }
    }

    @Override
    public void onFencesLoaded(List<DataObjectFence.RealDataObject> beans) {
        // Stored so that banners bound later can also receive the fences.
        fenceData = beans;
        if (bannerView != null) {
            bannerView.setFenceData(beans);
        }
        mapController.showFences(beans);
    }

    @Override
    public void onFenceError(int code) {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    public void setBottomCardOffset(float slideOffset) {
        if (bottomCard != null) {
            bottomCard.onSlide(slideOffset);
        }
    }

    /**
     * Expanding shows the price helper and disables dragging in the host. Collapsing does both in
     * reverse, and only if the helper is showing, so repeated calls do nothing. homeHost must not
     * be null.
     */
    public void setBottomCardExpanded(boolean isExpanded) {
        if (isExpanded) {
            priceBannerView.showBannerHelper();
            homeHost.onDragState(false);
        } else {
            if (priceBannerView.isBannerHelperShown()) {
                priceBannerView.hideBannerHelper();
                homeHost.onDragState(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves the analytics state, releases the map controller, removes the free-week
        // preference and closes both dialogs before releasing the task view.
        Leanplum.advanceTo(null);
        if (mapController != null) {
            mapController.release();
        }
        PrefUtils.remove("HOME_SHOW_FREE_WEEK");
        dismissDialog();
        dismissGuide();
        if (taskView != null) {
            taskView.release();
            taskView = null;
        }
    }

    /**
     * Lets showBanner learn when the banner view appears and disappears, so it can update the
     * host's scroll and the rebalance flag.
     */
    public interface BannerCallback {
        void onShown();
        void onHidden();
    }

    private void dismissBanner() {
        if (bannerView != null) {
            bannerView.hide();
        }
    }

    /**
     * Uses the first leg of the first route for travel time text and formatted distance, then
     * copies 13 price fields into carsData.expPrice; carsData must already be set by showCars. The
     * stored values are cleared only when this call opens the banner; if it is already open, only
     * its content is refreshed.
     */
    private void applyRouteToPrice(Response response, String markerType) {
        if (response != null) {
            if (carsData.expPrice != null) {
                carsData.expPrice.time = response.routeList.get(0).legList.get(0).duration.text;
                carsData.expPrice.distance = UnitFormatter.formatMeters(response.routeList.get(0).legList.get(0).distance.value);
            }
            if (bikePrice != null && carsData.expPrice != null) {
                carsData.expPrice.actualPrice = bikePrice.getActualPrice();
                carsData.expPrice.passMsg = bikePrice.getPassMsg();
                carsData.expPrice.currency = bikePrice.getCurrency();
                carsData.expPrice.passTitle = bikePrice.getPassTitle();
                carsData.expPrice.price = bikePrice.getPrice();
                carsData.expPrice.unlockPrice = bikePrice.getUnlockPrice();
                carsData.expPrice.rideRange = bikePrice.getRange();
                carsData.expPrice.orderTime = bikePrice.getOrderTime();
                carsData.expPrice.type = bikePrice.getType();
                carsData.expPrice.icon = bikePrice.getIcon();
                carsData.expPrice.name = bikePrice.getName();
                carsData.expPrice.isNew = bikePrice.getIsNew();
                carsData.expPrice.batteryLevel = bikePrice.getBatteryLevel();
            }

            if (priceBannerView != null) {
                priceBannerView.showPrice(this, carsData);
                if (!priceBannerView.isBannerHelperShown()) {
                    setBottomCardExpanded(true);
                    bikePrice = null;
                    routeResponse = null;
                }
            }
        } else {
            // Without a route response, only a parking marker shows its banner; anything else does
            // nothing here.
            if ("marker-parking".equals(markerType)) {
                if (priceBannerView != null) {
                    priceBannerView.showParking(this);
                    if (!priceBannerView.isBannerHelperShown()) {
                        setBottomCardExpanded(true);
                        bikePrice = null;
                        routeResponse = null;
                    }
                }
            }
        }
    }

    /**
     * START is set by showPriceStart, SUCCESSFUL by showBikePrice and FAILED by onPriceFailed or
     * by a tapped marker with no data.
     */
    public enum BikePriceResult {
        START, SUCCESSFUL, FAILED
    }

    /**
     * START is set by onRouteStart, SUCCESS by onRouteResult and FAILED by onRouteFailed.
     */
    public enum RouteResult {
        START, SUCCESS, FAILED
    }

    @Override
    public void handleEvent(ValueHolder valueHolder) {
        if(valueHolder != null){
            // Only events whose value is "TYPE_MAP_FRAGMENT" act here, by hiding the manual-renew
            // view.
            if("TYPE_MAP_FRAGMENT".equals(valueHolder.value)) {
                if (bottomCard != null) {
                    bottomCard.hideManualRenew();
                }
            }
        }
    }
}
