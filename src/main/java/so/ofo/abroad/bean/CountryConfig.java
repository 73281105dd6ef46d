/*
 * Holds per-country settings: prices and pricing rules, unlock and reservation modes, support
 * contacts, a splash, share and activity setup, map fence zoom and Bluetooth unlock tuning.
 * Several switches are kept as ints and exposed through boolean helpers that test for exactly 1,
 * so 0 and any other value read as off. The Bluetooth tuning values are kept as Strings, which
 * leaves parsing to the reader. The nested ActiveInfo describes one activity entry, with either a
 * link or a native type.
 */
package so.ofo.abroad.bean;

import android.text.TextUtils;

public class CountryConfig extends BaseBean {

    private long ts;
    private boolean freeweekShow;
    private String freeweekContent;
    private String price;
    private int unlockMode;
    private PriceRuleConfig pricing;
    private int isNeedBindCard;
    private int isCheckEndNotice;
    private ActiveInfo activeInfo;
    private String email;
    private String phone;
    private int reservateModel;
    private int repairIcon;
    private SplashBean splash;
    private String parts;
    private ShareConfig shareConf;
    private int isShowGse;
    private String gseValue;
    private float fenceZoom;
    private int isSupportScooter;
    private int endProcess;
    /**
     * These three arrive as text, so a caller has to parse them into numbers before use; nothing
     * here checks their format.
     */
    private String btunlockRssi; // 蓝牙开锁的信号强度
    private String btunlockScanTime; // 蓝牙开锁扫描时长
    private String btunlockScanCount; // 蓝牙开锁扫描次数
    private int isOnlyUnlockBle; //仅仅支持蓝牙开锁

    public ActiveInfo getActiveInfo() {
        return activeInfo;
    }

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }


    public boolean isFreeweekShow() {
        return freeweekShow;
    }

    public void setFreeweekShow(boolean freeweekShow) {
        this.freeweekShow = freeweekShow;
    }

    public String getFreeweekContent() {
        return freeweekContent;
    }

    public void setFreeweekContent(String freeweekContent) {
        this.freeweekContent = freeweekContent;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }






    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(int unlockMode) {
        this.unlockMode = unlockMode;
    }

    public PriceRuleConfig getPricing() {
        return pricing;
    }

    public void setPricing(PriceRuleConfig pricing) {
        this.pricing = pricing;
    }

    /**
     * True only for exactly 1; getIsNeedBindCard below gives the raw value when other codes
     * matter.
     */
    public boolean isNeedBindCard() {
        return isNeedBindCard == 1;
    }

    public int getIsNeedBindCard() {
        return isNeedBindCard;
    }

    public void setIsNeedBindCard(int isNeedBindCard) {
        this.isNeedBindCard = isNeedBindCard;
    }

    public int getIsCheckEndNotice() {
        return isCheckEndNotice;
    }

    public void setIsCheckEndNotice(int isCheckEndNotice) {
        this.isCheckEndNotice = isCheckEndNotice;
    }

    public String getEmail() {
        // A null or empty email falls back to a fixed support address, so this getter never
        // returns null or empty.
        return TextUtils.isEmpty(email) ? "support@mail.example" : email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Goes through getIsCheckEndNotice rather than the field, and is true only for 1.
     */
    public boolean isNeedCheckEndNotice() {
        return getIsCheckEndNotice() == 1;
    }

    public int getReservateModel() {
        return reservateModel;
    }

    public void setReservateModel(int reservateModel) {
        this.reservateModel = reservateModel;
    }

    public boolean isSupportReservate() {
        // True only when reservateModel is 1; any other mode reads as unsupported.
        return reservateModel == 1;
    }

    public SplashBean getSplash() {
        return splash;
    }

    public void setSplash(SplashBean splash) {
        this.splash = splash;
    }

    public String getParts() {
        return parts;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    /**
     * There is no setter for shareConf, and this class never assigns it itself.
     */
    public ShareConfig getShareConf() {
        return shareConf;
    }

    /**
     * Follows the same rule as the other switches: only 1 counts as shown.
     */
    public boolean isShowGse() {
        return isShowGse == 1;
    }

    public String getGseValue() {
        return gseValue;
    }

    public void setGseValue(String gseValue) {
        this.gseValue = gseValue;
    }

    /**
     * The float is taken as is; when it is never set, the field keeps Java's default of 0.0.
     */
    public float getFenceZoom() {
        return fenceZoom;
    }

    public void setFenceZoom(float fenceZoom) {
        this.fenceZoom = fenceZoom;
    }


    public int getRepairIcon() {
        return repairIcon;
    }

    public void setRepairIcon(int repairIcon) {
        this.repairIcon = repairIcon;
    }

    /**
     * Despite the is prefix, this returns the raw int rather than a boolean, so callers compare
     * the number themselves; the field also has no setter.
     */
    public int isSupportScooter() {
        return isSupportScooter;
    }

    /**
     * Returns the raw code, with no setter and no interpretation here.
     */
    public int getEndProcess() {
        return endProcess;
    }

    public String getBtunlockRssi() {
        return btunlockRssi;
    }

    public void setBtunlockRssi(String unlockRssi) {
        this.btunlockRssi = unlockRssi;
    }

    public void setBtunlockScanTime(String btunlockScanTime) {
        this.btunlockScanTime = btunlockScanTime;
    }

    public String getBtunlockScanTime() {
        return btunlockScanTime;
    }

    public String getBtunlockScanCount() {
        return btunlockScanCount;
    }

    public void setBtunlockScanCount(String btunlockScanCount) {
        this.btunlockScanCount = btunlockScanCount;
    }

    /**
     * Only exactly 1 turns this on.
     */
    public boolean isOnlyUnlockBle(){
        return isOnlyUnlockBle == 1;
    }
    /**
     * Describes one activity entry, where type chooses between opening url and a native page as
     * noted on the field; taskType and taskLayer are plain values with no checks.
     */
    public static class ActiveInfo {
        private int type;//类型：1：url,2:native
        private String des;//描述名称
        private String url;//链接地址
        private int taskType;//任务类型
        private int taskLayer;//前端请求个数

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDes() {
            return des;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
        }

        public int getTaskLayer() {
            return taskLayer;
        }

        public void setTaskLayer(int taskLayer) {
            this.taskLayer = taskLayer;
        }
    }
}
