/*
 * Holds one banner or card entry: image, text, link target, display limits and expiry. Display
 * counting uses showTime as the allowed count and hasShowTime as the count so far, which
 * hasShowTimePlus raises by one per call. getUrl normalises the link, so callers get a trimmed
 * string and never null.
 */
package so.ofo.abroad.bean;

public class BannerBean extends BaseBean {

    /**
     * img : xxxx
     * content : 周边1km半径自行车
     * id : 3
     * gotoType :  跳转类型 0:无 ,1:页内跳转(onspot),2:内链(url),3:外链(url),4:页内跳转(ride),5:sendUUID
     * showTime : 1    // 展示次数
     * expire : 1466169600 // 过期时间
     * isDisappear :0   // 是否关闭
     * type :1     // 红包类型,如卡片类
     * hasShowTime :  1  // 已经展示次数
     * price :   // 红包价格
     * linktxt : // 按钮文案
     * chargeBackTime: 623643635 //接受时间
     */

    private String img;
    private String content;
    private String id;
    /**
     * Read and written through getGoToType and setGoToType, whose capital T differs from the field
     * name; its value picks one of the jump kinds listed above.
     */
    private int gotoType;
    private String url;
    private int showTime;
    /**
     * expire is a long while chargeBackTime is kept as a String, so the two times need different
     * handling when compared.
     */
    private long expire;
    private int isDisappear;
    private int type;
    private int hasShowTime;
    private String price;
    private String linktxt;
    private String chargeBackTime;

    /**
     * Only adds one and does not look at showTime; comparing the two is left outside this class.
     */
    public void hasShowTimePlus() {
        hasShowTime++;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        // Null becomes the empty string and surrounding whitespace is removed, so " page " yields
        // "page".
        return url == null ? "" : url.trim();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getGoToType() {
        return gotoType;
    }

    public void setGoToType(int goToType) {
        this.gotoType = goToType;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getIsDisappear() {
        return isDisappear;
    }

    public void setIsDisappear(int isDisappear) {
        this.isDisappear = isDisappear;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getHasShowTime() {
        return hasShowTime;
    }

    public void setHasShowTime(int hasShowTime) {
        this.hasShowTime = hasShowTime;
    }

    public String getLinktxt() {
        return linktxt;
    }

    public void setLinktxt(String linktxt) {
        this.linktxt = linktxt;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getChargeBackTime() {
        return chargeBackTime;
    }

    public void setChargeBackTime(String chargeBackTime) {
        this.chargeBackTime = chargeBackTime;
    }
}
