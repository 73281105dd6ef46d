/*
 * Base for table access objects: subclasses set the context and both database fields, then supply
 * readRow to turn the current cursor row into an object. queryList runs raw SQL through query and
 * passes the cursor to toList. toList collects one readRow result per row and closes the cursor.
 */
package so.ofo.abroad.data.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 Dao抽象类
 */
@NBSInstrumented
public abstract class BaseDao {

    protected Context context;
    protected SQLiteDatabase readableDb;
    protected SQLiteDatabase writableDb;

    /**
     * Called once per row with the cursor already positioned on that row; moving the cursor here
     * would make toList skip rows.
     */
    protected abstract Object readRow(Cursor cursor);

    /**
     * The " 1=1 " clause matches every row; delete returns the number of rows removed, so any
     * non-negative count, including 0 for an empty table, gives true.
     */
    protected boolean deleteAll(String table) {
        int c;
        if (!(readableDb instanceof SQLiteDatabase)) {
            c = readableDb.delete(table, " 1=1 ", null);
        } else {
            c = NBSSQLiteInstrumentation.delete((SQLiteDatabase) readableDb, table, " 1=1 ", null);
        }

        return c >= 0;
    }

    /**
     * Returns an open cursor that the caller must close; the SQL runs exactly as given, with no
     * bound arguments.
     */
    public Cursor query(String sql) {

        Cursor cursor;

        if (!(readableDb instanceof SQLiteDatabase)) {
            cursor = readableDb.rawQuery(sql, null);
        } else {
            cursor = NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase) readableDb, sql, null);
        }
        return cursor;
    }

    protected List queryList(String sql) {
        Cursor cursor = query(sql);
        return toList(cursor);
    }

    protected List toList(Cursor cursor) {
        List list = new ArrayList();

        while (cursor.moveToNext()) {
            list.add(readRow(cursor));
        }
        cursor.close();
        return list;
    }
}
