/*
 * Maps payment account variants to their display data: name string, small and large icons,
 * background colour and whether the account is shown by name or by image. getPayAccount finds an
 * entry by variant without regard to case and falls back to OTHER. Entries built with a variant
 * only have a null payAccountId, while BLUE_PAY, PAY_TM, TRUE_MONEY and BALANCE also carry an
 * account id.
 */
package so.ofo.abroad.ui.payment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

import so.ofo.abroad.R;
import so.ofo.abroad.utils.DrawableUtil;

public enum PayAccountEnum {
    US_EXPRESS("amex", R.string.amex_account, R.mipmap.amex, R.mipmap.amex_big, R.color.color_3dafff),
    BLUE_PAY("2", "bluePay", R.string.blue_pay_account, R.mipmap.blue_pay,R.mipmap.blue_pay_big, R.color.color_1c2d64),
    DINERS("diners", R.string.diner_account, R.mipmap.diners, R.mipmap.diners_big, R.color.color_3e58a8),
    DISCOVER("discover", R.string.discovers_account, R.mipmap.discover, R.mipmap.discover_big, R.color.color_202020),
    JCB("jcb", R.string.jcb_account, R.mipmap.jcb, R.mipmap.jcb_big, R.color.color_2a3b6f),
    MC("mc", R.string.mc_account, R.mipmap.mc, R.mipmap.mc_big, R.color.color_ff9b00),
    PAY_PAL("payPal", R.string.pay_pal_account, R.mipmap.paypal, R.mipmap.paypal_big, R.color.color_3dafff),
    UNION_PAY("unionPay", R.string.union_pay_account, R.mipmap.union_pay, R.mipmap.union_pay_big, R.color.color_1c2d64),
    /**
     * CUP_CREDIT, CUP_DEBIT and CUP share UNION_PAY's name, icons and colour, and differ only by
     * variant.
     */
    CUP_CREDIT("cupCredit", R.string.union_pay_account, R.mipmap.union_pay, R.mipmap.union_pay_big, R.color.color_1c2d64),
    CUP_DEBIT("cupDebit", R.string.union_pay_account, R.mipmap.union_pay, R.mipmap.union_pay_big, R.color.color_1c2d64),
    CUP("cup", R.string.union_pay_account, R.mipmap.union_pay, R.mipmap.union_pay_big, R.color.color_1c2d64),
    VISA("visa", R.string.visa_account, R.mipmap.visa, R.mipmap.visa_big, R.color.color_3e58a8),
    PAY_TM("9000201703560015", "payTM", R.string.pay_tm, R.mipmap.pay_tm,R.mipmap.pay_tm_big, R.color.color_fed801),
    TRUE_MONEY("9000201707640016", "trueMoney", R.string.true_money, R.mipmap.true_money,R.mipmap.true_money_big, R.color.color_ffb03d),
    /**
     * BALANCE is the only entry using the five-argument constructor, so its showType is 0 (name
     * display) and its bigImgResId stays 0.
     */
    BALANCE("1","Balance",R.string.balance_account, R.mipmap.balance,R.color.color_3e58a8),
    /**
     * OTHER is the fallback returned by getPayAccount; its name resource id is 0.
     */
    OTHER("other", 0, R.mipmap.card_default, R.mipmap.card_default_big, R.color.color_1c2d64);

    //商户支付帐户id
    private String payAccountId;
    //帐户种类
    private String variant;
    //帐户名称
    private int nameResId;
    //帐户图标
    private int imgResId;
    //帐户大图标
    private int bigImgResId;
    //帐户背景色
    private int bgColorResId;
    //显示方式
    private int showType;
    //账户名显示
    public static int SHOW_TYPE_NAME = 0;
    //图片显示
    public static int SHOW_TYPE_IMG = 1;

    /**
     * Leaves payAccountId null and sets showType to 1, the same value as SHOW_TYPE_IMG.
     */
    PayAccountEnum(String variant, int nameResId, int imgResId, int bigImgResId, int bgColorResId){
        this.variant = variant;
        this.imgResId = imgResId;
        this.nameResId = nameResId;
        this.bigImgResId = bigImgResId;
        this.bgColorResId = bgColorResId;
        this.showType = 1;
    }

    //除bluepay外只显示名称的帐户
    PayAccountEnum(String payAccountId, String variant, int nameResId,int imgResId, int bgColorResId) {
        this.payAccountId = payAccountId;
        this.variant = variant;
        this.nameResId = nameResId;
        this.imgResId = imgResId;
        this.bgColorResId = bgColorResId;
        this.showType = 0;
    }

    PayAccountEnum(String payAccountId, String variant, int nameResId,int imgResId, int bigImgResId, int bgColorResId) {
        this.payAccountId = payAccountId;
        this.nameResId = nameResId;
        this.variant = variant;
        this.imgResId = imgResId;
        this.bigImgResId = bigImgResId;
        this.bgColorResId = bgColorResId;
        this.showType = 1;
    }

    public String getVariant() {
        return variant;
    }

    /**
     * Enum constants are single shared instances, so any setter in this enum changes that entry
     * for every caller in the process.
     */
    public void setVariant(String variant) {
        this.variant = variant;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public int getBigImgResId() {
        return bigImgResId;
    }

    public void setBigImgResId(int bigImgResId) {
        this.bigImgResId = bigImgResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getPayAccountId() {
        return payAccountId;
    }

    public void setPayAccountId(String payAccountId) {
        this.payAccountId = payAccountId;
    }

    /**
     * Builds a new rounded background on each call from the entry's colour resource.
     */
    public Drawable getBgDrawable(Context context) {
        return DrawableUtil.createRoundedBackground(context, bgColorResId);
    }

    /**
     * Lowercases both sides with Locale.ROOT and returns the first match in declaration order. For
     * example, "VISA" becomes "visa" and matches VISA, and "balance" matches BALANCE's "Balance".
     * A null, empty or unknown variant returns OTHER; an account id such as "2" does not match,
     * because only variants are compared.
     */
    public static PayAccountEnum getPayAccount(String variant) {
        PayAccountEnum result = OTHER;
        if (!TextUtils.isEmpty(variant)) {
            variant = variant.toLowerCase(Locale.ROOT);
            PayAccountEnum[] payAccounts = PayAccountEnum.values();
            for (PayAccountEnum payAccount : payAccounts) {
                if (payAccount.getVariant().toLowerCase(Locale.ROOT).equals(variant)) {
                    result = payAccount;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * An empty or null variant gives credit_icon, while a non-empty unknown variant gives OTHER's
     * card_default icon.
     */
    public static int getImgResId(String variant) {
        return !TextUtils.isEmpty(variant) ? getPayAccount(variant).getImgResId() : R.mipmap.credit_icon;
    }

    /**
     * An overload taking a String, not Object.equals. It compares variants without regard to case
     * and returns false for null or empty input.
     */
    public boolean equals(String variant) {
        if (!TextUtils.isEmpty(variant)) {
            return getVariant().toLowerCase(Locale.ROOT).equals(variant.toLowerCase(Locale.ROOT));
        }
        return false;
    }
}
