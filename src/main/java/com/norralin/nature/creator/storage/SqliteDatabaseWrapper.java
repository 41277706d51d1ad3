/*
 * Opens or creates a SQLite file and passes inserts, updates, raw queries and statements straight
 * to it. Subclasses use the shared public database field directly. After close sets that field to
 * null, the helpers can't be used until a new wrapper is built.
 */
package com.norralin.nature.creator.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.solvefen.util.AndroidVersion;

public class SqliteDatabaseWrapper {

    public SQLiteDatabase database;

    public SqliteDatabaseWrapper(String fileName){
        // database is still null in a new object, so every wrapper opens its own connection.
        // Write-ahead logging is enabled only on API 11 and above.
        if (database == null || !database.isOpen()) {
            database = SQLiteDatabase.openOrCreateDatabase(fileName, null);
            if (AndroidVersion.getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                database.enableWriteAheadLogging();
            }
        }
    }
    public void close(){
        if (database != null) {
            database.close();
        }
        database = null;
    }

    public void insert(ContentValues cv, String tablename){
        database.insert(tablename, null, cv);
    }

    public void execSql(String sql){
        database.execSQL(sql);
    }

    public void update(String table, ContentValues values, String whereClause, String[] whereArgs){
        database.update(table,values,whereClause,whereArgs);
    }

    /**
     * Runs without bind arguments, so any values must already be in the SQL text. The caller
     * closes the returned Cursor.
     */
    public Cursor query(String sql){
        return database.rawQuery(sql, null);
    }

    public void execute(String sql){
        database.execSQL(sql);
    }
}
