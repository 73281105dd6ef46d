/*
 * Drives the slide-out menu. The constructors inflate the sidebar layout into this LinearLayout,
 * look up its rows, send every tappable row to this class's onClick, and fill the user statistics
 * with a dash placeholder. setSideBarInfo later replaces those placeholders with data from a
 * UserInfo and the current wallet. refreshGseItem re-reads the config to switch between showing
 * the GSE row and highlighting the invite-friend row. onClick maps each row id to a page jump, in
 * most cases after logging a click under "Slide".
 */
package so.ofo.abroad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

import so.ofo.abroad.R;
import so.ofo.abroad.WalletManager;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.UserInfo;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.config.ConfigManager2;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.router.Router;
import so.ofo.abroad.utils.CircleTransform;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.utils.TextUtil;

/**
 * 侧滑界面
 */
@NBSInstrumented
public class SideBarView extends LinearLayout implements View.OnClickListener {


    private ImageView iconView;

    private TextView nameView, creditScoreView, scoreTitleView;
    public TextView promotionsView;
    private TextView walletView, tripsView, inviteFriendView,
            settingView, userGuideView, reservationView, balanceView,distanceView,
            distanceUnitView,carbonView,carbonUnitView,calorieView,calorieUnitView;
    private TextView gseValue;
    private TextView inviteFriendValue;

    private View walletItem;
    private RelativeLayout gseItem;
    private RelativeLayout inviteFriendItem;
    private View inviteLine;

    private ImageView billboardImg;
    /**
     * Kept from the last setSideBarInfo whose user had billboard info, and read when the billboard
     * image is tapped.
     */
    private String billboardUrl;

    /**
     * Field initializers run right after super(), so this is already set when the constructors
     * call initView and setDefaultValues.
     */
    private String emptyValue = "-";

    private ImageView freeRidesIcon;//邀请好友的免费骑车标签
    private RelativeLayout changerModeLayout;       //切换充电模式的layout

    public SideBarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Declared after the constructors but assigned in both of them before initView, so the Picasso
     * loads and page jumps get a context.
     */
    private Context context;

    // 初始化View
    private void initView(Context context) {
        // Attaching to this makes the layout's children part of this view, so findViewById below
        // finds them directly.
        LayoutInflater.from(context).inflate(R.layout.sidebar, this);

        // find viewByID
        iconView = (ImageView) findViewById(R.id.myIcon);
        nameView = (TextView) findViewById(R.id.myName);
        creditScoreView = (TextView) findViewById(R.id.myCreditScore);
        scoreTitleView = (TextView) findViewById(R.id.scoreTitle);

        walletView = (TextView) findViewById(R.id.mywallet);
        tripsView = (TextView) findViewById(R.id.trips);
        promotionsView = (TextView) findViewById(R.id.promotions);
        inviteFriendView = (TextView) findViewById(R.id.inViteFriend);
        settingView = (TextView) findViewById(R.id.setting);
        userGuideView = (TextView) findViewById(R.id.userGuide);
        reservationView = (TextView) findViewById(R.id.reservation);
        balanceView = (TextView) findViewById(R.id.myBalance);

        distanceView = (TextView)findViewById(R.id.distance);
        distanceUnitView = (TextView)findViewById(R.id.distanceUnit);
        carbonView = (TextView)findViewById(R.id.carbon);
        carbonUnitView = (TextView)findViewById(R.id.carbonUnit);
        calorieView = (TextView)findViewById(R.id.calorie);
        calorieUnitView = (TextView)findViewById(R.id.calorieUnit);

        walletItem = findViewById(R.id.side_bar_wallet_item);
        gseItem = (RelativeLayout)findViewById(R.id.side_bar_gse_item);
        gseValue = (TextView)findViewById(R.id.gse_value);
        inviteFriendItem = (RelativeLayout)findViewById(R.id.side_bar_invite_friend_item);
        freeRidesIcon = (ImageView)findViewById(R.id.free_rides_icon);
        inviteFriendValue = (TextView)findViewById(R.id.invite_friend_value);
        inviteLine = findViewById(R.id.side_bar_invite_friend_line);
        billboardImg = (ImageView)findViewById(R.id.id_billboardInfo_img);
        changerModeLayout = (RelativeLayout)findViewById(R.id.sidebar_changer_mode_layout);

        // Both calls use the views found above, so every lookup must find its view.
        bindClickListeners();
        setDefaultValues();
    }

