/*
 * Static navigation helpers that open the app's screens. Each public method builds an explicit
 * Intent through createIntent, attaches string-keyed extras, and launches it with startPage,
 * startPageForResult or startPageWithTransition inherited from BaseJumper. Methods that take an
 * Activity instead call that Activity's startActivityForResult, so the result comes back to it.
 * Several entry points share a private helper (startScanQrCode, startUseBikeHome,
 * startLockAnimation) and differ only in a type value. A few guard their input and start nothing
 * when it is missing. Most methods also pass a caller-supplied origin tag under PAGE_FROM_ID, and
 * no state is kept between calls.
 */
package so.ofo.abroad.pagejump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.R;
import so.ofo.abroad.bean.FaceBookInfo;
import so.ofo.abroad.bean.FenceDataBean;
import so.ofo.abroad.bean.InboxBean;
import so.ofo.abroad.bean.MyScooterBean;
import so.ofo.abroad.bean.PassInfo;
import so.ofo.abroad.bean.ReserveBikeBean;
import so.ofo.abroad.bean.RideShareBean;
import so.ofo.abroad.bean.TripsBean;
import so.ofo.abroad.bean.UseBikeBean;
import so.ofo.abroad.bean.Wallet;
import so.ofo.abroad.ui.about.AboutOfoActivity;
import so.ofo.abroad.ui.contactlist.ContactListActivity;
import so.ofo.abroad.ui.contactlist.invitefriend.InviteFriendActivity;
import so.ofo.abroad.ui.countrylist.CountryListActivity;
import so.ofo.abroad.ui.crowdsourcecharge.chargehome.ChargeHomeActivity;
import so.ofo.abroad.ui.crowdsourcecharge.chargeinfo.ChargeInfoActivity;
import so.ofo.abroad.ui.crowdsourcecharge.deploy.DeployActivity;
import so.ofo.abroad.ui.crowdsourcecharge.earnings.ChargerEarningActivity;
import so.ofo.abroad.ui.crowdsourcecharge.myscooterList.MyScooterListActivity;
import so.ofo.abroad.ui.feedback.FeedbackActivity;
import so.ofo.abroad.ui.freeweek.FreeWeekActivity;
import so.ofo.abroad.ui.freeweek.FreeWeekCongratulationsActivity;
import so.ofo.abroad.ui.guide.LtaGuideActivity;
import so.ofo.abroad.ui.guide.ScooterGuideActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.home.RebalanceAreaActivity;
import so.ofo.abroad.ui.illegalparking.IllegalParkingActivity;
import so.ofo.abroad.ui.inbox.InboxDetailActivity;
import so.ofo.abroad.ui.inbox.InboxListActivity;
import so.ofo.abroad.ui.login.LoginSignupActivity;
import so.ofo.abroad.ui.login.fbverifycode.FBVerifyCodeActivity;
import so.ofo.abroad.ui.lta.LTABillActivity;
import so.ofo.abroad.ui.onboarding.OnboardingActivity;
import so.ofo.abroad.ui.payment.addPayment.AddCreditCardActivity;
import so.ofo.abroad.ui.payment.addpayselect.AddPayMethodSelActivity;
import so.ofo.abroad.ui.payment.paymentList.PaymentActivity;
import so.ofo.abroad.ui.pincode.PinCodeActivity;
import so.ofo.abroad.ui.proifle.ProfileActivity;
import so.ofo.abroad.ui.proifle.credit.CreditActivity;
import so.ofo.abroad.ui.promotions.PromotionActivity;
import so.ofo.abroad.ui.renew.auto.AutoRenewActivity;
import so.ofo.abroad.ui.renew.manual.ManuallyRenewActivity;
import so.ofo.abroad.ui.repair.RepairNewActivity;
import so.ofo.abroad.ui.reportqr.ReportQrCodeActivity;
import so.ofo.abroad.ui.reserve.ReserveActivity;
import so.ofo.abroad.ui.settings.SettingsActivity;
import so.ofo.abroad.ui.splash.SplashActivity;
import so.ofo.abroad.ui.testset.TestSetActivity;
import so.ofo.abroad.ui.trips.RiddingEndActivity;
import so.ofo.abroad.ui.trips.RiddingShareActivity;
import so.ofo.abroad.ui.trips.TripsDetailActivity;
import so.ofo.abroad.ui.trips.TripsListActivity;
import so.ofo.abroad.ui.tutorial.TutorialActivity;
import so.ofo.abroad.ui.userbike.fence.FenceDetailActivity;
import so.ofo.abroad.ui.userbike.home.UseBikeHomeActivity;
import so.ofo.abroad.ui.userbike.lockanimation.LockAnimationActivity;
import so.ofo.abroad.ui.userbike.scan.ScanQrCodeActivity;
import so.ofo.abroad.ui.userbike.unlock.UnlockActivity;
import so.ofo.abroad.ui.userbike.unlock.UnlockValidator;
import so.ofo.abroad.ui.wallet.coupons.CouponListActivity;
import so.ofo.abroad.ui.wallet.deposit.DepositAndTopupActivity;
import so.ofo.abroad.ui.wallet.deposit.DepositOrRefundActivity;
import so.ofo.abroad.ui.wallet.deposit.WaiveDepositActivity;
import so.ofo.abroad.ui.wallet.mywallet.MyWalletActivity;
import so.ofo.abroad.ui.wallet.pass.PurchasePassActivity;
import so.ofo.abroad.ui.wallet.pass.grouppass.management.GroupPassActivity;
import so.ofo.abroad.ui.wallet.pass.miningpass.MiningPassActivity;
import so.ofo.abroad.ui.wallet.topUpDetail.WalletDetailListActivity;
import so.ofo.abroad.ui.wallet.topup.WalletTopUpActivity;
import so.ofo.abroad.ui.webview.CommonWebviewActivity;
import so.ofo.abroad.ui.webview.FullScreenWebViewActivity;

