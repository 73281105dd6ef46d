/*
 * Stores location fixes in TAB_LOCATION tagged with an order number, and reads them back as one
 * JSON array per order. The constructor takes the application context and the shared connections
 * from DatabaseHolder, so all instances use one database. insert builds a LocationBean stamped
 * with the current time in seconds and writes its ContentValues. getOrderLocationsJson selects the
 * order's rows through queryLocations and queryList, which call back into readRow for each row,
 * then serializes them with Gson. clear empties the table.
 */
package so.ofo.abroad.data.location;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import so.ofo.abroad.AbroadApplication;
import so.ofo.abroad.bean.LocationBean;
import so.ofo.abroad.data.database.DatabaseHolder;
import so.ofo.abroad.utils.DateUtils;

/**
 * @说明 位置本地数据库Dao
 */
@NBSInstrumented
public class LocationDao extends BaseDao {

    public LocationDao() {
        context = AbroadApplication.getInstance();
        readableDb = DatabaseHolder.getReadableDatabase(context);
        writableDb = DatabaseHolder.getWritableDatabase(context);
    }

    /**
     * 将位置存入数据库
     *
     * @param orderNo  订单号
     * @param location 位置类
     */
    public boolean insert(String orderNo, Location location) {

        // The stored timestamp is the moment of saving in seconds, not the fix time held in the
        // Location.
        long dateline = DateUtils.currentTimeSeconds();
        LocationBean locationBean = new LocationBean(orderNo, location.getLatitude(), location.getLongitude(), location.getAltitude(),
                dateline, location.getSpeed(), location.getAccuracy());

        return insert(locationBean);
    }

    public boolean insert(LocationBean location) {

        ContentValues values = location.beanToValues();
        long number;

        if (!(writableDb instanceof SQLiteDatabase)) {
            number = writableDb.insert("TAB_LOCATION", null, values);
        } else {
            number = NBSSQLiteInstrumentation.insert((SQLiteDatabase) writableDb, "TAB_LOCATION", null, values);
        }

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so only a positive id
        // counts as success.
        return number > 0;
    }

    public boolean clear() {
        return deleteAll("TAB_LOCATION");
    }

    /**
     * Each row becomes a six-number array in the order latitude, longitude, altitude, dateline,
     * speed, accuracy. For example, one stored fix gives [[31.2,121.5,4.0,1000.0,2.5,10.0]], with
     * dateline written as a double. Returns an empty string when no rows match or when anything
     * throws.
     */
    public String getOrderLocationsJson(String orderNo) {

        List<double[]> result = new ArrayList<>();

        try {
            // sqlEscapeString wraps the order number in single quotes and doubles any inner quote,
            // so 12'3 becomes '12''3'.
            List<LocationBean> locations = queryLocations("WHERE orderno=" + DatabaseUtils.sqlEscapeString(orderNo));
            if (locations == null || locations.size() <= 0) {
                return "";
            }

            Gson gson = new Gson();

            for (LocationBean item : locations) {
                double[] array = new double[]{item.getLatitude(), item.getLongitude(), item.getAltitude(), item.getDateline(),
                        item.getSpeed(), item.getAccuracy()};
                result.add(array);
            }

            // gson is always a Gson here, so the instrumented toJson branch is the one taken.
            if (!(gson instanceof Gson)) {
                return gson.toJson(result);
            } else {
                return NBSGsonInstrumentation.toJson(gson, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * An empty string selects every row; otherwise the text is appended after a space, so callers
     * must include the WHERE keyword themselves.
     */
    private List<LocationBean> queryLocations(String where) {
        String sql = "select * from TAB_LOCATION";
        if (!where.equals("") && where.length() != 0) {
            sql += " " + where;
        }
        return queryList(sql);
    }

    @Override
    protected Object readRow(Cursor cursor) {
        LocationBean location = new LocationBean();
        location.setOrderno(cursor.getString(cursor.getColumnIndex("orderno")));
        location.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        location.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        location.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
        location.setDateline(cursor.getLong(cursor.getColumnIndex("dateline")));
        location.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
        location.setAccuracy(cursor.getFloat(cursor.getColumnIndex("accuracy")));

        return location;
    }


}
