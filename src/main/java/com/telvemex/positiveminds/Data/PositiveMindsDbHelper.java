/*
 * Opens the prepackaged PositiveMinds.db through SQLiteAssetHelper, which supplies the database
 * from the app's assets rather than creating tables in code; the content provider builds one
 * instance.
 */
package com.telvemex.positiveminds.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Database helper for App
 */

public class PositiveMindsDbHelper extends SQLiteAssetHelper {

    public static final int VERSION = 1;
    public static final String DATABASE_NAME = "PositiveMinds.db";

    public PositiveMindsDbHelper(Context cntxt) {
        super(cntxt, DATABASE_NAME, null, VERSION);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

}
