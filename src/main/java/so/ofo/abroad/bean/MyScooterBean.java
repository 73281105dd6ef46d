/*
 * Holds the state of one scooter: selection and deploy flags, power readings, identifiers, a
 * collection time, and charge and car status codes. It passes between components as a Parcelable.
 * getBatteryLevel maps nowPower into coarse steps, while the other accessors return stored values.
 * writeToParcel and the Parcel constructor must keep the same ten-field order.
 */
package so.ofo.abroad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyScooterBean extends BaseBean implements Parcelable {

	private boolean selected;

	private boolean deployMode;

	private int batteryLevel;

	private int nowPower;

	private String carno;

	private String carid;

	private String collectTime;

	private String carMac;

	private int chargeStatus;

	private int carStatus;

	public MyScooterBean () {
	}

	protected MyScooterBean (Parcel in) {
		// Read order must match writeToParcel: two flag bytes, two ints, four strings, then two
		// ints.
		this.selected = in.readByte() != 0;
		this.deployMode = in.readByte() != 0;
		this.batteryLevel = in.readInt();
		this.nowPower = in.readInt();
		this.carno = in.readString();
		this.carid = in.readString();
		this.collectTime = in.readString();
		this.carMac = in.readString();
		this.chargeStatus = in.readInt();
		this.carStatus = in.readInt();

	}


	public boolean isSelected () {
		return selected;
	}

	public void setSelected (boolean selected) {
		this.selected = selected;
	}

	public boolean isDeployMode () {
		return deployMode;
	}

	public void setDeployMode (boolean deployMode) {
		this.deployMode = deployMode;
	}

	// derived from the current power, not from the stored batteryLevel
	public int getBatteryLevel () {
		// Uses integer division by 25. nowPower 0 to 24 gives 0, 25 to 49 gives 1, 80 gives 3 and
		// 100 gives 4. A negative power such as -30 gives -1, because Java division truncates
		// toward zero.
		return getNowPower() / 25;
	}

	/**
	 * Stores into batteryLevel, which writeToParcel still sends, but getBatteryLevel does not read
	 * it.
	 */
	public void setBatteryLevel (int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}


	public int getNowPower() {
		return nowPower;
	}

	public String getCarno () {
		return carno;
	}

	public String getCarid () {
		return carid;
	}

	public String getCollectTime () {
		return collectTime;
	}

	public String getCarMac () {
		return carMac;
	}

	public int getChargeStatus () {
		return chargeStatus;
	}

	public void setNowPower (int nowPower) {
		this.nowPower = nowPower;
	}

	public void setCarno (String carno) {
		this.carno = carno;
	}

	public void setCarid (String carid) {
		this.carid = carid;
	}

	public void setCollectTime (String collectTime) {
		this.collectTime = collectTime;
	}

	public void setCarMac (String carMac) {
		this.carMac = carMac;
	}

	public void setChargeStatus (int chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public int getCarStatus () {
		return carStatus;
	}

	public void setCarStatus (int carStatus) {
		this.carStatus = carStatus;
	}

	@Override
	public int describeContents () {
		return 0;
	}

	@Override
	public void writeToParcel (Parcel dest, int flags) {
		// Each boolean becomes one byte, 1 or 0, and is read back as true for any nonzero byte.
		dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
		dest.writeByte(this.deployMode ? (byte) 1 : (byte) 0);
		dest.writeInt(this.batteryLevel);
		dest.writeInt(this.nowPower);
		dest.writeString(this.carno);
		dest.writeString(this.carid);
		dest.writeString(this.collectTime);
		dest.writeString(this.carMac);
		dest.writeInt(this.chargeStatus);
		dest.writeInt(this.carStatus);
	}

	public static final Parcelable.Creator<MyScooterBean> CREATOR = new Parcelable.Creator<MyScooterBean>() {
		@Override
		public MyScooterBean createFromParcel (Parcel source) {
			return new MyScooterBean(source);
		}

		@Override
		public MyScooterBean[] newArray (int size) {
			return new MyScooterBean[size];
		}
	};
}
