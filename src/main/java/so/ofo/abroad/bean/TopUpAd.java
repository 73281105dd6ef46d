package so.ofo.abroad.bean;

import android.text.TextUtils;

/**
 * The ad above the top-up amounts; it shows only with an image.
 */
public class TopUpAd extends BaseBean {
    private String imgUrl;
    private String content;
    private String adUrl;

    public boolean isValid() {
        return !TextUtils.isEmpty(imgUrl);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getContent() {
        return content;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
