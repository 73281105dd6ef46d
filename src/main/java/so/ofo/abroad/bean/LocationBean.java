/*
 * Holds one ride position sample and turns it into ContentValues for a database insert. Callers
 * fill it either through the full constructor or through the setters.
 */
package so.ofo.abroad.bean;

import android.content.ContentValues;

/**
 * One recorded position of a ride, a row of TAB_LOCATION.
 */
public class LocationBean extends BaseBean {
    private String orderno;
    private double latitude;
    private double longitude;
    private double altitude;
    private long dateline;
    private double speed;
    private float accuracy;

    /**
     * Leaves every number at 0 and orderno null until the setters run.
     */
    public LocationBean() {
    }

    public LocationBean(String orderno, double latitude, double longitude, double altitude, long dateline, double speed, float accuracy) {
        this.orderno = orderno;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.dateline = dateline;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    /**
     * Keys must match the table's column names exactly. ContentValues.put boxes each primitive by
     * its own type, so accuracy is stored as a Float and dateline as a Long. A null orderno is put
     * as a null value, which becomes SQL NULL when inserted.
     */
    public ContentValues beanToValues() {
        ContentValues values = new ContentValues();
        values.put("orderno", orderno);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("altitude", altitude);
        values.put("dateline", dateline);
        values.put("speed", speed);
        values.put("accuracy", accuracy);
        return values;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
