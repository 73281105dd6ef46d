/*
 * Builds and shows the app's modal dialogs: a photo source choice, text notices, update prompts,
 * image and full-screen views, a paged help carousel, Google Play guidance, a share-thanks prompt
 * and a payment-account picker. Most methods inflate a layout, fill its views, wrap it in a
 * CommonDialog or DialogController, and call show only while the activity is non-null and not
 * finishing. The carousel shares the static pendingPageOffset and pageSpacing between its layout
 * listener and its scroll listener to move a long indicator across the page dots. The payment
 * picker keeps its list view, adapter, loading bar and pay button in static fields, so the
 * asynchronous fetch callbacks and handleAccountResult update whichever picker was built most
 * recently.
 */
package so.ofo.abroad.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.analytics.Analytics;
import so.ofo.abroad.bean.BaseBean;
import so.ofo.abroad.bean.Bean;
import so.ofo.abroad.bean.CommonDialogVpBean;
import so.ofo.abroad.bean.PaymentAccount;
import so.ofo.abroad.bean.UpdateVersionBean;
import so.ofo.abroad.callback.ResponseCallback;
import so.ofo.abroad.network.ApiErrorHandler;
import so.ofo.abroad.pagejump.BleSettingsJumper;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.ui.payment.PayAccountEnum;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountClickListener;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountRepository;
import so.ofo.abroad.ui.payment.paymentList.PaymentAccountSelectAdapter;
import so.ofo.abroad.ui.userbike.LocationHelper;
import so.ofo.abroad.ui.wallet.pass.PassRepository;
import so.ofo.abroad.widget.AutoSizingTextView;
import so.ofo.abroad.widget.ButtonLoadingView;
import so.ofo.abroad.widget.CommonDialog;
import so.ofo.abroad.widget.DialogController;

public class DialogUtils {
    /**
     * Set when the carousel opens on a page other than the first. The next onPageScrolled then
     * places the indicator from the start page index instead of from pageSpacing, and clears this
     * flag.
     */
    public static boolean pendingPageOffset = false;
    /**
     * Pixel distance between the left edges of the first two page dots, measured once after
     * layout. It keeps its previous value when a carousel has fewer than two dots, because it is
     * static and is only written when there are at least two.
     */
    public static int pageSpacing = 0;
    /**
     * Adapter and list view of the payment picker built last. Each showPaymentAccountDialog call
     * replaces them, and the item-click handler and handleAccountResult read them.
     */
    private static PaymentAccountSelectAdapter accountAdapter;
    private static ListView accountListView;

    /**
     * Loading bar and pay button of the latest payment picker. The fetch callbacks and
     * handleAccountResult hide the bar and enable or disable the button.
     */
    private static ProgressBar loadingBar;
    private static ButtonLoadingView payButton;

    /**
     * Both option rows share the caller's listener, so the listener must tell them apart by view
     * id. The cancel row only dismisses the dialog.
     */
    public static CommonDialog showTakePhotoDialog(final Activity activity, View.OnClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_take_photo, null);
        view.findViewById(R.id.take_phone_rb).setOnClickListener(listener);
        view.findViewById(R.id.choose_phone_rb).setOnClickListener(listener);
        final CommonDialog dialog = new CommonDialog(activity, view, 3)
                .setTitleVisible(false)
                .setBottomVisible(false);

