/*
 * Creates, on first use, one shared SQLite helper for the app database. It is opened with the
 * application context. When the stored schema version is lower than VERSION, it upgrades the
 * schema one version step at a time.
 */
package com.jallerex.attendance.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jallerex.attendance.AppContext;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 2;
    private static final String DATABASE_NAME = "woqu.db";

    private static DatabaseHelper INSTANCE = null;

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    public synchronized static DatabaseHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DatabaseHelper(AppContext.getInstance(), DATABASE_NAME);
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step i moves the schema from version i to i + 1. An upgrade from 1 to 2 runs only i
        // = 1. The loop stops at VERSION rather than newVersion.
        for (int i = oldVersion; i < VERSION; i++) {
            switch (i) {
                case 1:
                    updateToVersion2(db);
                    break;
            }
        }
    }

    private void updateToVersion2(SQLiteDatabase db) {
        // Existing employee rows get weights 0, matching the weights column that
        // EmployeeDao.getCreateSql declares for fresh tables.
        db.execSQL("ALTER TABLE employee ADD weights default 0");
    }
}