    // 设置默认值
    private void setDefaultValues()
    {
        scoreTitleView.setText(R.string.ofoScore);
        creditScoreView.setText(emptyValue);

        // Same branch as refreshGseItem: a visible GSE row turns off the invite row's free-rides
        // icon and divider and switches its text color.
        if (ConfigManager2.getInstance().isGseVisible()){
            gseItem.setVisibility(VISIBLE);
            gseValue.setText(ConfigManager2.getInstance().getGseValue2());
            updateInviteFriendView(false);
        }else {
            gseItem.setVisibility(GONE);
            updateInviteFriendView(true);
        }
        distanceView.setText(emptyValue);
        // The unit labels are format strings filled with the placeholder until real units arrive.
        distanceUnitView.setText(StringUtils.formatString(R.string.distance , new Object[]{emptyValue}));
        carbonView.setText(emptyValue);
        carbonUnitView.setText(StringUtils.formatString(R.string.carbon,new Object[]{emptyValue}));
        calorieView.setText(emptyValue);
        calorieUnitView.setText(StringUtils.formatString(R.string.calorie,new Object[]{emptyValue}));
        balanceView.setText(emptyValue);
    }

    /**
     * Re-reads visibility and value from the config on each call, so calling it after the config
     * changes brings the GSE and invite rows up to date.
     */
    public void refreshGseItem(){
        if (ConfigManager2.getInstance().isGseVisible()){
            gseItem.setVisibility(VISIBLE);
            gseValue.setText(ConfigManager2.getInstance().getGseValue2());
            updateInviteFriendView(false);
        }else {
            gseItem.setVisibility(GONE);
            updateInviteFriendView(true);
        }
    }

    //是否显示邀请好友的免费骑车标签，这儿用isInviteFriendVisible来控制
    private void updateInviteFriendView(boolean isInviteFriendVisible){
        // All three parts switch together. True shows the icon and divider and picks the first
        // color; false hides both and picks the second.
        freeRidesIcon.setVisibility(isInviteFriendVisible?VISIBLE:GONE);
        inviteLine.setVisibility(isInviteFriendVisible?VISIBLE:GONE);
        inviteFriendValue.setTextColor(getResources().getColor(isInviteFriendVisible?R.color.color_f14c64:R.color.color_80202020));
    }

    // 设置SideBar信息
    public void setSideBarInfo(UserInfo userInfo){

        // A null user changes nothing, so the placeholders or the previous user's values stay on
        // screen.
        if (userInfo != null) {
            // The default avatar shows while loading and if the load fails; the image passes
            // through CircleTransform before display.
            Picasso.with(context).load(TextUtil.defaultToHttp(userInfo.getImg())).placeholder(R.mipmap.default_user_icon).transform(new CircleTransform()).error(R.mipmap.default_user_icon).into(iconView);
            if (!StringUtils.isEmpty(userInfo.getName())) {
                nameView.setText(userInfo.getName());
            } else {
                nameView.setText(R.string.default_username);
            }
            nameView.getPaint().setFakeBoldText(true);
            // Without totalInfo, the distance, carbon and calorie fields keep their current text.
            if (userInfo.totalInfo != null) {
                distanceView.setText(userInfo.totalInfo.getDistance());
                distanceUnitView.setText(StringUtils.formatString(R.string.distance , new Object[]{userInfo.totalInfo.getDistanceUnit()}));
                carbonView.setText(userInfo.totalInfo.getCarbon());
                carbonUnitView.setText(StringUtils.formatString(R.string.carbon,new Object[]{userInfo.totalInfo.getCarbonUnit()}));
                calorieView.setText(userInfo.totalInfo.getCalorie());
                calorieUnitView.setText(StringUtils.formatString(R.string.calorie,new Object[]{userInfo.totalInfo.getCalorieUnit()}));
            }
            // This only ever makes the charger row visible; nothing here hides it again for a
            // later user without charger mode.
            if (userInfo.isChargerMode() && changerModeLayout != null) {
                changerModeLayout.setVisibility(VISIBLE);
            }
            // The wallet's credit total wins; the user's own total is shown only when
            // WalletManager has no wallet.
            Wallet mOfoWallet = WalletManager.getInstance().getWallet();
            if (mOfoWallet == null) {
                creditScoreView.setText(String.valueOf(userInfo.getCreditTotal()));
            } else {
                creditScoreView.setText(String.valueOf(mOfoWallet.getCreditTotal()));
            }
            UserInfo.BillboardInfo billboardInfo = userInfo.getBillboardInfo();
            // billboardUrl is replaced, possibly with null, whenever billboard info exists. The
            // image loads only for a non-empty image url, so otherwise the previous picture stays.
            if (billboardInfo != null) {
                billboardUrl= billboardInfo.getBillboardUrl();
                if (!StringUtils.isEmpty(billboardInfo.getBillboardImg())) {
                    Picasso.with(context).load(TextUtil.defaultToHttp(billboardInfo.getBillboardImg())).placeholder(R.mipmap.wallet_default).error(R.mipmap.wallet_default).into(billboardImg);
                }
            }
            // An empty subtitle leaves the balance text as it was.
            if (!TextUtils.isEmpty(userInfo.getWalletSubtitle())) {
                balanceView.setText(userInfo.getWalletSubtitle());
            }
        }
    }