/**
 * Every member is static and the class has no fields, so calls can be made in any order from
 * anywhere.
 */
public class PageJumper extends BaseJumper {

    /**
     * Plain launch with no extras, also the pattern for toSettings, toProfile, toTutorial and the
     * other one-line methods.
     */
    public static void toSplash(Context context) {
        startPage(context, createIntent(context, SplashActivity.class));
    }

    /**
     * pageFrom is stored unchecked under PAGE_FROM_ID, so a null tag reaches the home screen as a
     * null string extra rather than as a missing key.
     */
    public static void toHome(Context context, String pageFrom) {
        Intent intent = createIntent(context, OfoHomeActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFrom);
        startPage(context, intent);
    }

    /**
     * Delegates with GET_NUM_TYPE "1" and no order id. toScanQrCodeType2 makes the same call with
     * "2".
     */
    public static void toScanBikeNumber(Context context, String bikeNumberTarget, String pageFromId) {
        startScanQrCode(context, null, bikeNumberTarget, "1", pageFromId);
    }

    /**
     * Writes the same four extras as startScanQrCode with the type fixed to "2", but starts
     * through startPageForResult, so the caller can get a result under requestCode.
     */
    public static void toScanQrCodeForResult(Context context, String orderId,
                                             String bikeNumberTarget, String pageFromId, int requestCode) {
        Intent intent = createIntent(context, ScanQrCodeActivity.class);
        intent.putExtra("GET_NUM_TYPE", "2");
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("BIKE_NUMBER_TARGET", bikeNumberTarget);
        startPageForResult(context, intent, requestCode);
    }

    public static void toScanQrCodeType2(Context context, String bikeNumberTarget, String pageFromId) {
        startScanQrCode(context, null, bikeNumberTarget, "2", pageFromId);
    }

    /**
     * Shared by the two non-result scan entries. Both pass a null orderId, so the scan screen
     * finds the orderIdKey present but mapped to null.
     */
    private static void startScanQrCode(Context context, String orderId, String bikeNumberTarget, String getNumType, String pageFromId) {
        Intent intent = createIntent(context, ScanQrCodeActivity.class);
        intent.putExtra("GET_NUM_TYPE", getNumType);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("BIKE_NUMBER_TARGET", bikeNumberTarget);
        startPage(context, intent);
    }