        // The dialog is shown only for a live activity but is returned either way, so a caller may
        // hold a dialog that never appeared.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        view.findViewById(R.id.take_phone_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Closes any loading indicator attached to the activity, then shows the text with the dialog's
     * own title and bottom bar.
     */
    public static void showOnlyTextDialog(Activity activity, String content) {
        LoadingManager.attach(activity).dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_only_text, null);
        TextView tv = (TextView) view.findViewById(R.id.only_text_tv);
        tv.setText(content);
        CommonDialog dialog = new CommonDialog(activity, view, 1)
                .setTitleVisible(true)
                .setBottomVisible(true);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void showLocationErrorDialog(final Activity activity) {
        LoadingManager.attach(activity).dismiss();

        // The message depends on whether Google Play services are available. Cancel disconnects
        // the shared LocationHelper and OK asks it to refresh the location; each button then
        // closes the dialog.
        int messageRes = VerifyUtils.isGooglePlayAvailable(activity) ? R.string.unable_to_get_your_location
                : R.string.google_service_unavailable;

        final DialogController controller = new DialogController();
        controller.showWithBuilder(activity, new DialogController.DialogBuilder(activity, 2)
                .setContentRes(messageRes)
                .setButtonRes(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationHelper.getInstance().disconnect();
                        controller.dismiss();
                    }
                }, R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LocationHelper.getInstance().refreshLocation();
                        controller.dismiss();
                    }
                }));
    }

    //显示title、内容、Check字样按钮
    public static void showOnlyTextDialogWithCheck(Activity activity, String content) {
        // Same as showOnlyTextDialog, except the bottom button reads R.string.check_the_number.
        LoadingManager.attach(activity).dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_only_text, null);
        TextView tv = (TextView) view.findViewById(R.id.only_text_tv);
        tv.setText(content);

        CommonDialog dialog = new CommonDialog(activity,
                view,
                1)
                .setTitleVisible(true)
                .setBottomVisible(true)
                .setBottomText(R.string.check_the_number);


        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Optional update prompt. The title is the "new version" string followed by the bean's title,
     * and cancel only closes the dialog. Confirm closes it and calls BleSettingsJumper.jump with
     * the application instance.
     */
    public static void showUpdateVersionDialog(Activity activity, UpdateVersionBean updateVersionBean) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_update_version, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_version_cancel);
        TextView modifyTv = (TextView) view.findViewById(R.id.dialog_update_version_ok);
        TextView descTv = (TextView) view.findViewById(R.id.dialog_update_desc);
        descTv.setText(updateVersionBean.getDesc());

        final CommonDialog dialog = new CommonDialog(activity, view, 1)
                .setTitleVisible(true)
                .setTitleText(StringUtils.getString(R.string.have_new_version)+updateVersionBean.getTitle())
                .bindDismiss(cancelTv)
                .setBottomVisible(false);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        modifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BleSettingsJumper.jump(AbroadApplication.getInstance());
            }
        });
    }

    /**
     * Forced update variant. No cancel view is bound, and confirm closes the dialog, calls
     * BleSettingsJumper.jump, and then logs the user out of the application.
     */
    public static void showUpdateVersionQzDialog(Activity activity, UpdateVersionBean updateVersionBean) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_update_version_qz, null);
        TextView modifyTv = (TextView) view.findViewById(R.id.dialog_update_version_ok);
        TextView descTv = (TextView) view.findViewById(R.id.dialog_update_desc);
        descTv.setText(updateVersionBean.getDesc());

        final CommonDialog dialog = new CommonDialog(activity, view, 1)
                .setTitleVisible(true)
                .setTitleText(StringUtils.getString(R.string.have_new_version)+updateVersionBean.getTitle())
                .setBottomVisible(false);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        modifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BleSettingsJumper.jump(AbroadApplication.getInstance());
                AbroadApplication.getInstance().logout();
            }
        });
    }

    // 开灯的弹窗
    public static CommonDialog showTurnOnLightsDialog(Activity activity, View.OnClickListener okClickListener) {
        // Cancel is bound to dismiss, but the OK view only gets the caller's listener. Closing the
        // dialog after OK is therefore left to that listener, through the returned dialog.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_turn_on_lights, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.dialog_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.dialog_ok);
        TextView descTv = (TextView) view.findViewById(R.id.dialog_desc);
        descTv.setText(StringUtils.getString(R.string.turn_light_content));

        final CommonDialog dialog = new CommonDialog(activity, view, 1)
                .setTitleVisible(true)
                .setTitleText(StringUtils.getString(R.string.turn_on_the_lights))
                .bindDismiss(cancelTv)
                .setBottomVisible(false);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        okTv.setOnClickListener(okClickListener);
        return dialog;
    }

    /**
     * The parameter named bottomTextRes sets the title, and bottomButtonRes sets the bottom button
     * text. The dialog is built with setCancelableFlag(false), and the caller's listener is
     * attached to the bottom bar.
     */
    public static CommonDialog showOnlyTextButtonDialog(Activity activity, View.OnClickListener listener, String content, int bottomTextRes, int bottomButtonRes) {
        LoadingManager.attach(activity).dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_only_text, null);
        TextView tv = (TextView) view.findViewById(R.id.only_text_tv);
        tv.setText(content);
        CommonDialog dialog = new CommonDialog(activity, view, 1)
                .setTitleVisible(true)
                .setTitleRes(bottomTextRes)
                .setCancelableFlag(false)
                .setBottomText(bottomButtonRes)
                .setBottomListener(listener)
                .setBottomVisible(true);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * No title is shown. The listener goes through setBottomClickListener, unlike the
     * setBottomListener call used by the other methods.
     */
    public static CommonDialog showTextDialog(Activity activity, String content, View.OnClickListener listener) {
        LoadingManager.attach(activity).dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_only_text, null);
        TextView tv = (TextView) view.findViewById(R.id.only_text_tv);
        tv.setText(content);

        CommonDialog dialog = new CommonDialog(activity, view, 1);
        dialog.setTitleVisible(false).setBottomVisible(true).setBottomClickListener(listener);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Sizes the window to 85% of the screen width and 80% of the screen height before showing. On
     * a 1080 by 1920 screen this gives 918 by 1536 pixels, with the int cast dropping any
     * fraction.
     */
    public static CommonDialog showScaledViewDialog(Activity activity, View detailView) {
        CommonDialog dialog = new CommonDialog(activity, detailView, 7);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.85);
        params.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.8);
        window.setAttributes(params);
        dialog.setTitleVisible(false).setBottomVisible(false);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Same as showScaledViewDialog, but the window takes the full screen width and height.
     */
    public static CommonDialog showFullScreenViewDialog(Activity activity, View detailView) {
        CommonDialog dialog = new CommonDialog(activity, detailView, 8);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(activity);
        params.height = ScreenUtils.getScreenHeight(activity);
        window.setAttributes(params);
        dialog.setTitleVisible(false).setBottomVisible(false);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * The image and text come from resource ids. The bottom button text and its listener come from
     * the caller.
     */
    public static CommonDialog showImageTextDialog(Activity activity, int imgResId, int txResId, int txBtResId, View.OnClickListener listener) {
        LoadingManager.attach(activity).dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common_img_tx, null);
        ImageView iv = (ImageView) view.findViewById(R.id.id_common_img_iv);
        iv.setImageResource(imgResId);
        TextView tv = (TextView) view.findViewById(R.id.id_common_content_tv);
        tv.setText(txResId);

        CommonDialog dialog = new CommonDialog(activity, view, 1);
        dialog.setTitleVisible(false).setBottomVisible(true).setBottomText(txBtResId).setBottomListener(listener);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns null without showing anything for a null or empty list, so callers must check the
     * result.
     */
    public static CommonDialog showViewPagerDialog(final Activity activity, final int flag, ArrayList<CommonDialogVpBean> mListData) {
        if (mListData == null || mListData.isEmpty()) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_common_viewpager, null);
        ViewPager vp = (ViewPager) view.findViewById(R.id.common_vp);
        final LinearLayout pointGroup = (LinearLayout) view.findViewById(R.id.point_group_ll);
        final View longPoint = view.findViewById(R.id.long_point);
        ImageButton forkCloseIb = (ImageButton) view.findViewById(R.id.fork_close_iv);
        List<View> pageList = new ArrayList<>();

        // Each bean becomes one prebuilt page view. The adapter shows these same instances instead
        // of inflating pages on demand.
        for (int i = 0; i < mListData.size(); i++) {
            View pageView = View.inflate(activity, R.layout.layout_dialog_common_detail, null);
            TextView tv = (TextView) pageView.findViewById(R.id.title_name_tv);
            ImageView iv = (ImageView) pageView.findViewById(R.id.show_icon_iv);
            AutoSizingTextView autoTv = (AutoSizingTextView) pageView.findViewById(R.id.help_des_tv);
            CommonDialogVpBean item = mListData.get(i);
            tv.setText(item.titleName);
            iv.setImageResource(item.icon);
            autoTv.setText(item.helpDes);
            pageList.add(pageView);
        }

        // Adds one dot per page, so the dot count always matches the page count.
        addPageDots(activity, pointGroup, mListData.size());

        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageList);
        vp.setAdapter(vpAdapter);

        // An out-of-range start page falls back to the first. With three pages, flag 2 is kept,
        // but flag 3 or -1 becomes 0.
        final int initPageFlag = (flag >= 0 && flag <= mListData.size() - 1) ? flag : 0;
        // Page 0 needs no pending offset, because the scroll-driven margin is already 0 there.
        if (initPageFlag != 0) {
            pendingPageOffset = true;
        }
        vp.setCurrentItem(initPageFlag);

        // Dot positions are known only after layout, so the spacing is read in a global-layout
        // listener. The listener unregisters itself on its first call, so the spacing is measured
        // once.
        longPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                longPoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (pointGroup.getChildCount() > 1) {
                    pageSpacing = pointGroup.getChildAt(1).getLeft() - pointGroup.getChildAt(0).getLeft();
                }
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) longPoint.getLayoutParams();
                // This branch handles the first scroll after opening on a later page. The margin
                // is 18 dp per page plus 2 dp, so start page 2 gives 38 dp. The 18 dp equals one
                // dot's 6 dp width plus its 6 dp left and right margins from addPageDots.
                if (pendingPageOffset) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginStart(ScreenUtils.dpToPx(activity, 18 * initPageFlag + 2));
                    } else {
                        layoutParams.leftMargin = ScreenUtils.dpToPx(activity, 18 * initPageFlag + 2);
                    }
                    pendingPageOffset = false;

                } else {
                    // The indicator follows the swipe continuously. With pageSpacing at 54 px,
                    // position 1 and offset 0.5 give a margin of 81 px.
                    float leftMargin = Math.abs(pageSpacing * (position + positionOffset));
                    // setMarginStart exists from API 17 and respects right-to-left layouts; older
                    // versions set the plain left margin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.setMarginStart((int) (leftMargin));
                    } else {
                        layoutParams.leftMargin = (int) (leftMargin);
                    }
                }
                // The indicator is made visible and repositioned on every scroll callback, so it
                // stays hidden until the pager first reports a scroll.
                longPoint.setVisibility(View.VISIBLE);
                longPoint.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        CommonDialog dialog = new CommonDialog(activity, view, 6)
                .setTitleVisible(false).setBottomVisible(false);
        // Tapping outside closes the carousel, as does the close button below.
        dialog.setCanceledOnTouchOutside(true);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }

        final CommonDialog dialogRef = dialog;
        forkCloseIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRef != null) {
                    dialogRef.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. The page object is the view itself, so
     * isViewFromObject is an identity check and destroyItem just detaches the view.
     */
    static class ViewPagerAdapter extends PagerAdapter {

        private List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return object == view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Reattaches the stored view. It must have been removed by destroyItem first, because
            // a view can have only one parent.
            View page = views.get(position);
            container.addView(page);
            return page;
        }
    }

    /**
     * Adds pageCount dots, each 6 dp square with 6 dp left and right margins. This puts 18 dp
     * between the left edges of neighbouring dots.
     */
    private static void addPageDots(Activity activity, LinearLayout linearLayout, int pageCount) {
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(activity);
            int width = ScreenUtils.dpToPx(activity, 6);
            int height = ScreenUtils.dpToPx(activity, 6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.leftMargin = ScreenUtils.dpToPx(activity, 6);
            params.rightMargin = ScreenUtils.dpToPx(activity, 6);
            dot.setBackground(activity.getResources().getDrawable(R.drawable.shape_dialog_credit_light_point));
            dot.setLayoutParams(params);
            linearLayout.addView(dot);
        }
    }

    /**
     * The list gets one row height per account, up to five accounts. More accounts get five and a
     * half rows. With a base of 150 px, 3 accounts give 450 px and 8 give 825 px, and a null or
     * empty list still gets one row.
     */
    public static void setAccountListHeight(Context context, ListView listView, List<PaymentAccount> list) {
        int baseSize = ScreenUtils.getDimensionPx(context, R.dimen.spacing_15x);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();

        int size;
        if (list != null && list.size() > 0) {
            int maxShowPageSize = 5;
            if (list.size() <= maxShowPageSize) {
                size = list.size() * baseSize;
            } else {
                size = (int) (baseSize * (maxShowPageSize + 0.5));
            }

        } else {
            size = baseSize;
        }

        relativeParams.height = size;
        listView.setLayoutParams(relativeParams);
    }

    /**
     * Removes only the first account whose id matches the balance account id, then stops. It
     * changes the passed list in place.
     */
    private static void removeBalanceAccount(List<PaymentAccount> accounts) {
        if (accounts != null && accounts.size() > 0) {
            Iterator<PaymentAccount> iterator = accounts.iterator();
            while (iterator.hasNext()) {
                PaymentAccount account = iterator.next();
                if (PayAccountEnum.BALANCE.getPayAccountId().equals(account.getId())) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * No list or pass is given, so accounts are fetched with an empty order id and type. The
     * balance account is hidden, and there is no confirm button, so picking an account closes the
     * dialog.
     */
    public static CommonDialog showPaymentSelectDialog(final Activity activity, final String selectedId,
                                                       final PaymentAccountClickListener clickListener) {
        return showPaymentAccountDialog(activity, activity.getString(R.string.select_payment_option), false,
                true, false, 0, selectedId, "", "", "", null, null, clickListener);
    }

    /**
     * Shows the caller's list with every method, including balance. A null or empty list triggers
     * the order fetch instead.
     */
    public static CommonDialog showDefaultPaymentDialog(final Activity activity, List<PaymentAccount> list,
                                                        final PaymentAccountClickListener clickListener) {
        return showPaymentAccountDialog(activity, activity.getString(R.string.default_payment_option), true,
                true, false, 0, "", "", "", "", null, list, clickListener);
    }

    /**
     * Picker with a confirm button that requests the payment options for a pass whenever passId is
     * non-empty.
     */
    public static CommonDialog showPaymentSelectWithBindDialog(final Activity activity, String passId, String passType,
                                                               int buttonRes, final PaymentAccountClickListener clickListener) {
        return showPaymentAccountDialog(activity, activity.getString(R.string.select_payment_option), true,
                true, true, buttonRes, "", "", "", passId, passType, null, clickListener);
    }

    public static CommonDialog showPaymentAccountDialog(final Activity activity, String title,
                                                        final boolean isShowAllMethod, boolean isShowAddMtehod,
                                                        final boolean hasConfirmButton, int buttonRes,
                                                        String selectedId, String
                                                                orderId, String orderType, String passId, String passType, List<PaymentAccount> list,
                                                        final PaymentAccountClickListener clickListener) {
        // The static list view, loading bar and pay button are assigned first, because
        // handleAccountResult and the fetch callbacks reach them only through those fields.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_sel_pay_account, null);
        TextView tv = (TextView) view.findViewById(R.id.id_account_sel_title_tv);
        tv.setText(title);

        accountListView = (ListView) view.findViewById(R.id.id_account_sel_lv);
        loadingBar = (ProgressBar) view.findViewById(R.id.id_account_sel_loading);
        View addLayout = view.findViewById(R.id.id_account_add_layout);
        addLayout.setVisibility(isShowAddMtehod ? View.VISIBLE : View.GONE);

        final ImageView iv = (ImageView) view.findViewById(R.id.id_account_sel_close_iv);

        payButton = (ButtonLoadingView) view.findViewById(R.id.id_paylist_bottom_btn);
        // The pay button starts disabled and is enabled only once a non-empty list is present.
        payButton.setButtonEnabled(false);

        if (hasConfirmButton) {
            payButton.setVisibility(View.VISIBLE);
            if (buttonRes > 0) {
                payButton.setButtonText(buttonRes);
            }
        } else {
            payButton.setVisibility(View.GONE);
        }

        // A caller-supplied list is shown as-is, minus the balance account when isShowAllMethod is
        // false. That removal changes the caller's own list.
        if (list != null && list.size() > 0) {
            payButton.setButtonEnabled(true);
            if (!isShowAllMethod) {
                removeBalanceAccount(list);
            }
        }

        setAccountListHeight(activity, accountListView, list);

        final CommonDialog dialog = new CommonDialog(activity, view, 2)
                .setTitleVisible(false)
                .setBottomVisible(false);
        dialog.setCanceledOnTouchOutside(true);

        // The adapter must exist before a fetch starts, because handleAccountResult feeds the
        // results into it.
        accountAdapter = new PaymentAccountSelectAdapter(activity, list, selectedId);
        accountListView.setAdapter(accountAdapter);

        // With no list, the loading bar shows. A non-empty passId selects the pass request;
        // otherwise the order request runs.
        if (list == null || list.size() == 0) {
            loadingBar.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(passId))
                fetchWalletPass(activity, dialog, passId, passType, isShowAllMethod, clickListener);
            else
                fetchPaymentAccounts(activity, dialog, orderId, orderType, isShowAllMethod, clickListener);
        }

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on disabled rows are ignored. Without a confirm button, a tap closes the
                // dialog before the listener gets the chosen account; with one, the dialog stays
                // open.
                if (accountAdapter.isAccountDisabled(position)) {
                    return;
                }
                accountAdapter.setSelectedPosition(position);
                if (!hasConfirmButton) {
                    dialog.dismiss();
                }
                if (clickListener != null) {
                    clickListener.onSelect(accountAdapter.getAccount(position));
                }
            }
        });

        // Adding a method closes the picker, opens the add-method screen with the source "Riding",
        // and records the click.
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PageJumper.toAddPayMethodSelect(activity, "Riding");
                Analytics.trackClick("Riding", "bindingcard");
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Success passes the response to handleAccountResult. Failure hides the loading bar, shows the
     * I/O error and closes the dialog.
     */
    private static void fetchPaymentAccounts(final Activity activity, final CommonDialog dialog, String orderId, String orderType,
                                             final Boolean isShowAllMethod, final PaymentAccountClickListener listener) {
        final PaymentAccountRepository repository = new PaymentAccountRepository();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                handleAccountResult(activity, response, isShowAllMethod, listener);
            }

            @Override
            public void onError(Throwable e, int code) {
                // The static loading bar may belong to a newer picker if another one was opened
                // while this request was running.
                loadingBar.setVisibility(View.GONE);
                ApiErrorHandler.showIoError(activity, e, code);
                dialog.dismiss();
            }
        };
        repository.getPaymentsForOrder(orderId, orderType, callback);
    }

    private static void fetchWalletPass(final Activity activity, final CommonDialog dialog, String passId, String passType,
                                        final Boolean isShowAllMethod, final PaymentAccountClickListener listener) {
        final PassRepository repository = new PassRepository();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(BaseBean response) {
                Bean result = (Bean) response;
                // Results are ignored once the dialog is no longer showing, or when the response
                // is null.
                if (dialog.isShowing() && result != null) {
                    // Code 200 fills the list. Code 40018 sends the user to add a card with the
                    // server message and closes this dialog. Any other code shows the server
                    // message and closes this dialog.
                    if (result.getErrorCode() == 200) {
                        handleAccountResult(activity, response, isShowAllMethod, listener);
                    } else if (result.getErrorCode() == 40018) {
                        PageJumper.toAddCreditCard(activity, "PurchasePass", result.getMsg());
                        loadingBar.setVisibility(View.GONE);
                        dialog.dismiss();
                    } else {
                        loadingBar.setVisibility(View.GONE);
                        ApiErrorHandler.showApiError(activity, result.getErrorCode(), result.getMsg());
                        dialog.dismiss();
                    }
                }

            }

            @Override
            public void onError(Throwable e, int code) {
                loadingBar.setVisibility(View.GONE);
                ApiErrorHandler.showIoError(activity, e, code);
                dialog.dismiss();
            }
        };
        // Network failures are handled as in fetchPaymentAccounts. A success response is further
        // split by the server error code above.
        repository.requestPassPayments(passId, passType, callback);
    }

    /**
     * Hides the loading bar and loads the returned accounts into the latest picker. A single
     * disabled account leaves the pay button disabled. Otherwise the button is enabled, and the
     * listener gets onSelect for each account marked default, so it can be called more than once.
     */
    private static void handleAccountResult(Activity activity, BaseBean response, Boolean isShowAllMethod,
                                            PaymentAccountClickListener listener) {
        loadingBar.setVisibility(View.GONE);
        // The response must be a Bean whose values are a list of PaymentAccount. The cast is
        // unchecked, so a different element type fails only when an element is read.
        List<PaymentAccount> list = (List<PaymentAccount>) ((Bean) response).getValues();
        if (list != null && !list.isEmpty()) {
            // Only the one-element case is checked for a disabled entry. Any other non-empty list
            // enables the button.
            if (list.size() == 1 && list.get(0) != null && list.get(0).isDisable()) {
                payButton.setButtonEnabled(false);
            } else {
                payButton.setButtonEnabled(true);
                for (PaymentAccount account : list) {
                    if (account.isDefaultPayAccount()) {
                        if (listener != null) {
                            listener.onSelect(account);
                        }
                    }
                }
            }
        }
        // Default accounts are reported before this removal, so a default balance account still
        // reaches the listener even when it is hidden from the list.
        if (!isShowAllMethod) {
            removeBalanceAccount(list);
        }

        accountAdapter.setAccounts(list);
        setAccountListHeight(activity, accountListView, list);
        // Requests a redraw after the new data and height are set; postInvalidate can be called
        // from any thread.
        accountListView.postInvalidate();
    }

    /**
     * Both buttons get only the caller's listeners, and taps outside the dialog are disabled. Any
     * closing after a button tap is up to those listeners, through the returned dialog.
     */
    public static CommonDialog showGooglePlayGuideDialog(final Activity activity, final View.OnClickListener cancelClickListener,
                                                         final View.OnClickListener goClickListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.google_play_guide, null);
        TextView cancelBT = (TextView) view.findViewById(R.id.gp_guide_cancel);
        cancelBT.setOnClickListener(cancelClickListener);
        View goBT = view.findViewById(R.id.gp_guide_go);
        goBT.setOnClickListener(goClickListener);
        final CommonDialog dialog = new CommonDialog(activity, view, 2)
                .setTitleVisible(false)
                .setBottomVisible(false);
        dialog.setCanceledOnTouchOutside(false);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Reuses the Google Play guide layout with the cancel button and content text hidden and the
     * title replaced. A tap on the confirm button passes the ButtonLoadingView itself to the
     * listener and does not close the dialog here.
     */
    public static CommonDialog showShareThanksDialog(final Activity activity, final ButtonClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.google_play_guide, null);
        TextView cancelBT = (TextView) view.findViewById(R.id.gp_guide_cancel);
        cancelBT.setVisibility(View.GONE);
        final ButtonLoadingView goBT = (ButtonLoadingView) view.findViewById(R.id.gp_guide_go);

        AutoSizingTextView tv = (AutoSizingTextView) view.findViewById(R.id.atv_dialog_content);
        tv.setVisibility(View.GONE);

        AutoSizingTextView title = (AutoSizingTextView) view.findViewById(R.id.atx_dialog_title);
        title.setText(StringUtils.getString(R.string.share_thanks));

        final CommonDialog dialog = new CommonDialog(activity, view, 2)
                .setTitleVisible(false)
                .setBottomVisible(false);

        goBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(goBT);
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Callback for showShareThanksDialog; it receives the tapped ButtonLoadingView.
     */
    public interface ButtonClickListener {
        void onButtonClick(ButtonLoadingView view);
    }
}
