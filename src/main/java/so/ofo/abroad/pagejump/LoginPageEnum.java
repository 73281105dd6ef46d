/*
 * Lists the activities that need a logged-in user, each by its full class name, and answers
 * whether a given class name is one of them.
 */
package so.ofo.abroad.pagejump;

import android.text.TextUtils;

import so.ofo.abroad.ui.contactlist.ContactListActivity;
import so.ofo.abroad.ui.home.OfoHomeActivity;
import so.ofo.abroad.ui.wallet.mywallet.MyWalletActivity;
import so.ofo.abroad.ui.wallet.topup.WalletTopUpActivity;

/**
 * 需要登录
 * 枚举类
 *
 */
public enum LoginPageEnum {
    HOME(OfoHomeActivity.class.getName()),
    WALLET(MyWalletActivity.class.getName()),
    TOP_UP(WalletTopUpActivity.class.getName()),
    FREE_RIDES(ContactListActivity.class.getName());

    private String pageName;

    LoginPageEnum(String avoidPage) {
        this.pageName = avoidPage;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Matches by exact string equality against full class names, so a simple name such as
     * OfoHomeActivity never matches; null or empty input returns false before the loop.
     */
    public static boolean isNeedLogin(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        LoginPageEnum[] values = LoginPageEnum.values();
        for (LoginPageEnum loginPageEnum : values) {
            if (loginPageEnum.getPageName().equals(name))
                return true;
        }
        return false;
    }
}
