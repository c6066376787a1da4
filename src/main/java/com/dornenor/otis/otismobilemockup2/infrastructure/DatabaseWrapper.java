/*
 * Opens the app's SQLite file at schema version 1, creating the CACHE and VARIABLE tables from the
 * ORM classes' SQL on first open.
 */
package com.dornenor.otis.otismobilemockup2.infrastructure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornenor.otis.otismobilemockup2.model.CACHE_ORM;
import com.dornenor.otis.otismobilemockup2.model.VARIABLE_ORM;

/**
 * The app's SQLite database, holding the CACHE and VARIABLE tables.
 */
public class DatabaseWrapper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "otismobile.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseWrapper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CACHE_ORM.SQL_CREATE_TABLE_CACHE);
        db.execSQL(VARIABLE_ORM.SQL_CREATE_TABLE_VARIABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION makes this run: both tables are dropped, losing every cached
        // answer and stored variable, then onCreate recreates them empty.
        db.execSQL(CACHE_ORM.SQL_DROP_TABLE);
        db.execSQL(VARIABLE_ORM.SQL_DROP_TABLE);
        onCreate(db);
    }
}
