/*
 * Stores children and their feeding records in a local SQLite database and tracks which child is
 * currently selected. One shared helper is handed out by getInstance. The selected child's id and
 * a cached Child live in static fields, and the record queries filter on that id, so it stays 0
 * until setCurrentChildId is called. Each write method opens the database, makes its change and
 * closes it again. Rows are turned into Child and FeedingRecord objects column by column, using
 * the names in FeedTrackContract.
 */
package com.zenrivan.feedtrack.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenrivan.feedtrack.Child;
import com.zenrivan.feedtrack.FeedingRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helper class that makes working with sqlite db easier
 * overrides openhelper functions to create and update tables
 * local functions for add/edit/delete of data
 */

public class FeedTrackDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "feed_db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which here
     * discards all stored children and feedings.
     */
    public static final int DATABASE_VERSION = 7;

    private static FeedTrackDBHelper dbHelper;

    public int getCurrentChildId() {
        return currentChildId;
    }

    /**
     * With loadChildObject true, the child row is read at once and cached, which throws if no
     * TCHILD row has that KeyID. With false, any previously cached Child stays in place.
     */
    public void setCurrentChildId(int currentChildId, boolean loadChildObject) {
        this.currentChildId = currentChildId;
        if(loadChildObject)
            setCurrentChild(getChildByKeyID(currentChildId));

    }

    public void setCurrentChild(Child currentChild) {
        this.currentChild = currentChild;
    }

    /**
     * Static, so the selection is shared by every helper instance; it is 0 until set.
     */
    private static int currentChildId;
    /**
     * Cached Child for the selection, filled lazily by getCurrentChild or directly by
     * setCurrentChild.
     */
    private static Child currentChild;

    /**
     * Synchronized so that concurrent first calls create only one helper. The application context
     * is kept rather than the caller's, so an activity passed in is not held by the singleton.
     */
    public static synchronized FeedTrackDBHelper getInstance(Context context) {
        if (dbHelper == null)
            dbHelper = new FeedTrackDBHelper(context.getApplicationContext());
        return dbHelper;
    }

    public FeedTrackDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)  {
        // These column names are literals and must match the FeedTrackContract constants that all
        // queries use. KeyID INTEGER PRIMARY KEY makes it the rowid, so insert assigns it.
        String TABLE_CREATE_CHILD = "CREATE TABLE TCHILD(KeyID INTEGER PRIMARY KEY, AccountID INTEGER, Name TEXT, Age INTEGER, Photo BLOB, Comment TEXT);";
        db.execSQL(TABLE_CREATE_CHILD);

        // The FOREIGN KEY clause names TCHILD, but SQLite enforces it only when foreign keys are
        // switched on for the connection.
        String TABLE_CREATE_FEED = "CREATE TABLE TFEEDING(KeyID INTEGER PRIMARY KEY, ChildKeyID INTEGER, StartTime REAL, EndTime REAL, Duration INTEGER," +
                " Type INTEGER, Volume INTEGER, Comment TEXT, FOREIGN KEY (ChildKeyID) REFERENCES TCHILD(KeyID));";
        db.execSQL(TABLE_CREATE_FEED);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drops all existing data and recreates the tables
        db.execSQL("DROP TABLE IF EXISTS TCHILD");
        db.execSQL("DROP TABLE IF EXISTS TFEEDING");
        onCreate(db);
    }

    /**
     * Inserts a child, leaving KeyID to SQLite, then writes the new row id back into ch and also
     * returns it. Insert returns -1 on failure, and that -1 is then stored in ch as well.
     */
    public int addChild(Child ch){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_ACCOUNT_ID, ch.getAccountID());
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_NAME, ch.getName());
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_AGE, ch.getAgeMonth());
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_PHOTO, ch.getImage());
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_COMMENT, ch.getComment());
        //return KeyID on insert
        int keyID = (int)db.insert(FeedTrackContract.ChildEntry.TABLE_NAME, null, values);
        ch.setChildID(keyID);
        db.close();
        return keyID;
    }

    /**
     * Removes only the TCHILD row; this method issues no delete against TFEEDING for that child.
     */
    public void deleteChild(int childKeyID){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(FeedTrackContract.ChildEntry.TABLE_NAME, "KeyID=?", new String[] {String.valueOf(childKeyID)});
        db.close();
    }

    public void editChild(int childKeyID, String name, int age, byte[] image, String comment){
        SQLiteDatabase db = getWritableDatabase();
        //first retrieve accountid from current child obj
        int accountID = getChildByKeyID(childKeyID).getAccountID();
        String whereClause = "KeyID=?";
        String[] whereArgs = {String.valueOf(childKeyID)};
        ContentValues values = new ContentValues();
        values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_ACCOUNT_ID, accountID);
            values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_NAME, name);
            values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_AGE, age);
            values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_PHOTO, image);
            values.put(FeedTrackContract.ChildEntry.COLUMN_NAME_COMMENT, comment);
        db.update(FeedTrackContract.ChildEntry.TABLE_NAME, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Stores a feeding with rec.getChild() as its ChildKeyID and sets the generated KeyID on rec;
     * this is -1 after the int cast if the insert failed.
     */
    public void addRecord(FeedingRecord rec){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_CHILD_KEY_ID, rec.getChild());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_START_TIME, rec.getStartTimePoint());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_END_TIME, rec.getEndTimePoint());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_DURATION, rec.getDuration());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_TYPE, rec.getKind());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_VOLUME, rec.getVolume());
            values.put(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_COMMENT, rec.getComment());
        //return KeyID on insert
        rec.setKeyId((int)db.insert(FeedTrackContract.FeedingRecordEntry.TABLE_NAME, null, values));
        db.close();
    }

    public void deleteRecord(int recKeyID){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(FeedTrackContract.FeedingRecordEntry.TABLE_NAME, "KeyID=?", new String[] {String.valueOf(recKeyID)});
        db.close();
    }

    /**
     * Reads the first matching row without checking the result of moveToNext, so an unknown KeyID
     * makes the getInt calls throw.
     */
    public Child getChildByKeyID(int childKeyID) {
        SQLiteDatabase db = getReadableDatabase();
        String whereClause = FeedTrackContract.ChildEntry.COLUMN_NAME_KEY_ID + " = ?";
        String[] whereArgs = new String[] {
                String.valueOf(childKeyID)
        };
        Cursor cursor = db.query(FeedTrackContract.ChildEntry.TABLE_NAME, null, whereClause, whereArgs, null, null, null);
        cursor.moveToNext();
        Child ch = new Child(cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_KEY_ID)),
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_ACCOUNT_ID)),
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_AGE)),
                cursor.getString(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_NAME)),
                cursor.getBlob(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_PHOTO)),
                cursor.getString(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_COMMENT)));
        cursor.close();
        return ch;
    }

    /**
     * Loads the child for currentChildId on first use and returns the cache after that. Because
     * setCurrentChildId(id, false) does not clear the cache, the result can belong to an earlier
     * id until setCurrentChild is called.
     */
    public Child getCurrentChild(){
        if(currentChild == null)
            currentChild = getChildByKeyID(currentChildId);
        return currentChild;
    }

    /**
     * Returns one Child per TCHILD row, or an empty list when there are none. With no ORDER BY,
     * the row order is whatever SQLite returns.
     */
    public List<Child> getAllChildren(){
        List<Child> children = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(FeedTrackContract.ChildEntry.TABLE_NAME, null, null, null, null, null, null);
        while(cursor.moveToNext())
            children.add(new Child(cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_KEY_ID)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_ACCOUNT_ID)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_AGE)),
                    cursor.getString(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_NAME)),
                    cursor.getBlob(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_PHOTO)),
                    cursor.getString(cursor.getColumnIndex(FeedTrackContract.ChildEntry.COLUMN_NAME_COMMENT))));

        cursor.close();
        return children;
    }

    /**
     * Lists feedings whose ChildKeyID equals the static currentChildId. With the initial 0 nothing
     * matches, since KeyIDs assigned by insert start at 1. StartTime and EndTime are read with
     * getString, so the constructor receives their text form.
     */
    public List<FeedingRecord> getAllRecordsForCurrentChild(){
        List<FeedingRecord> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String whereClause = "ChildKeyID = ?";
        String[] whereArgs = new String[] {
                String.valueOf(currentChildId)
        };
        // ordered by KeyID, then reversed so the newest record comes first
        Cursor cursor = db.query(FeedTrackContract.FeedingRecordEntry.TABLE_NAME, null, whereClause, whereArgs, null, null, "KeyID");
        while(cursor.moveToNext())
            items.add(new FeedingRecord( cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_KEY_ID)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_DURATION)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_TYPE)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_CHILD_KEY_ID)),
                    cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_VOLUME)),
                    cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_START_TIME)),
                    cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_END_TIME)),
                    cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_COMMENT))
            ));
        cursor.close();
        // Example: rows with KeyID 3, 5 and 8 are read in that order and returned as 8, 5, 3.
        Collections.reverse(items);
        return items;
    }

    /**
     * Returns the feeding with the highest StartTime for the current child, or null if it has
     * none. Unlike the list query, this one does not pass KeyID to the FeedingRecord constructor.
     */
    public FeedingRecord getLastFeedingRecord() {
        SQLiteDatabase db = getReadableDatabase();

        String whereClause = "ChildKeyID = ?";
        String[] whereArgs = new String[]{
                String.valueOf(currentChildId)
        };
        // ordered by StartTime, the last row is the latest feeding
        Cursor cursor = db.query(FeedTrackContract.FeedingRecordEntry.TABLE_NAME, null, whereClause, whereArgs, null, null, "StartTime");
        // moveToLast lands on the row with the highest StartTime; with no rows there is no
        // record, and null is returned.
        if (!cursor.moveToLast()) {
            cursor.close();
            return null;
        }
        FeedingRecord rec = new FeedingRecord(
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_DURATION)),
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_TYPE)),
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_CHILD_KEY_ID)),
                cursor.getInt(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_VOLUME)),
                cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_START_TIME)),
                cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_END_TIME)),
                cursor.getString(cursor.getColumnIndex(FeedTrackContract.FeedingRecordEntry.COLUMN_NAME_COMMENT)));
        cursor.close();
        return rec;
    }

    /**
     * Returns the KeyID of the first child in getAllChildren order, or 0 when there are no
     * children. When the table is non-empty, it is queried twice.
     */
    public int getFirstChildID(){
        return getAllChildren().size() > 0 ? getAllChildren().get(0).getChildID() : 0;
    }
}
