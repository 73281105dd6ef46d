/*
 * Builds and runs the CREATE TABLE statement for TAB_LOCATION, with one column per stored location
 * field. IF NOT EXISTS turns a repeat call on an existing table into a no-op, which lets both
 * creation and upgrade call it.
 */
package so.ofo.abroad.data.schema;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class LocationTable {

    public static void create(SQLiteDatabase db) {

        StringBuilder builder = new StringBuilder();

        builder.append("CREATE TABLE IF NOT EXISTS ").append("TAB_LOCATION");
        builder.append("(");

        builder.append("orderno").append(" INTEGER, ");
        // Under SQLite's affinity rules, DOUBLE and FLOAT get REAL affinity and LONG gets NUMERIC,
        // which still stores whole-second values as integers.
        builder.append("latitude").append(" DOUBLE, ");
        builder.append("longitude").append(" DOUBLE, ");
        builder.append("altitude").append(" DOUBLE, ");
        builder.append("dateline").append(" LONG, ");
        builder.append("speed").append(" DOUBLE, ");
        builder.append("accuracy").append(" FLOAT); ");

        String sql = builder.toString();

        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(sql);

        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        }


    }


}