    private void bindClickListeners() {
        // Each view bound here has a matching case in onClick, so a new row needs both a binding
        // and a case.
        iconView.setOnClickListener(this);
        creditScoreView.setOnClickListener(this);
        walletItem.setOnClickListener(this);
        tripsView.setOnClickListener(this);
        promotionsView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        userGuideView.setOnClickListener(this);
        reservationView.setOnClickListener(this);
        gseItem.setOnClickListener(this);
        inviteFriendItem.setOnClickListener(this);
        billboardImg.setOnClickListener(this);
        changerModeLayout.setOnClickListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Most cases log a "Slide" click before navigating. The avatar, reservation and
        // charger-mode rows navigate without logging, and the GSE row logs after opening its web
        // page.
        switch (v.getId()) {
            case R.id.myIcon:
                PageJumper.toProfile(context);
                break;
            case R.id.side_bar_wallet_item:
                Analytics.trackClick("Slide", "wallet");
                PageJumper.toMyWallet(context, "HomePage");
                break;
            case R.id.trips:
                Analytics.trackClick("Slide", "trip");
                PageJumper.toTripsList(context);
                break;
            case R.id.promotions:
                Analytics.trackClick("Slide", "promotions");
                PageJumper.toCouponList(context, "Wallet");
                break;
            case R.id.side_bar_gse_item:
                PageJumper.toFullScreenWebViewWithStyle(context, StringUtils.getString3(R.string.my_gse_link),false,
                        "1");
                Analytics.trackClick("Slide", "GSE");
                break;
            case R.id.side_bar_invite_friend_item:
                Analytics.trackClick("Slide", "invite");
                PageJumper.toInviteFriend(context,"HomeMenu");
                break;
            case R.id.setting:
                Analytics.trackClick("Slide", "about");
                PageJumper.toSettings(context);
                break;
            case R.id.userGuide:
                Analytics.trackClick("Slide", "guide");
                PageJumper.toCommonWebview(context, StringUtils.getString3(R.string.user_guide_url), StringUtils.getString3(R.string.user_guide));
                break;
            case R.id.reservation:
                PageJumper.toReserve(context, (ReserveBikeBean) null);
                break;
            case R.id.id_billboardInfo_img:
                Analytics.trackClick("Slide", "campaign");
                // With an empty url, only the click log happens; otherwise the green-pass check
                // may log an extra event before the router opens the url.
                if (!StringUtils.isEmpty(billboardUrl)) {
                    trackGreenPass(billboardUrl);
                    Router.getInstance().navigate(context, billboardUrl);
                }
                break;
            case R.id.myCreditScore:
                Analytics.trackClick("Slide", "score");
                PageJumper.toCredit(context);
                break;
            case R.id.sidebar_changer_mode_layout:
                PageJumper.toChargeHome(context);
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void trackGreenPass(String url) {
        // Matches by substring, so any url containing greenPass anywhere counts.
        if (url.contains("greenPass")) {
            Analytics.trackClick("GreenMiningPass", "green_mining_pass");
        }
    }

    /**
     * Exposes the reservation row itself so callers can change it directly.
     */
    public View getRevertion(){

        return reservationView;

    }

}
