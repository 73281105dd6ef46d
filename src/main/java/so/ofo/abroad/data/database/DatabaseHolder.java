/*
 * Lazily creates one shared LocationDbHelper and caches a writable and a readable SQLiteDatabase
 * from it, so every caller gets the same two connections. Each getter uses double-checked locking
 * on the class. The volatile field is read without a lock, and only when it is null is it checked
 * again inside synchronized before the helper is built and opened. The Context passed on the first
 * call creates the helper, and later contexts are ignored.
 */
package so.ofo.abroad.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseHolder {

    /**
     * Not volatile; it is only written while the class lock is held, because initHelper is called
     * from inside each getter's synchronized block.
     */
    private static LocationDbHelper helper;

    private static volatile SQLiteDatabase writableDb;
    private static volatile SQLiteDatabase readableDb;

    public static SQLiteDatabase getWritableDatabase(Context context) {

        if (writableDb == null) {
            synchronized (DatabaseHolder.class) {
                if (writableDb == null) {
                    initHelper(context);
                    writableDb = helper.getWritableDatabase();
                }
            }
        }

        return writableDb;
    }

    public static SQLiteDatabase getReadableDatabase(Context context) {

        if (readableDb == null) {
            synchronized (DatabaseHolder.class) {
                if (readableDb == null) {
                    initHelper(context);
                    readableDb = helper.getReadableDatabase();
                }
            }
        }

        return readableDb;
    }


    private static void initHelper(Context context) {

        if (helper == null) {
            synchronized (DatabaseHolder.class) {
                if (helper == null) {
                    helper = new LocationDbHelper(context);
                }
            }
        }
    }


}
