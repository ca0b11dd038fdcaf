/*
 * Keeps the logged-in user as a single row of the table "user". addUser empties the table before
 * inserting, so at most one row exists, and getUserDetails reads the first row into a map keyed by
 * column name. updateUser changes one column of the row with a given uid, and deleteUsers empties
 * the table. Each method opens the database itself and closes it before returning.
 */
package com.sollario.zonemingle.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * SQLite store of the logged-in user: one row in the table "user".
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    /**
     * Raising this number makes onUpgrade run, which drops the table and loses the stored user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "zonemingle_user";

    private static final String TABLE_USER = "user";

    private static final String KEY_ID = "id";
    private static final String KEY_FNAME = "fname";
    private static final String KEY_LNAME = "lname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_UID = "uid";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_PASSWORD = "password";

    /**
     * The order matters: getUserDetails uses each index both as the cursor column and as the map
     * key, so projection and keys line up. The id column is not read.
     */
    private static final String[] USER_COLUMNS = {KEY_UID, KEY_FNAME, KEY_LNAME, KEY_EMAIL, KEY_IMAGE, KEY_PASSWORD};

    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The INTEGER PRIMARY KEY id is filled in by SQLite on insert.
        db.execSQL("CREATE TABLE " + TABLE_USER + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_FNAME + " TEXT," + KEY_LNAME + " TEXT," + KEY_EMAIL + " TEXT,"
                + KEY_UID + " TEXT," + KEY_IMAGE + " TEXT," + KEY_PASSWORD + " TEXT)");
        Log.d(TAG, "Database tables created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old table is dropped, not migrated, so the stored user is gone after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Stores the user that just logged in; a row left from an earlier user is replaced.
     */
    public void addUser(String fname, String lname, String email, String uid, String image, String password) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_FNAME, fname);
        values.put(KEY_LNAME, lname);
        values.put(KEY_EMAIL, email);
        values.put(KEY_UID, uid);
        values.put(KEY_IMAGE, image);
        values.put(KEY_PASSWORD, password);

        // Deleting first keeps the table at no more than one row.
        db.delete(TABLE_USER, null, null);
        // SQLiteDatabase.insert returns -1 when the insert fails, which is what gets logged then.
        long id = db.insert(TABLE_USER, null, values);
        db.close();

        Log.d(TAG, "New user inserted into sqlite: " + id);
    }

    /**
     * Keys uid, fname, lname, email, image and password; empty when nobody is stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, USER_COLUMNS, null, null, null, null, null);
        // With an empty table moveToFirst is false and the empty map is returned.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < USER_COLUMNS.length; i++) {
                // Column i of the cursor is USER_COLUMNS[i] because the same array was passed as
                // the projection, e.g. index 0 is "uid".
                user.put(USER_COLUMNS[i], cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return user;
    }

    /**
     * Sets one column (e.g. "image") of the user with this uid.
     */
    public void updateUser(String uid, String value, String column) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The caller's column name becomes a key of the update and must name one of the table's
        // columns.
        values.put(column, value);
        // The uid is bound as an argument; if no row has that uid nothing changes.
        db.update(TABLE_USER, values, KEY_UID + " = ?", new String[]{uid});
        db.close();

        Log.d(TAG, "User " + column + " updated in sqlite");
    }

    public void deleteUsers() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }
}
