/*
 * Describes a notice shown during a ride and tracks how many times it has been shown. hasShowCount
 * and showCount together decide when the do-not-ask option appears. timeStamp lets isLocalInvalid
 * expire the object after ten minutes. Int flags treat only 1 as true, through VAL_TRUE and
 * VAL_FALSE. The Parcel constructor and writeToParcel must keep the same field order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

//骑行中显示的通告
public class UseBikeNotice extends BaseBean implements Parcelable {
    /**
     * Instance constants that convert between int flags and booleans. Only 1 is read as true.
     */
    private final int VAL_FALSE = 0;
    private final int VAL_TRUE = 1;

    //是否显示通告，1为显示，0为不显示
    private int isShowTip;
    //需显示的次数
    private int showCount;
    //通告内容
    private Notice data;
    //已显示的次数
    private int hasShowCount;
    //是否不再确认，1为不再确认，0为需确认
    private int notAsk;
    //时间戳（用于判断本地存储是否失效）
    private long timeStamp;
    //是否不在有效运营区,1为是
    private int isNotInFence;

    /**
     * The only declared constructor. It reads fields in the order writeToParcel writes them, so
     * both must change together.
     */
    protected UseBikeNotice(Parcel in) {
        isShowTip = in.readInt();
        showCount = in.readInt();
        data = in.readParcelable(Notice.class.getClassLoader());
        hasShowCount = in.readInt();
        notAsk = in.readInt();
        timeStamp = in.readLong();
        isNotInFence = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isShowTip);
        dest.writeInt(showCount);
        dest.writeParcelable(data, flags);
        dest.writeInt(hasShowCount);
        dest.writeInt(notAsk);
        dest.writeLong(timeStamp);
        dest.writeInt(isNotInFence);
    }


    public static final Creator<UseBikeNotice> CREATOR = new Creator<UseBikeNotice>() {
        @Override
        public UseBikeNotice createFromParcel(Parcel in) {
            return new UseBikeNotice(in);
        }

        @Override
        public UseBikeNotice[] newArray(int size) {
            return new UseBikeNotice[size];
        }
    };

    public int getIsShowTip() {
        return isShowTip;
    }

    public void setIsShowTip(int isShowTip) {
        this.isShowTip = isShowTip;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public Notice getData() {
        return data;
    }

    public void setData(Notice data) {
        this.data = data;
    }

    public int getHasShowCount() {
        return hasShowCount;
    }

    public void setHasShowCount(int hasShowCount) {
        this.hasShowCount = hasShowCount;
    }

    public int getNotAsk() {
        return notAsk;
    }

    public void setNotAsk(int notAsk) {
        this.notAsk = notAsk;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getIsNotInFence() {
        return isNotInFence;
    }

    public void setIsNotInFence(int isNotInFence) {
        this.isNotInFence = isNotInFence;
    }

    /**
     * Overload that maps true to 1 and false to 0 before storing through the int setter.
     */
    public void setNotAsk(boolean isCheck) {
        setNotAsk(isCheck ? VAL_TRUE : VAL_FALSE);
    }

    //显示次数+1
    public void setShowOnePlus() {
        hasShowCount++;
    }

    //是否显示【本次不再确认】
    public boolean isNeedShowNotAsk() {
        // Example: with showCount 3, the option appears once setShowOnePlus has raised
        // hasShowCount to 3. With showCount 0 it appears from the start.
        return getHasShowCount() >= getShowCount();
    }

    //本地存储超过10分钟，视为失效
    public boolean isLocalInvalid() {
        // Ten minutes in milliseconds, 600000.
        long validTime = 10 * 60 * 1000;

        // Strictly greater, so exactly ten minutes is still valid. A timeStamp of 0 is always
        // invalid, and timeStamp must be epoch milliseconds to be comparable.
        return (System.currentTimeMillis() - getTimeStamp()) > validTime;
    }

    public boolean isNeedShowTip() {
        return VAL_TRUE == getIsShowTip();
    }

    /**
     * Only 1 means outside the area. Any other value, including a missing one, reads as inside.
     */
    public boolean isNotInFence() {
        return VAL_TRUE == getIsNotInFence();
    }
}
