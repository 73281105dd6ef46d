/*
 * SQLiteOpenHelper for the database file that holds TAB_LOCATION, at schema version 2. A new
 * database gets its table from LocationTable.create. An upgrade from an older version drops
 * TAB_LOCATION and recreates it, so the stored rows are lost. SQL runs through the NBS
 * instrumentation wrapper.
 */
package so.ofo.abroad.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import so.ofo.abroad.data.schema.LocationTable;

/**
 * @说明 位置数据库帮助类
 */
@NBSInstrumented
public class LocationDbHelper extends SQLiteOpenHelper {

    public LocationDbHelper(Context context) {
        // Raising this version number makes onUpgrade run on existing installs, which wipes their
        // location rows.
        super(context, "ofo_abroad_data.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LocationTable.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL("drop table TAB_LOCATION");
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, "drop table TAB_LOCATION");
        }
        LocationTable.create(db);
    }

}