    /**
     * Unlike toScanQrCodeForResult, the caller chooses GET_NUM_TYPE, no order id is written, and
     * the launch uses the Activity's own startActivityForResult. The result goes to that
     * Activity's onActivityResult, and activity must be non-null here even though createIntent
     * would accept null.
     */
    public static void toScanQrCodeForResultFromActivity(Activity activity, String bikeNumberTarget, String getNumType,
                                                         String pageFromId, int requestCode) {
        Intent intent = createIntent(activity, ScanQrCodeActivity.class);
        intent.putExtra("GET_NUM_TYPE", getNumType);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("BIKE_NUMBER_TARGET", bikeNumberTarget);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A null tripBean starts nothing and gives the caller no signal. pageType is stored under
     * PAGE_FROM_ID.
     */
    public static void toRidingEnd(Context context, TripsBean tripBean, String pageType) {
        if (tripBean != null) {
            Intent intent = createIntent(context, RiddingEndActivity.class);
            intent.putExtra("TRIP_BEAN", tripBean);
            intent.putExtra("PAGE_FROM_ID", pageType);
            startPage(context, intent);
        }
    }

    /**
     * lta_report_qr_code is always true from this method, while qrCode and isRebalanceFee vary per
     * call. The caller receives a result under requestCode.
     */
    public static void toReportQrCode(Context context, String orderId, String qrCode,
                                      boolean isRebalanceFee, String pageFromId, int requestCode) {
        Intent intent = createIntent(context, ReportQrCodeActivity.class);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("lta_qr_code", qrCode);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("lta_report_qr_code", true);
        intent.putExtra("lta_rebalance_fee", isRebalanceFee);
        startPageForResult(context, intent, requestCode);
    }

    /**
     * The bean and the origin tag are forwarded unchanged, and null values are not filtered.
     */
    public static void toScooterGuide(Context context, String pageFromId, UseBikeBean useBikeBean) {
        Intent intent = createIntent(context, ScooterGuideActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        startPage(context, intent);
    }

    /**
     * Starts the bill screen with only the origin tag, for a result delivered to the given
     * Activity. toLtaBillType1 and toLtaBillType2 open the same screen without a result and add a
     * bean and page_type.
     */
    public static void toLtaBill(Activity activity, String pageFromId, int requestCode) {
        Intent intent = createIntent(activity, LTABillActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one skips navigation silently. For
     * example, orderId "" starts nothing.
     */
    public static void toTripsDetail(Context context, String orderId, String pageTypes) {
        if (!TextUtils.isEmpty(orderId)) {
            Intent intent = createIntent(context, TripsDetailActivity.class);
            intent.putExtra(PageJumpKeys.orderIdKey, orderId);
            intent.putExtra("PAGE_FROM_ID", pageTypes);
            startPage(context, intent);
        }
    }

    /**
     * Writes the same extras as toRepairNewForResult. This variant does not wait for a result.
     */
    public static void toRepairNew(Context context, String carNo, String orderId, String pageType, boolean isReport) {
        Intent intent = createIntent(context, RepairNewActivity.class);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("PAGE_FROM_ID", pageType);
        // is_report is written as a boolean, so the receiver must read it with a boolean getter.
        intent.putExtra("is_report", isReport);
        intent.putExtra(PageJumpKeys.carNoKey, carNo);
        startPage(context, intent);
    }

    /**
     * Launches through Activity.startActivityForResult directly rather than startPageForResult, so
     * activity must not be null.
     */
    public static void toRepairNewForResult(Activity activity, String carNo, String orderId, String pageType, boolean isReport, int requestCode) {
        Intent intent = createIntent(activity, RepairNewActivity.class);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("PAGE_FROM_ID", pageType);
        intent.putExtra("is_report", isReport);
        intent.putExtra(PageJumpKeys.carNoKey, carNo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Here page_type is a String, but the use-bike and bill screens receive an int under the same
     * key. Each receiver has to read the type its sender writes.
     */
    public static void toIllegalParking(Context context) {
        Intent intent = createIntent(context, IllegalParkingActivity.class);
        intent.putExtra("page_type", "illegal_park");
        startPage(context, intent);
    }

    /**
     * Opens the same screen as toIllegalParking and differs only in the page_type string.
     */
    public static void toUnauthorizedLock(Context context) {
        Intent intent = createIntent(context, IllegalParkingActivity.class);
        intent.putExtra("page_type", "unauthorized_lock");
        startPage(context, intent);
    }


    public static void toAddPayMethodSelect(Context context, String pageFromId) {
        Intent intent = createIntent(context, AddPayMethodSelActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * pageType goes under PAGE_FROM_ID, and bindCardToast is forwarded as-is under
     * BIND_CARD_TOAST.
     */
    public static void toAddCreditCard(Context context, String pageType, String bindCardToast) {
        Intent intent = createIntent(context, AddCreditCardActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageType);
        intent.putExtra("BIND_CARD_TOAST", bindCardToast);
        startPage(context, intent);
    }

    public static void toTestSet(Context context) {
        startPage(context, createIntent(context, TestSetActivity.class));
    }

    /**
     * Passes a null title, so WEB_TITLE is present but null on the webview screen.
     */
    public static void toWebViewWithUrl(Context context, String webUrl) {
        toCommonWebview(context, webUrl, null);
    }

    public static void toCommonWebview(Context context, String webUrl, String webTitle) {
        Intent intent = createIntent(context, CommonWebviewActivity.class);
        intent.putExtra("WEB_URL", webUrl);
        intent.putExtra("WEB_TITLE", webTitle);
        startPage(context, intent);
    }


    public static void toWalletTopUp(Context context, String pageFromId) {
        Intent intent = createIntent(context, WalletTopUpActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * A single FenceDataBean is stored under PAGE_REBALANCE_FENCE_LIST, and null is not filtered.
     */
    public static void toRebalanceArea(Context context, FenceDataBean fenceDataBeans) {
        Intent intent = createIntent(context, RebalanceAreaActivity.class);
        intent.putExtra("PAGE_REBALANCE_FENCE_LIST", fenceDataBeans);
        startPage(context, intent);
    }

    public static void toFenceDetail(Context context) {
        startPage(context, createIntent(context, FenceDetailActivity.class));
    }

    public static void toTripsList(Context context) {
        startPage(context, createIntent(context, TripsListActivity.class));
    }

    public static void toCredit(Context context) {
        startPage(context, createIntent(context, CreditActivity.class));
    }

    /**
     * Common launcher for the four toUseBikeHomeTypeN wrappers. pageType is written as an int
     * extra, holding whichever of 1 to 4 the wrapper passes.
     */
    private static void startUseBikeHome(Context context, UseBikeBean useBikeBean,
                                         int pageType, String pageFromId) {
        Intent intent = createIntent(context, UseBikeHomeActivity.class);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        intent.putExtra("page_type", pageType);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * Picks the use-bike page type from the bean. Type 1 is chosen only when getOrderTime() is at
     * most 60 and UnlockValidator accepts unlock type "1" for the bean's lock; otherwise type 2 is
     * chosen. For example, orderTime 60 with a supported lock gives type 1, while orderTime 61
     * gives type 2 whatever the lock. A null bean starts nothing.
     */
    public static void toUseBikeByLock(Context context, UseBikeBean useBikeBean, String pageFromId) {
        if (useBikeBean == null) {
            return;
        } else if (useBikeBean.getOrderTime() <= 60
                && UnlockValidator.isUnlockTypeSupported("1",
                useBikeBean.getLock())) {
            toUseBikeHomeType1(context, useBikeBean, pageFromId);
        } else {
            toUseBikeHomeType2(context, useBikeBean, pageFromId);
        }
    }

    /**
     * Thin wrappers that fix page_type. toUseBikeByLock only ever picks 1 or 2, so types 3 and 4
     * are reached through their own methods.
     */
    public static void toUseBikeHomeType1(Context context, UseBikeBean useBikeBean, String pageFromId) {
        startUseBikeHome(context, useBikeBean, 1, pageFromId);
    }

    public static void toUseBikeHomeType2(Context context, UseBikeBean useBikeBean, String pageFromId) {
        startUseBikeHome(context, useBikeBean, 2, pageFromId);
    }

    public static void toUseBikeHomeType3(Context context, UseBikeBean useBikeBean, String pageFromId) {
        startUseBikeHome(context, useBikeBean, 3, pageFromId);
    }

    public static void toUseBikeHomeType4(Context context, UseBikeBean useBikeBean, String pageFromId) {
        startUseBikeHome(context, useBikeBean, 4, pageFromId);
    }

    /**
     * Opens the same screen as toLtaBill but without a result, carrying the bean and the int
     * page_type 1. toLtaBillType2 differs only in page_type 2.
     */
    public static void toLtaBillType1(Context context, UseBikeBean useBikeBean, String pageFromId) {
        Intent intent = createIntent(context, LTABillActivity.class);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        intent.putExtra("page_type", 1);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toLtaBillType2(Context context, UseBikeBean useBikeBean, String pageFromId) {
        Intent intent = createIntent(context, LTABillActivity.class);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        intent.putExtra("page_type", 2);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * Only the bean is sent, with no origin tag.
     */
    public static void toUnlock(Context context, UseBikeBean useBikeBean) {
        Intent intent = createIntent(context, UnlockActivity.class);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        startPage(context, intent);
    }

    public static void toReserve(Context context, ReserveBikeBean reserveBikeBean) {
        Intent intent = createIntent(context, ReserveActivity.class);
        intent.putExtra("RESERVE_BIKE_BEAN", reserveBikeBean);
        startPage(context, intent);
    }

    public static void toCountryList(Context context) {
        startPage(context, createIntent(context, CountryListActivity.class));
    }

    /**
     * Adds login_type on top of the extras from toLoginSignup. When toLoginSignup is used, that
     * key is absent.
     */
    public static void toLoginSignupWithType(Context context, String pageFromId, String type) {
        Intent intent = createIntent(context, LoginSignupActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("login_type", type);
        startPage(context, intent);
    }

    public static void toLoginSignup(Context context, String pageFromId) {
        Intent intent = createIntent(context, LoginSignupActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * modifyTime is forwarded as a string under FEEDBACK_MODIFY_TIME and is not parsed here.
     */
    public static void toFeedback(Context context, String orderId, String modifyTime) {
        Intent intent = createIntent(context, FeedbackActivity.class);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        intent.putExtra("FEEDBACK_MODIFY_TIME", modifyTime);
        startPage(context, intent);
    }

    public static void toDepositOrRefund(Context context, Wallet wallet, String pageFromId) {
        Intent intent = createIntent(context, DepositOrRefundActivity.class);
        // A null wallet leaves the WALLET key out entirely, so the receiver can detect it by the
        // key's absence.
        if (wallet != null) {
            intent.putExtra("WALLET", wallet);
        }

        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toDepositAndTopup(Context context, String pageFromId) {
        Intent intent = createIntent(context, DepositAndTopupActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toWaiveDeposit(Context context, String pageFromId) {
        Intent intent = createIntent(context, WaiveDepositActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * Uses "2" as the default for web_view_style.
     */
    public static void toFullScreenWebView(Context context, String url, boolean isShowClose) {
        toFullScreenWebViewWithStyle(context, url, isShowClose, "2");
    }

    /**
     * isShowClose is written as a boolean under JUMP_IS_SHOW_CLOSE, and style and url are passed
     * unchecked.
     */
    public static void toFullScreenWebViewWithStyle(Context context, String url, boolean isShowClose, String style) {
        Intent intent = createIntent(context, FullScreenWebViewActivity.class);
        intent.putExtra("WEBVIEW_URL", url);
        intent.putExtra("JUMP_IS_SHOW_CLOSE", isShowClose);
        intent.putExtra("web_view_style", style);
        startPage(context, intent);
    }

    /**
     * The single-pass purchase path. toPurchaseGroupPass writes the same two extras plus the int
     * FLAG_GROUP_PASS, which is absent here.
     */
    public static void toPurchasePass(Context context, String passId, boolean isFreeWeek) {
        Intent intent = createIntent(context, PurchasePassActivity.class);
        intent.putExtra("FLAG_PASS_ID", passId);
        intent.putExtra("FLAG_IS_FREE_WEEK", isFreeWeek);
        startPage(context, intent);
    }

    public static void toPurchaseGroupPass(Context context, String passId, boolean isFreeWeek, int groupPass) {
        Intent intent = createIntent(context, PurchasePassActivity.class);
        intent.putExtra("FLAG_PASS_ID", passId);
        intent.putExtra("FLAG_IS_FREE_WEEK", isFreeWeek);
        intent.putExtra("FLAG_GROUP_PASS", groupPass);
        startPage(context, intent);
    }

    /**
     * isShowPass is written as a boolean under PAGE_IS_SHOW_PASS next to the origin tag.
     */
    public static void toWalletDetailList(Context context, String pageFromId, boolean isShowPass) {
        Intent intent = createIntent(context, WalletDetailListActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("PAGE_IS_SHOW_PASS", isShowPass);
        startPage(context, intent);
    }

    public static void toPayment(Context context, String pageFromId) {
        Intent intent = createIntent(context, PaymentActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toCouponList(Context context, String pageFromId) {
        Intent intent = createIntent(context, CouponListActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toMyWallet(Context context, String pageFromId) {
        Intent intent = createIntent(context, MyWalletActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toSettings(Context context) {
        startPage(context, createIntent(context, SettingsActivity.class));
    }

    public static void toAboutOfo(Context context) {
        startPage(context, createIntent(context, AboutOfoActivity.class));
    }

    public static void toPromotion(Context context) {
        startPage(context, createIntent(context, PromotionActivity.class));
    }

    /**
     * context.getString is called on the given context directly, so unlike createIntent this
     * method has no fallback when context is null. The shared element is paired with the resolved
     * transition name and handed to startPageWithTransition.
     */
    public static void toInboxList(Context context, ArrayList<InboxBean> inboxBeans,
                                   View sharedElement, @StringRes int transitionNameResId) {
        Intent intent = createIntent(context, InboxListActivity.class);
        intent.putExtra("INBOX_BEAN_LIST", inboxBeans);
        Pair<View, String> sharePair = Pair.create(sharedElement, context.getString(transitionNameResId));
        startPageWithTransition(context, intent, sharePair);
    }

    /**
     * Varargs lets callers pass zero or more shared-element pairs, which are handed on unchanged.
     */
    public static void toInboxDetail(Context context, InboxBean inboxBean, Pair<View, String>... sharePairs) {
        Intent intent = createIntent(context, InboxDetailActivity.class);
        intent.putExtra("INBOX_BEAN", inboxBean);
        startPageWithTransition(context, intent, sharePairs);
    }

    public static void toProfile(Context context) {
        startPage(context, createIntent(context, ProfileActivity.class));
    }

    public static void toTutorial(Context context) {
        startPage(context, createIntent(context, TutorialActivity.class));
    }

    /**
     * All four strings are forwarded as-is under their own keys, and nothing is validated.
     */
    public static void toContactList(Context context, String pageFromId, String inviteCode,
                                     String rideTips, String rideSms) {
        Intent intent = createIntent(context, ContactListActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("INVITE_FRIEND_INVITE_CODE", inviteCode);
        intent.putExtra("FREE_RIDES_TIP", rideTips);
        intent.putExtra("FREE_RIDES_SMS_CONTENT", rideSms);
        startPage(context, intent);
    }

    public static void toFbVerifyCode(Context context, FaceBookInfo facebookInfo) {
        Intent intent = createIntent(context, FBVerifyCodeActivity.class);
        intent.putExtra("FACEBOOK_INFO", facebookInfo);
        startPage(context, intent);
    }

    // Falls back to the application context when no context is given.
    private static Intent createIntent(Context context, Class<?> cls) {
        // The Intent is explicit: it names cls directly, so the target activity is resolved
        // without intent filters.
        Context appContext = context;
        if (context == null) {
            appContext = AbroadApplication.getInstance();
        }
        return new Intent(appContext, cls);
    }

    /**
     * Starts the share screen when at least one bean is non-null. The other bean is still written,
     * so TRIP_BEAN or RIDE_SHARE_BEAN may hold null. With both null, nothing starts.
     */
    public static void toRidingShare(Context context, TripsBean tripsBean, RideShareBean rideShareBean, String pageType) {
        if (tripsBean != null || rideShareBean != null) {
            Intent intent = createIntent(context, RiddingShareActivity.class);
            intent.putExtra("TRIP_BEAN", tripsBean);
            intent.putExtra("RIDE_SHARE_BEAN", rideShareBean);
            intent.putExtra("PAGE_FROM_ID", pageType);
            startPage(context, intent);
        }
    }

    public static void toFreeWeek(Context context, String pageFromId) {
        Intent intent = createIntent(context, FreeWeekActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    public static void toFreeWeekCongratulations(Context context) {
        startPage(context, createIntent(context, FreeWeekCongratulationsActivity.class));
    }

    public static void toInviteFriend(Context context, String pageFromId) {
        Intent intent = createIntent(context, InviteFriendActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * passId is written under FLAG_PASS_ID, the same key the purchase methods use.
     */
    public static void toGroupPass(Context context, String pageFromId, String passId) {
        Intent intent = createIntent(context, GroupPassActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("FLAG_PASS_ID", passId);
        startPage(context, intent);
    }

    /**
     * All four strings are forwarded unchecked, with groupCode placed under GROUP_PASS_NUMBERS.
     */
    public static void toManuallyRenew(Context context, String passPolicyId, String pageFromId, String autoRwId, String groupCode) {
        Intent intent = createIntent(context, ManuallyRenewActivity.class);
        intent.putExtra("PASS_POLICY_ID", passPolicyId);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        intent.putExtra("AUTO_RW_ID", autoRwId);
        intent.putExtra("GROUP_PASS_NUMBERS", groupCode);
        startPage(context, intent);
    }

    /**
     * The PassInfo object and the pass id are forwarded together, and neither is checked for null.
     */
    public static void toAutoRenew(Context context, PassInfo passInfo, String passId) {
        Intent intent = createIntent(context, AutoRenewActivity.class);
        intent.putExtra("OBJECT_PASS_INFO", passInfo);
        intent.putExtra("FLAG_PASS_ID", passId);
        startPage(context, intent);
    }

    public static void toOnboarding(Context context, String pageFromId) {
        Intent intent = createIntent(context, OnboardingActivity.class);
        intent.putExtra("PAGE_FROM_ID", pageFromId);
        startPage(context, intent);
    }

    /**
     * Show type 1 carries no ride type, so end_type is stored as null. Show type 2 supplies one.
     */
    public static void toLockAnimationShow1(Context context, String carType) {
        startLockAnimation(context, 1, null, carType);
    }

    public static void toLockAnimationShow2(Context context, String rideType, String carType) {
        startLockAnimation(context, 2, rideType, carType);
    }

    /**
     * Writes show_type as an int and end_type and car_type as strings, then launches.
     */
    private static void startLockAnimation(Context context, int showType, String rideType, String carType) {
        Intent intent = createIntent(context, LockAnimationActivity.class);
        intent.putExtra("show_type", showType);
        intent.putExtra("end_type", rideType);
        intent.putExtra("car_type", carType);
        startPage(context, intent);
        // The slide-in override is applied only when the caller is an Activity; with any other
        // context the default animation stays. It runs right after the launch, which is when
        // Android expects overridePendingTransition to be called.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_no);
        }
    }

    public static void toPinCode(Context context, String orderId) {
        Intent intent = createIntent(context, PinCodeActivity.class);
        intent.putExtra(PageJumpKeys.orderIdKey, orderId);
        startPage(context, intent);
    }

    public static void toMiningPass(Context context) {
        startPage(context, createIntent(context, MiningPassActivity.class));
    }

    public static void toLtaGuide(Context context, UseBikeBean useBikeBean, String lockType) {
        Intent intent = createIntent(context, LtaGuideActivity.class);
        intent.putExtra("USE_BIKE_BEAN", useBikeBean);
        intent.putExtra("unlock_type", lockType);
        startPage(context, intent);
    }

    public static void toChargeHome(Context context) {
        startPage(context, createIntent(context, ChargeHomeActivity.class));
    }

    public static void toMyScooterList(Context context) {
        startPage(context, createIntent(context, MyScooterListActivity.class));
    }

    /**
     * ArrayList is Serializable, so the list goes through the Serializable overload of putExtra.
     * The result returns to this Activity under requestCode.
     */
    public static void toDeploy(Activity activity, ArrayList<MyScooterBean> myScooterBeans, int requestCode) {
        Intent intent = createIntent(activity, DeployActivity.class);
        intent.putExtra("my_scooter_beans", myScooterBeans);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * marker_type is the string "1" here and "2" in toChargeInfoType2. Both pass chargeInfoId
     * unchanged.
     */
    public static void toChargeInfoType1(Context context, String chargeInfoId) {
        Intent intent = createIntent(context, ChargeInfoActivity.class);
        intent.putExtra("marker_type", "1");
        intent.putExtra("charge_info_id", chargeInfoId);
        startPage(context, intent);
    }

    public static void toChargeInfoType2(Context context, String chargeInfoId) {
        Intent intent = createIntent(context, ChargeInfoActivity.class);
        intent.putExtra("marker_type", "2");
        intent.putExtra("charge_info_id", chargeInfoId);
        startPage(context, intent);
    }

    public static void toChargerEarning(Context context) {
        startPage(context, createIntent(context, ChargerEarningActivity.class));
    }

}
