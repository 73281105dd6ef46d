/*
 * Holds one user's profile, wallet, trip totals and auto-recharge settings as the server sends
 * them, mostly through plain getters and setters. Most values stay in raw form. The int flags
 * isBindCard and chargerMode become booleans that are true only for 1, while isAutoRechare is
 * exposed only as an int. Two inner classes, BillboardInfo and TotalInfo, hold billboard data and
 * ride statistics.
 */
package so.ofo.abroad.bean;

import java.util.List;

public class UserInfo extends BaseBean {

    private String walletSubtitle;
    private BillboardInfo billboardInfo;
    private String inviteCode;
    private int creditTotal;
    /**
     * 普通用户数据
     */
    private String name;
    private String img;
    /**
     * A boxed Float, so it is null when the server omits it. Unboxing without a check throws
     * NullPointerException.
     */
    private Float balance; //user balance
    private String currency;//user currency
    private String tel; //user phone num
    /**
     * 行程数据
     */
    public TotalInfo totalInfo;

    private String cid;

    private int ccc;

    private String token;

    private String email;

    //是否绑卡，1为已绑卡
    private int isBindCard = 1;

    private String birthday;

    private int gender;

    private List<UserProperty> userProperties;

    public String getWalletSubtitle() {
        return walletSubtitle;
    }

    public void setWalletSubtitle(String walletSubtitle) {
        this.walletSubtitle = walletSubtitle;
    }

    public BillboardInfo getBillboardInfo() {
        return billboardInfo;
    }

    public void setBillboardInfo(BillboardInfo billboardInfo) {
        this.billboardInfo = billboardInfo;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getCreditTotal() {
        return creditTotal;
    }

    public void setCreditTotal(int creditTotal) {
        this.creditTotal = creditTotal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Float getBalance() {
        return balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCcc() {
        return ccc;
    }

    public void setCcc(int ccc) {
        this.ccc = ccc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Only 1 counts as bound. getIsBindCard returns the raw value.
     */
    public boolean isBindCard() {
        return 1 == isBindCard;
    }

    public int getIsBindCard() {
        return isBindCard;
    }

    public void setIsBindCard(int isBindCard) {
        this.isBindCard = isBindCard;
    }

    public List<UserProperty> getUserProperties() {
        return userProperties;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setUserProperties(List<UserProperty> userProperties) {
        this.userProperties = userProperties;
    }

    //是否有行程单
    private boolean hasPass;
    //行程单内容
    private String passContent;

    //自动充值的配置
    //是否自动充值
    private int isAutoRechare;
    //自动充值充值金额
    private String autoRechareAmount;
    //自动充值触发阈值
    private String autoRechareReachAmount;
    //自动充值币种
    private String autoRechareCurrency;

    //采集员模式
    private int chargerMode;

    public boolean isHasPass() {
        return hasPass;
    }

    public void setHasPass(boolean hasPass) {
        this.hasPass = hasPass;
    }

    public String getPassContent() {
        return passContent;
    }

    public void setPassContent(String passContent) {
        this.passContent = passContent;
    }

    /**
     * Raw int with no boolean wrapper, unlike chargerMode and isBindCard.
     */
    public int getIsAutoRechare() {
        return isAutoRechare;
    }

    public void setIsAutoRechare(int isAutoRechare) {
        this.isAutoRechare = isAutoRechare;
    }

    public String getAutoRechareAmount() {
        return autoRechareAmount;
    }

    public void setAutoRechareAmount(String autoRechareAmount) {
        this.autoRechareAmount = autoRechareAmount;
    }

    public String getAutoRechareReachAmount() {
        return autoRechareReachAmount;
    }

    public void setAutoRechareReachAmount(String autoRechareReachAmount) {
        this.autoRechareReachAmount = autoRechareReachAmount;
    }

    public String getAutoRechareCurrency() {
        return autoRechareCurrency;
    }

    public void setAutoRechareCurrency(String autoRechareCurrency) {
        this.autoRechareCurrency = autoRechareCurrency;
    }

    /**
     * True only when chargerMode is exactly 1.
     */
    public boolean isChargerMode() {
        return 1 == chargerMode;
    }

    public void setChargerMode(int chargerMode) {
        this.chargerMode = chargerMode;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing UserInfo instance.
     */
    public class BillboardInfo{
        private int billboardType;
        private String billboardImg;
        private String billboardUrl;

        public int getBillboardType() {
            return billboardType;
        }

        public void setBillboardType(int billboardType) {
            this.billboardType = billboardType;
        }

        public String getBillboardImg() {
            return billboardImg;
        }

        public void setBillboardImg(String billboardImg) {
            this.billboardImg = billboardImg;
        }

        public String getBillboardUrl() {
            return billboardUrl;
        }

        public void setBillboardUrl(String billboardUrl) {
            this.billboardUrl = billboardUrl;
        }
    }

    //骑行数据
    public class TotalInfo {
        /**
         * Every statistic has a matching unit string next to it, and both stay unformatted
         * strings.
         */
        private String distance;
        private String distanceUnit;
        private String carbon;
        private String carbonUnit;
        private String calorie;
        private String calorieUnit;

        public String getDistance() {
            return distance;
        }

        /**
         * Each setter takes another TotalInfo and copies only the matching field from it. Passing
         * null throws NullPointerException.
         */
        public void setDistance(TotalInfo distance) {
            this.distance = distance.distance;
        }

        public String getDistanceUnit() {
            return distanceUnit;
        }

        public void setDistanceUnit(TotalInfo distanceUnit) {
            this.distanceUnit = distanceUnit.distanceUnit;
        }

        public String getCarbon() {
            return carbon;
        }

        public void setCarbon(TotalInfo carbon) {
            this.carbon = carbon.carbon;
        }

        public String getCarbonUnit() {
            return carbonUnit;
        }

        public void setCarbonUnit(TotalInfo carbonUnit) {
            this.carbonUnit = carbonUnit.carbonUnit;
        }

        public String getCalorie() {
            return calorie;
        }

        public void setCalorie(TotalInfo calorie) {
            this.calorie = calorie.calorie;
        }

        public String getCalorieUnit() {
            return calorieUnit;
        }

        public void setCalorieUnit(TotalInfo calorieUnit) {
            this.calorieUnit = calorieUnit.calorieUnit;
        }
    }

}
