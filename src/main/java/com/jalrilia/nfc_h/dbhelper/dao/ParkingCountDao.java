/*
 * Keeps a local log of card counts in the parking_count table. Each row holds the card number, a
 * numeric date, the same instant as decimal text in pcDateTime, a pcCount value and a sync flag.
 * The sync flag splits the rows: getParkingCounts reads those with sync=0, updateSyncStatus sets
 * it to 1 one id at a time, and deleteSynced removes synced rows whose date is more than three
 * days before a given time. Lookups by card take the row with the highest id, so the newest insert
 * wins. Every method gets the database through DatabaseHelper.getInstance(), and the class keeps
 * no state.
 */
package com.jalrilia.nfc_h.dbhelper.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalrilia.nfc_h.dbhelper.DatabaseHelper;
import com.jalrilia.nfc_h.modal.db.ParkingCount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ParkingCountDao {

    private static final String TAG = ParkingCountDao.class.getSimpleName();

    /**
     * True only when at least one row was removed.
     */
    public boolean deleteAll(){
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        return db.isOpen() && db.delete("parking_count",null,null)>0;
    }

    /**
     * Returns -1 for a null card number or a closed database; otherwise it returns the row id from
     * insert, which is -1 on failure. The sync column is not set here, so the row gets the table's
     * default.
     */
    public long addParkingCount(String nfcNumber,int pcCount){
        if (nfcNumber!=null){
            ContentValues values = new ContentValues();
            // Gets the data repository in write mode
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Put the values to insert pairs
            values.put("nfcNumber",nfcNumber);
            // date stays numeric for the range comparison in deleteSynced, while pcDateTime holds
            // the millis as text, which readers turn back into a number with Long.parseLong.
            values.put("date",Calendar.getInstance().getTimeInMillis());
            values.put("pcDateTime",Calendar.getInstance().getTimeInMillis()+"");
            values.put("pcCount",pcCount);
            if (db.isOpen()) {
                long insert = db.insert("parking_count", null, values);
                Log.i(TAG,"count added - "+nfcNumber);
                return insert;
            }
        }
        return -1;
    }

    /**
     * Takes the caller's time in millis for both date and pcDateTime instead of reading the clock.
     */
    public long addParkingCount(String nfcNumber,int pcCount,long dateTime){
        if (nfcNumber!=null){
            ContentValues values = new ContentValues();
            // Gets the data repository in write mode
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            // Put the values to insert pairs, already marked as synced
            values.put("nfcNumber",nfcNumber);
            values.put("date",dateTime);
            values.put("pcDateTime",dateTime+"");
            values.put("pcCount",pcCount);
            // With sync=1 these rows never show up in getParkingCounts, and deleteSynced can drop
            // them once their date is three days old.
            values.put("sync",1);
            if (db.isOpen()) {
                long insert = db.insert("parking_count", null, values);
                Log.i(TAG,"count added - "+nfcNumber);
                return insert;
            }
        }
        return -1;
    }

    public ParkingCount getCardLastRecord(String nfcNumber){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        ParkingCount item = null;
        if (db.isOpen()) {
            // String.valueOf turns a null number into the text "null", so the query then only
            // matches a card stored under that text.
            Cursor c = db.rawQuery("SELECT * FROM parking_count WHERE nfcNumber=? ORDER BY id DESC limit 1", new String[]{String.valueOf(nfcNumber)});
            if (!c.isClosed()) {
                if (c.moveToFirst()) {
                    item = new ParkingCount(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("nfcNumber")),
                            Long.parseLong(c.getString(c.getColumnIndex("pcDateTime"))),
                            c.getInt(c.getColumnIndex("pcCount")));
                }
                c.close();
            }
        }
        return item;
    }

    public ParkingCount getCardLastRecordIN(String nfcNumber){
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        ParkingCount item = null;
        if (db.isOpen()) {
            // Like getCardLastRecord, but only rows with pcCount equal to 1 count, so it finds the
            // latest such row even when later rows for the card hold other counts.
            Cursor c = db.rawQuery("SELECT * FROM parking_count WHERE nfcNumber=? AND pcCount=1 ORDER BY id DESC limit 1", new String[]{String.valueOf(nfcNumber)});
            if (!c.isClosed()) {
                if (c.moveToFirst()) {
                    item = new ParkingCount(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("nfcNumber")),
                            Long.parseLong(c.getString(c.getColumnIndex("pcDateTime"))),
                            c.getInt(c.getColumnIndex("pcCount")));
                }
                c.close();
            }
        }
        return item;
    }

    public List<ParkingCount> getParkingCounts(){
        List<ParkingCount> arrayList = new ArrayList<>();
        ParkingCount item;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            // Gives an empty list, never null, when nothing is unsynced or the database is closed.
            Cursor c = db.rawQuery("SELECT * FROM parking_count WHERE sync=0", null);
            if (!c.isClosed()) {
                while (c.moveToNext()) {
                    String pcDateTime = c.getString(c.getColumnIndex("pcDateTime"));
                    // A null pcDateTime is passed on as null instead of being parsed.
                    if (pcDateTime!=null){
                        // The millis become local text; for example, 0 in a UTC time zone gives
                        // "1970-01-01 00:00:00".
                        pcDateTime = formatDateyyyyMMddHHmmss(Long.parseLong(pcDateTime));
                    }
                    item = new ParkingCount(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("nfcNumber")),
                            c.getInt(c.getColumnIndex("pcCount")),
                            pcDateTime);
                    arrayList.add(item);
                }
                c.close();
            }
        }
        return arrayList;
    }

    public List<ParkingCount> getAll(){
        List<ParkingCount> arrayList = new ArrayList<>();
        ParkingCount item;
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        if (db.isOpen()) {
            // Same mapping as getParkingCounts, but over every row, synced or not.
            Cursor c = db.rawQuery("SELECT * FROM parking_count", null);
            if (!c.isClosed()) {
                while (c.moveToNext()) {
                    String pcDateTime = c.getString(c.getColumnIndex("pcDateTime"));
                    if (pcDateTime!=null){
                        pcDateTime = formatDateyyyyMMddHHmmss(Long.parseLong(pcDateTime));
                    }
                    item = new ParkingCount(c.getInt(c.getColumnIndex("id")),
                            c.getString(c.getColumnIndex("nfcNumber")),
                            c.getInt(c.getColumnIndex("pcCount")),
                            pcDateTime);
                    arrayList.add(item);
                }
                c.close();
            }
        }
        return arrayList;
    }

    public int updateSyncStatus(ParkingCount item){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put("sync", 1);
        // Returns the number of rows changed: 1 when the id exists, 0 when it does not.
        return db.update("parking_count", data, "id = ?", new String[]{String.valueOf(item.getPcID())});
    }

    /**
     * The window is 1000*60*60*24*3 = 259,200,000 ms, which fits in an int before it is subtracted
     * from the long. With thisTime = 1,000,000,000,000 the cutoff is 999,740,800,000, and synced
     * rows with a smaller date are deleted. Returns true only if some row was removed.
     */
    public boolean deleteSynced(long thisTime){
        // Gets the data repository in write mode
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        // Removes synced records older than three days
        return db.isOpen() && db.delete("parking_count","sync=1 AND date<"+(thisTime-(1000 * 60 * 60 * 24 *3)),null)>0;
    }

    private String formatDateyyyyMMddHHmmss(long dateTime){
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state; it
        // formats in the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date(dateTime);
        return sdf.format(date);
    }

}
