/*
 * Holds a user's invite record: counts of invites and free rides, an invite code, money earned
 * with its currency, and several display messages. The four message getters return an empty string
 * for null. The invite code, money and currency getters return the stored value unchanged, so
 * those may be null.
 */
package so.ofo.abroad.bean;

public class InviteRecordBean extends BaseBean {

    //当前邀请次数
    private int inviteCount;

    //当前邀请的免费骑行总次数
    private int freeRidesCount;

    //用户的邀请码
    private String inviteCode;

    //邀请赚取的钱
    private String moneyEarned;

    //邀请赚取钱的币种
    private String currency;

    //邀请标题的描述
    private String titleMsg;

    //邀请好友之后获得免费骑行的提示语
    private String contentMsg;

    //sms邀请的描述
    private String smsMsg;

    //标题描述后方的提示
    private String titleMoreMsg;

    public String getTitleMoreMsg() {
        // Setters store null as given; this check lets a missing message show as empty text.
        return titleMoreMsg == null? "" : titleMoreMsg;
    }

    public void setTitleMoreMsg(String titleMoreMsg) {
        this.titleMoreMsg = titleMoreMsg;
    }

    public String getTitleMsg() {
        return titleMsg == null ? "" : titleMsg;
    }

    public void setTitleMsg(String titleMsg) {
        this.titleMsg = titleMsg;
    }

    public String getContentMsg() {
        return contentMsg == null ? "" : contentMsg;
    }

    public void setContentMsg(String contentMsg) {
        this.contentMsg = contentMsg;
    }

    public String getSmsMsg() {
        return smsMsg == null ? "" : smsMsg;
    }

    public void setSmsMsg(String smsMsg) {
        this.smsMsg = smsMsg;
    }

    public int getInviteCount() {
        // Unset counts read as 0, the int default.
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getFreeRidesCount() {
        return freeRidesCount;
    }

    public void setFreeRidesCount(int freeRidesCount) {
        this.freeRidesCount = freeRidesCount;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getMoneyEarned() {
        // The amount is kept as text and paired with getCurrency, so no arithmetic or rounding
        // happens here.
        return moneyEarned;
    }

    public void setMoneyEarned(String moneyEarned) {
        this.moneyEarned = moneyEarned;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
