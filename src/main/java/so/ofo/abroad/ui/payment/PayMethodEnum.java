/*
 * Lists the payment methods by merchant account id, each with a name string and icon; PAY_TM and
 * TRUE_MONEY use the same ids as in PayAccountEnum. getPaymentMethod matches the id exactly and
 * falls back to BANK_CARD.
 */
package so.ofo.abroad.ui.payment;

import so.ofo.abroad.R;

public enum PayMethodEnum {
    BANK_CARD("1", R.string.credit_debit_card, R.mipmap.card_default),
    BLUE_PAY("2", R.string.blue_pay_account, R.mipmap.blue_pay),
    PAY_TM("9000201703560015", R.string.pay_tm, R.mipmap.pay_tm),
    TRUE_MONEY("9000201707640016", R.string.true_money, R.mipmap.true_money);

    //商户支付帐户id
    private String id;

    private int nameId;

    //帐户图标
    private int imgResId;

    PayMethodEnum(String id, int nameId, int imgResId) {
        this.id = id;
        this.nameId = nameId;
        this.imgResId = imgResId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getNameId() {
        return nameId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    /**
     * Exact, case-sensitive match on id. A null or unknown id matches nothing and returns
     * BANK_CARD; for example, "2" returns BLUE_PAY and "3" returns BANK_CARD.
     */
    public static PayMethodEnum getPaymentMethod(String id) {
        PayMethodEnum result = BANK_CARD;
        PayMethodEnum[] payAccounts = PayMethodEnum.values();
        for (PayMethodEnum paymentMethod : payAccounts) {
            if (paymentMethod.getId().equals(id)) {
                result = paymentMethod;
                break;
            }
        }
        return result;
    }

    /**
     * Unknown ids get BANK_CARD's card_default icon through the fallback in getPaymentMethod.
     */
    public static int getImgResId(String id) {
        return getPaymentMethod(id).getImgResId();
    }

}
