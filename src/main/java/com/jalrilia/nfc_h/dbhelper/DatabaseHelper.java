/*
 * Owns the app's single SQLite database: one lazily created helper opens it with the application
 * context, onCreate lays down seven tables, and onUpgrade either migrates version 11 in place or
 * rebuilds everything. Every DAO reaches the database through getInstance, so they all share this
 * one helper and its connection. The schema written by onCreate must match what the 11-to-12
 * migration produces, since a device may reach version 12 by either path.
 */
package com.jalrilia.nfc_h.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalrilia.nfc_h.NFCApplication;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "com.jalrilia.nfc_h.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this is higher; raising it to 13 would miss the in-place branch and drop all tables.
     */
    private static final int DATABASE_VERSION = 12;
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; it takes the application
     * context from NFCApplication, so that instance must exist before the first call.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(NFCApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE parking_price" +
                "(ppID INTEGER PRIMARY KEY NOT NULL," +
                "lvID INTEGER," +
                "ppInit REAL," +
                "ppInitPrice REAL," +
                "ppAdditional REAL," +
                "ppAdditionalPrice REAL" +
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE nfc_card" +
                "(nfcID INTEGER PRIMARY KEY NOT NULL," +
                "nctID INTEGER," +
                "nfcRef TEXT," +
                "nfcNumber TEXT," +
                "isActive TEXT," +
                "nccID INTEGER," +
                "nccName TEXT," +
                "ncExpire TEXT" +
                ");");

        // parking_count and charge use AUTOINCREMENT ids, while the other tables take ids supplied
        // by the caller; sync defaults to 0, so a new row counts as not yet sent.
        sqLiteDatabase.execSQL("CREATE TABLE parking_count" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "nfcNumber TEXT," +
                "pcDateTime TEXT," +
                "pcCount INTEGER," +
                "date INTEGER," +
                "sync INTEGER DEFAULT 0" +
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE location_operator" +
                "(id INTEGER PRIMARY KEY NOT NULL," +
                "name TEXT," +
                "pin TEXT," +
                "image INTEGER" +
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE advertisements" +
                "(id INTEGER PRIMARY KEY NOT NULL," +
                "image TEXT," +
                "ad_desc TEXT" +
                ");");


        // updateSync marks a charge edited after it was synced; vehicleType is the column that the
        // version 11 migration adds.
        sqLiteDatabase.execSQL("CREATE TABLE charge" +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "referenceNo TEXT," +
                "nfcNumber TEXT," +
                "inTime TEXT," +
                "outTime TEXT," +
                "price INTEGER," +
                "vehicleId INTEGER," +
                "operatorId INTEGER," +
                "date INTEGER," +
                "sync INTEGER DEFAULT 0," +
                "updateSync INTEGER DEFAULT 0," +
                "vehicleType TEXT " +
                ");");

        sqLiteDatabase.execSQL("CREATE TABLE parking_fine" +
                "(ftID INTEGER PRIMARY KEY NOT NULL," +
                "ftFrom TEXT," +
                "ftTo TEXT," +
                "ftPrice INTEGER," +
                "ftGraceTime REAL," +
                "nctID INTEGER," +
                "lID INTEGER," +
                "nctType TEXT," +
                "fId INTEGER" +
                ");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the exact pair 11 to 12 is migrated without data loss: it adds vehicleType to
        // charge and creates advertisements. A jump from 10 to 12 or from 11 to 13 falls to the
        // rebuild branch.
        if (oldVersion == 11 && newVersion == 12) {
            sqLiteDatabase.execSQL("ALTER TABLE charge ADD COLUMN vehicleType TEXT");
            sqLiteDatabase.execSQL("CREATE TABLE advertisements" +
                    "(id INTEGER PRIMARY KEY NOT NULL," +
                    "image TEXT," +
                    "ad_desc TEXT" +
                    ");");
        } else {
            // Drops each table that onCreate makes, so every locally stored row, including charges
            // not yet synced, is lost before the schema is rebuilt.
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS charge");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS location_operator");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS parking_count");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS nfc_card");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS parking_price");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS advertisements");
            sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS parking_fine");

            onCreate(sqLiteDatabase);
        }

    }
}
