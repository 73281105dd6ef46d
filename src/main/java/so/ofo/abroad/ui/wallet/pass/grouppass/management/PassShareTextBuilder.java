/*
 * Builds the share text for a group pass: a localized message, one space, then the link made
 * absolute.
 */
package so.ofo.abroad.ui.wallet.pass.grouppass.management;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.PrefUtils;
import so.ofo.abroad.utils.StringUtils;

/**
 * @describe: 拼装分享消息
 */

public class PassShareTextBuilder {

    public static String buildShareMessage( String link) {
        String pathLink = resolveUrl(link);
        StringBuffer sbShare = new StringBuffer();
        sbShare.append(StringUtils.getString(R.string.group_pass_send_msg));
        sbShare.append(" ").append(pathLink);
        return sbShare.toString();
    }

    /**
     * Links starting with "http", which includes "https", come back unchanged. Any other link gets
     * the base prefixed, so "/p/1" becomes base + "/p/1". When the IS_TEST_SET_OPEN preference is
     * true, the DEBUG_H5_ENV preference supplies the base, falling back to BASE_URL_WEB.
     */
    private static String resolveUrl(String link) {
        boolean debug = PrefUtils.getBoolean("IS_TEST_SET_OPEN", false);
        String baseUrl = StringUtils.getString(R.string.BASE_URL_WEB);
        if (debug) {
            baseUrl = PrefUtils.getString("DEBUG_H5_ENV", StringUtils.getString(R.string.BASE_URL_WEB));
        }
        if (!link.startsWith("http")) {
            link = baseUrl + link;
        }
        return link;
    }
}
