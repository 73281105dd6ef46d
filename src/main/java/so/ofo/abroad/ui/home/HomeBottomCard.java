/*
 * Builds the home screen's bottom card: an unlock row, a locate icon, a report or scooter-help
 * icon, and stacked collapsible panels for reports, price popups, manual-renewal reminders, card
 * binding and a visitor sign-up step, placed above an inbox preview. The constructor only inflates
 * views; setup must then supply the activity and map presenter before the panels exist and clicks
 * work. When a report, price or renew panel opens through this class, the inbox is hidden and a
 * matching flag is set, and closing the panel here shows the inbox again. Those flags let
 * hideBottomCardIfIdle decide whether the inbox may collapse, and collapses are reported to the
 * registered BottomInteractionListener.
 */
package so.ofo.abroad.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.GdprBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.PopupBean;
import so.ofo.abroad.bean.ReportBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.proifle.ProfileRepository;
import so.ofo.abroad.ui.tutorial.TutorialState;
import so.ofo.abroad.ui.userbike.map.BikeMapPresenter;
import so.ofo.abroad.utils.ExpandAnimator;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;
import so.ofo.abroad.widget.CollapseView;
import so.ofo.abroad.widget.GustureLayout;

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class HomeBottomCard extends GustureLayout implements View.OnClickListener {
    // Receives the inbox expand state after swipes, idle collapse or popup dismissal, and taps on
    // the locate icon.
    public interface BottomInteractionListener {
        void onStateChanged(boolean isExpand);
        void onBottomCardTap();
    }

    // Passed to ActiveInbox.bindInbox; its flag is forwarded unchanged to onStateChanged as the
    // expand state.
    public interface PopupDismissListener {
        void onPopupDismiss(boolean showReportCard);
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * unlock container view
     */
    private LinearLayout getBikeLayout;
    private ImageView mapLocationIcon;
    private ImageView reportIcon;
    // Hidden when the tutorial template token exists or when a GDPR bean is shown.
    public TextView activityText;
    public ImageView taskImage;
    private View unlockContainer;
    private Activity activity;
    private BikeMapPresenter mapInteraction;

    /**
     * report related view
     */
    private CollapseView reportView;
    private ReportView reportPanel;
    // Set by showReportList and cleared by hideReportView. It is one of the three flags that block
    // the idle collapse.
    private boolean reportShown;
    // Besides choosing what the report icon click does, it is set together with the icon image in
    // setCardType.
    private int cardType; //0 report, 1 scooter

    private ManualRenewView manualRenewCard;
    private CollapseView manualRenewContainer;
    // True while the renewal reminder was opened by this class; cleared only by hideManualRenew.
    private boolean manualRenewShown;

    /**
     * inbox list related views and dialogs
     */
    private ActiveInbox inboxContainer;
    private BottomInteractionListener bottomInteraction;
    // Only the first entry is previewed in the inbox container, while the whole list is passed to
    // the inbox screen on swipe up.
    private ArrayList<InboxBean> inboxList;

    /**
     * price popup
     **/
    private PopupView pricePopup;
    private CollapseView pricePopView;
    // Set when a price popup is shown, and cleared only when the report icon click collapses it.
    private boolean pricePopupShown;

    /**
     * bind card related
     **/
    private LinearLayout bottomAddCardLayout;
    private LinearLayout visitorLastStepLayout;
    // Null until setup runs, so showBindCard and hideBindCard must not be called before then.
    private ExpandAnimator bindCardHelper;

    public HomeBottomCard(Context context) {
        this(context, null);
    }

    public HomeBottomCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Views are usable once this returns, but the report, price, renewal and bind-card panels are
    // created only by setup.
    public HomeBottomCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }


    // The layout is inflated without a parent and then added as this layout's child. Click
    // listeners go on the unlock row, the locate icon and the report icon, and the inbox container
    // receives a reference back to this card.
    private void initViews() {
        View rootView = inflater.inflate(R.layout.home_bottom_card, null);

        activityText = (TextView) rootView.findViewById(R.id.id_home_activity_tv);
        taskImage = (ImageView) rootView.findViewById(R.id.id_home_task_img);

        unlockContainer = rootView.findViewById(R.id.unlock_container);
        getBikeLayout = (LinearLayout) rootView.findViewById(R.id.get_bike_layout);
        mapLocationIcon = (ImageView) rootView.findViewById(R.id.map_location_iv);
        reportIcon = (ImageView) rootView.findViewById(R.id.id_report_iv);

        getBikeLayout.setOnClickListener(this);
        mapLocationIcon.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        reportView = (CollapseView) rootView.findViewById(R.id.report_view_container);

        inboxContainer = (ActiveInbox) rootView.findViewById(R.id.inbox_container);
        inboxContainer.setHomeBottomCard(this);

        bottomAddCardLayout = (LinearLayout) rootView.findViewById(R.id.bottom_add_card_layout);
        visitorLastStepLayout = (LinearLayout) rootView.findViewById(R.id.visitor_onlast_step);
        pricePopView = (CollapseView) rootView.findViewById(R.id.price_pop_view_container);
        manualRenewContainer = (CollapseView) rootView.findViewById(R.id.cv_manually_renew_container);

        addView(rootView);

        // Users holding a tutorial template token never see the activity text.
        if (TutorialState.hasTemplateToken()) {
            activityText.setVisibility(View.GONE);
        }

    }

    // The activity is stored first because every init method builds its view with it. The map
    // presenter is stored for the unlock and report clicks. The inbox offsets are initialised
    // last, after all panels are bound.
    public void setup(Activity activity, BikeMapPresenter interactionListener) {
        this.activity = activity;
        this.mapInteraction = interactionListener;
        initReportPanel();
        initPricePopup();
        initBindCard();
        initManualRenew();
        inboxContainer.initOffsets();
    }

    // Swaps the unlock row for the visitor last-step area, fills that area from the bean, and
    // records a view event.
    public void showGdpr(GdprBean bean) {
        if (visitorLastStepLayout != null) {
            visitorLastStepLayout.setVisibility(VISIBLE);
            unlockContainer.setVisibility(GONE);
        }
        buildGdprDialog(bean);
        Analytics.trackView("HomePage", "gdpr");
    }

    // Reverses showGdpr; the built dialog view stays inside the hidden layout until the next
    // showGdpr replaces it.
    public void hideGdpr() {
        if (visitorLastStepLayout != null) {
            visitorLastStepLayout.setVisibility(GONE);
            unlockContainer.setVisibility(VISIBLE);
        }
    }

    // The confirm button opens the payment-method selection. The ExpandAnimator then controls the
    // whole add-card layout that holds this view.
    private void initBindCard() {
        View bindCardView = inflater.inflate(R.layout.home_bindcard_dialog, null);
        View bindCardButton = bindCardView.findViewById(R.id.bindcard_btn_ok);
        bindCardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PageJumper.toAddPayMethodSelect(activity, "HomePage");

            }
        });
        bottomAddCardLayout.addView(bindCardView);
        bindCardHelper = new ExpandAnimator(activity, bottomAddCardLayout, null);
    }

    // With a bean, the button text falls back to R.string.ok when empty, and an empty title or
    // message leaves the layout's own text. A null bean leaves every text as inflated.
    private void buildGdprDialog(final GdprBean bean) {
        View noSignUpLastStepView = inflater.inflate(R.layout.no_sign_up_last_step_dialog, null);

        TextView lastStepToSignup = (TextView) noSignUpLastStepView.findViewById(R.id.last_step_signup);
        TextView lastStepTitle = (TextView) noSignUpLastStepView.findViewById(R.id.last_step_title);
        TextView lastStepContent = (TextView) noSignUpLastStepView.findViewById(R.id.last_step_content);

        if (bean != null) {
            activityText.setVisibility(GONE);
            if (!StringUtils.isEmpty(bean.getButtonText())) {
                lastStepToSignup.setText(bean.getButtonText());
            } else {
                lastStepToSignup.setText(StringUtils.getString(R.string.ok));
            }
            if (!StringUtils.isEmpty(bean.getTitle())) {
                lastStepTitle.setText(bean.getTitle());
            }
            if (!StringUtils.isEmpty(bean.getMsg())) {
                lastStepContent.setText(bean.getMsg());
            }
        }

        // With a bean URL the button opens a full-screen web view and logs a confirm click.
        // Without one it opens login or signup with no type.
        lastStepToSignup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && !StringUtils.isEmpty(bean.getUrl())) {
                    PageJumper.toFullScreenWebView(activity, bean.getUrl(), false);
                    Analytics.trackClick("HomePage", "gdpr_confirm");
                } else {
                    PageJumper.toLoginSignupWithType(activity, "HomePage", null);
                }
            }
        });

        // Clearing first means repeated showGdpr calls replace the step view instead of stacking
        // copies.
        if (visitorLastStepLayout != null) {
            visitorLastStepLayout.removeAllViews();
            visitorLastStepLayout.addView(noSignUpLastStepView);
        }

    }

    public void showBindCard() {
        bindCardHelper.expand();
    }

    public void hideBindCard() {
        bindCardHelper.collapse();
    }

    private void initReportPanel() {
        reportPanel = new ReportView(activity);
        reportView.bindHomeItem(reportPanel, null);
    }

    private void initPricePopup() {
        pricePopup = new PopupView(activity);
        pricePopView.bindHomeItem(pricePopup, null);
    }

    private void initManualRenew() {
        manualRenewCard = new ManualRenewView(activity);
        manualRenewContainer.bindHomeItem(manualRenewCard, null);
    }

    // Handles the three views registered in initViews; the activity-text case only runs if some
    // other code attaches this listener to that view.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_bike_layout:
                // Template-token users skip the bind-card check and always go to the use-bike
                // page.
                if (TutorialState.hasTemplateToken()) {
                    mapInteraction.jumpUseBikePage();
                } else {
                    if (ProfileRepository.needsBindCard()) {
                        showBindCard();
                    } else {
                        mapInteraction.jumpUseBikePage();
                    }
                }
                Analytics.trackClick("HomePage", "unlock");
                break;

            case R.id.id_home_activity_tv:
                PageJumper.toInviteFriend(activity, "HomePage");
                break;

            case R.id.map_location_iv:
                if (this.bottomInteraction != null) {
                    bottomInteraction.onBottomCardTap();
                }
                break;

            case R.id.id_report_iv:
                // Report mode: template-token users are sent to signup. Other users first get the
                // price popup and renewal panels closed, so that only the report panel is toggled.
                if(cardType == 0) {
                    if (TutorialState.hasTemplateToken()) {
                        PageJumper.toLoginSignupWithType(activity, "HomePage", LoginSignupActivity.SIGNUP_TYPE);
                    } else {
                        if (pricePopView.isExpanded()) {
                            pricePopView.collapse();
                            inboxContainer.show();
                            pricePopupShown = false;
                        }
                        if (manualRenewContainer.isExpanded()) {
                            hideManualRenew();
                        }

                        // An open report panel is closed, and the renewal reminder reopens if its
                        // twelve-hour wait has passed. A closed panel instead asks the map
                        // presenter for report types. The panel is only filled and flagged when
                        // showReportList is called.
                        if (reportView.isExpanded()) {
                            hideReportView();
                            if (isRenewRemindDue()) {
                                manualRenewContainer.expand();
                                inboxContainer.hide();
                                manualRenewShown = true;
                            }
                        } else {
                            mapInteraction.getReportTypes();
                        }
                    }
                    Analytics.trackClick("HomePage", "report");
                } else if(cardType == 1) {
                    PageJumper.toScooterGuide(context, "", (UseBikeBean) null);
                }

                break;
        }
    }

    public void clearIconAnimation() {
        mapLocationIcon.clearAnimation();
    }

    public void startIconAnimation() {
        // Spins the icon about its centre, 0 to 359 degrees every 500 ms, with a linear speed and
        // no end, until clearIconAnimation is called.
        RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        mapLocationIcon.setAnimation(rotate);
        mapLocationIcon.startAnimation(rotate);
    }

    // Collapses the report panel, restores the inbox and clears the flag so the idle collapse is
    // allowed again.
    public void hideReportView() {
        reportView.collapse();
        inboxContainer.show();
        reportShown = false;
    }

    // Fills the report panel and hides the inbox; reportShown stays true until hideReportView.
    public void showReportList(List<ReportBean> list) {
        reportPanel.setReports(list);
        inboxContainer.hide();
        reportShown = true;
    }

    public void hideManualRenew() {
        manualRenewContainer.collapse();
        inboxContainer.show();
        manualRenewShown = false;
    }

    // If the user never tapped remind later, the reminder shows at once. If they did, it shows
    // only once isRenewRemindDue holds. For example, a tap 11 hours ago keeps it hidden, and a tap
    // 13 hours ago shows it.
    public void showManualRenew(PopupBean bean) {
        boolean isRemindLater = PrefUtils.getBoolean("IS_CLICK_REMIND_LATER", false);
        if (isRemindLater) {
            if (isRenewRemindDue()) {
                manualRenewCard.bind(bean);
                inboxContainer.hide();
                manualRenewShown = true;
            }
        } else {
            manualRenewCard.bind(bean);
            inboxContainer.hide();
            manualRenewShown = true;
        }

    }

    // A null bean is ignored. Type 1 popups show every time. Other types show only when their id
    // differs from the one stored under PRICE_POP_UP.
    public void showPricePopup(PopupBean popupBean) {
        if (popupBean != null) {
            if (popupBean.getType() == 1) {
                pricePopup.show(popupBean);
                inboxContainer.hide();
                pricePopupShown = true;
            } else {
                if (!isSamePricePopup(popupBean.getId())) {
                    pricePopup.show(popupBean);
                    inboxContainer.hide();
                    pricePopupShown = true;
                }
            }

        }
    }

    // Compares with a null-tolerant equality against the stored id.
    private boolean isSamePricePopup(String popId) {
        String prevPopId = PrefUtils.getString("PRICE_POP_UP", "");
        return StringUtils.equalsNullSafe(popId, prevPopId);
    }

    // Values other than 0 and 1 keep the current icon image, and the report click then does
    // nothing.
    public void setCardType(int type) {
        this.cardType = type;
        if (type == 1) {
            reportIcon.setImageResource(R.mipmap.e_scooter_help);
        } else if (type == 0) {
            reportIcon.setImageResource(R.mipmap.report);
        }
    }

    public void setOnBottomInteraction(BottomInteractionListener bottomInteraction) {
        this.bottomInteraction = bottomInteraction;
    }

    // A null or empty list hides the inbox container. Otherwise only the first item is bound, and
    // a view event is logged.
    public void setInboxList(ArrayList<InboxBean> list) {
        this.inboxList = list;
        if (inboxList != null && inboxList.size() > 0) {
            Analytics.trackView("HomePage", "popup");
            inboxContainer.bindInbox(inboxList.get(0), new PopupDismissListener() {
                @Override
                public void onPopupDismiss(boolean isExpand) {
                    if (bottomInteraction != null) {
                        bottomInteraction.onStateChanged(isExpand);
                    }
                }
            });
        } else {
            hideInbox();
        }
    }

    // Hides the container with GONE.
    public void hideInbox() {
        inboxContainer.setVisibility(GONE);
    }

    // A swipe up opens the full inbox list rather than expanding the preview.
    @Override
    protected void onSwipeUp() {
        shareInbox();
    }

    // A swipe down always collapses the inbox and reports false, whatever panels are open.
    @Override
    protected void onSwipeDown() {
        inboxContainer.collapse();
        if (bottomInteraction != null) {
            bottomInteraction.onStateChanged(false);
        }
    }

    // Collapses the inbox only when no report, price or renewal panel is flagged open and the
    // inbox is expanded. This keeps an open panel's layout from being disturbed.
    public void hideBottomCardIfIdle() {
       if (!reportShown && !pricePopupShown && !manualRenewShown && inboxContainer.isExpanded()) {
            inboxContainer.collapse();
            if (bottomInteraction != null) {
                bottomInteraction.onStateChanged(false);
            }
        }
    }

    // Passes the slide offset straight to the inbox container.
    public void onSlide(float offset) {
        inboxContainer.setSlideOffset(offset);
    }

    // Does nothing without inbox items. Otherwise it opens the list screen, passing the container
    // view and the share string resource.
    public void shareInbox() {
        if (inboxList != null && inboxList.size() > 0) {
            PageJumper.toInboxList(activity, inboxList, inboxContainer, R.string.inbox_share_view);
        }
    }


    // True only when remind later was tapped, a timestamp was recorded and more than 12 × 60 × 60
    // × 1000 = 43,200,000 ms have passed. The flag and timestamp are written by ManualRenewView.
    private boolean isRenewRemindDue() {
        long remindTime = PrefUtils.getLong("MANUALLY_RENEW_REMIND_LATER_TIME", 0);
        boolean isRemindLater = PrefUtils.getBoolean("IS_CLICK_REMIND_LATER", false);
        return isRemindLater && remindTime != 0 && (System.currentTimeMillis() - remindTime) > 12 * 60 * 60 * 1000;
    }
}
