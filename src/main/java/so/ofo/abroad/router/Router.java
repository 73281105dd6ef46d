/*
 * Turns deep links into screen navigation. navigate takes a raw string, opens web URLs in a web
 * view and hands router URLs to handleUri. handleUri reads the page, from and url query parameters
 * through parseUri, then picks a PageJumper target by page and passes from as the entry source.
 * Links with no page go to home marked external, unknown pages go to home with their source, and
 * strings of neither kind are ignored.
 */
package so.ofo.abroad.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import so.ofo.abroad.bean.ExternalBean;
import so.ofo.abroad.pagejump.PageJumper;
import so.ofo.abroad.utils.Logger;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

public class Router {
    private static Router instance;

    private Router() {
    }

    public static Router getInstance() {
        if (instance == null) {
            instance = new Router();
        }
        return instance;
    }

    public void handleUri(Context activity, Uri uri) {
        if (uri == null) {
            return;
        }

        ExternalBean externalBean = parseUri(uri);
        // Example: a router link with page=wallet&from=push opens the wallet with source push,
        // while one lacking page opens home with source external.
        if (externalBean == null || StringUtils.isEmpty(externalBean.getPage())) {
            PageJumper.toHome(activity, "external");
            return;
        }

        String page = externalBean.getPage();
        // A missing from falls back to Leanplum, so page=wallet alone opens the wallet with that
        // source.
        String from = TextUtils.isEmpty(externalBean.getFrom()) ? "Leanplum" : externalBean.getFrom();
        switch (page) {
            case "home":
                PageJumper.toHome(activity, from);
                break;

            case "signUp":
            case "login":
                // Login and sign-up open only when no user token is stored; for a logged-in user
                // nothing happens.
                if (StringUtils.isEmpty(PrefUtils.getString("User_Token", ""))) {
                    PageJumper.toLoginSignup(activity, from);
                }
                break;

            case "paymentList":
                PageJumper.toPayment(activity, from);
                break;

            case "pass":
                // This target takes no source, so from is not passed.
                PageJumper.toPurchasePass(activity, "", false);
                break;

            case "wallet":
                PageJumper.toMyWallet(activity, from);
                break;

            case "topUp":
                PageJumper.toWalletTopUp(activity, from);
                break;

            case "policy":
                // Opens the url query parameter full screen; a link without url passes null.
                PageJumper.toFullScreenWebView(activity, externalBean.getUrl(), true);
                break;

            case "waiveDeposit":
                PageJumper.toWaiveDeposit(activity, from);
                break;

            case "userInfo":
                PageJumper.toProfile(activity);
                break;

            case "freeweek":
                PageJumper.toFreeWeek(activity, from);
                break;

            case "greenPass":
                PageJumper.toMiningPass(activity);
                break;

            case "freeRides":
                PageJumper.toInviteFriend(activity, from);
                break;

            case "couponList":
                PageJumper.toCouponList(activity, from);
                break;

            case "myTrip":
                PageJumper.toTripsList(activity);
                break;

            default:
                PageJumper.toHome(activity, from);
                break;
        }
    }

    public void navigate(Context context, String deepLinkUrl) {
        if (TextUtils.isEmpty(deepLinkUrl)) {
            return;
        }
        if (UrlChecker.isWebUrl(deepLinkUrl)) {
            PageJumper.toCommonWebview(context, deepLinkUrl, "");
        } else if (UrlChecker.isRouterUrl(deepLinkUrl)) {
            // Parsing or navigation errors are logged and the link is dropped.
            try {
                Uri uri = Uri.parse(deepLinkUrl);
                handleUri(context, uri);
            } catch (Exception e) {
                Logger.logError("RouterManager", e.getMessage());
            }
        }

    }

    private ExternalBean parseUri(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return null;
        }
        ExternalBean externalBean = null;
        // If a query read throws, the bean filled up to that point is still returned, e.g. with
        // page set but url null. Uri.getQueryParameter throws for non-hierarchical URIs such as
        // mailto, which leaves page null and sends handleUri to home.
        try {
            externalBean = new ExternalBean();
            externalBean.setPage(uri.getQueryParameter("page"));
            externalBean.setFrom(uri.getQueryParameter("from"));
            externalBean.setUrl(uri.getQueryParameter("url"));
            externalBean.setParams(uri);

            Log.d("RouterManager", "routerJump page:" + externalBean.getPage()
                    + " ,from:" + externalBean.getFrom()
                    + " ,url:" + externalBean.getUrl()
                    + ",params:" + uri.getQueryParameter("params"));
        } catch (Exception ex) {
            Logger.logError("RouterManager", ex.getMessage());
        }
        return externalBean;
    }
}
