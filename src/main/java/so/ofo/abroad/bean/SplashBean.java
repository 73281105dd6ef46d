/*
 * Describes a splash image by its id, image string, expiry, skip flag, display time, download
 * state, version code and a target string. Integer flags treat 1 as true, as read by canSkip and
 * hasDownLoadSuccess and set by setDownLoadSuccess. Two beans are equal when both id and img
 * match.
 */
package so.ofo.abroad.bean;

import android.text.TextUtils;

public class SplashBean {
    private String id;
    private String img;
    private long expire;
    private int isSkip;
    private int time;
    private int hasDownLoad;
    private String versionCode;
    private String dirTo;
    private final int VAL_TRUE = 1;

    public SplashBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(int isSkip) {
        this.isSkip = isSkip;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean hasDownLoadSuccess() {
        return hasDownLoad == VAL_TRUE;
    }

    public void setDownLoadSuccess() {
        this.hasDownLoad = VAL_TRUE;
    }

    public int getHasDownLoad() {
        return hasDownLoad;
    }

    public void setHasDownLoad(int hasDownLoad) {
        this.hasDownLoad = hasDownLoad;
    }

    public boolean canSkip() {
        return isSkip == VAL_TRUE;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDirTo() {
        return dirTo;
    }

    public void setDirTo(String dirTo) {
        this.dirTo = dirTo;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SplashBean) {
            SplashBean bean = (SplashBean) obj;
            // TextUtils.equals treats two nulls as equal, so two beans whose id and img are both
            // null compare equal.
            return TextUtils.equals(this.getId(), bean.getId()) && TextUtils.equals(this.getImg(), bean.getImg());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Parses the id as an integer and adds 31, so id "7" gives 38. A null, non-numeric or
        // out-of-range id throws, and the hash falls back to 31. Equal beans share an id, so they
        // always get the same hash.
        int result = 31;
        try {
            return result + Integer.valueOf(getId());
        } catch (Exception e) {
            return result;
        }
    }
}
