/*
 * Keeps a signed-in user's details, a user level and a language choice in a local SQLite database
 * of three tables. onCreate builds the tables, and onUpgrade drops and rebuilds all three, losing
 * their rows, when the version passed to the constructor rises. Insert methods add one row, update
 * methods change the rows that match a text id, and the getters copy only the first row a table
 * returns into a map keyed by column name. Every method opens the database itself and closes it
 * before returning, so callers keep no connection between calls.
 */
package app.meldazo.arhamvijja.Connectivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * File name of the database; a different name would make SQLite open a new, empty file.
     */
    public static final String DATABASE_NAME = "ashtmangal.db";
    public static final String TABLE_NAME = "user_info";

    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_CONTACT = "user_contact";
    public static final String USER_PROFILE = "user_profile";
    public static final String USER_DOB = "user_dob";
    public static final String USER_TYPE = "user_type";
    /**
     * SQLite fills this INTEGER PRIMARY KEY column itself, since no insert here puts a value into
     * it.
     */
    public static final String COLUMN_ID = "id";

    /**
     * These four private names build the language table's DDL, insert, update and query, so they
     * must stay in step with one another.
     */
    private static String TABLE_LANGUAGE = "table_language";
    private static String LANGUAGE_ID = "language_id";
    private static String STUDENTID = "std_id";
    private static String LANGUAGE = "language";

    public static final String TABLE_LEVEL = "user_level";
    public static final String USER_LEVEL_ID = "user_level_id";
    public static final String USER_LEVEL_NAME = "user_level_name";
    public static final String COLUMN_LEVEL_ID = "id";

    /**
     * Each getter reassigns this cursor and closes it before returning, so it holds no open cursor
     * between calls.
     */
    private Cursor cursor;
    Context context;

    public DBHelper(Context context) {
        // Version 3: raising this number makes SQLiteOpenHelper call onUpgrade on devices that
        // hold an older database.
        super(context, DATABASE_NAME, null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because getUserDetails reads by index: id is 0, user_id 1,
        // user_name 2, on up to user_type at 7.
        db.execSQL(
                "CREATE TABLE user_info(" +
                        "id INTEGER PRIMARY KEY," +
                        "user_id TEXT," +
                        "user_name TEXT," +
                        "user_email TEXT," +
                        "user_contact TEXT," +
                        "user_profile TEXT," +
                        "user_dob TEXT," +
                        "user_type TEXT" +
                        ")"
        );
        // Indices read by getUserLevelDetails: id 0, user_level_id 1, user_level_name 2.
        db.execSQL(
                "CREATE TABLE user_level(" +
                        "id INTEGER PRIMARY KEY," +
                        "user_level_id TEXT," +
                        "user_level_name TEXT" +
                        ")"
        );
        // Indices here are language_id 0, std_id 1 and language 2, and getLanguage reads index 2.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + TABLE_LANGUAGE + "("
                        + LANGUAGE_ID + " INTEGER PRIMARY KEY," + STUDENTID
                        + " TEXT," + LANGUAGE + " TEXT )");
    }

    /**
     * Runs for any version increase whatever oldVersion is, so every stored row is dropped, not
     * migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS user_info");
        db.execSQL("DROP TABLE IF EXISTS user_level");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LANGUAGE);
        // Create tables again
        onCreate(db);
    }

    /**
     * Adds a new row on each call and never replaces one. user_profile, user_dob and user_type
     * stay null until the update methods set them. Calling it twice leaves two rows, and
     * getUserDetails returns only the first row the query yields.
     */
    public void insertUserDetails(String strUserId,String strUserName,String strUserEmail,String strUserContact){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id",strUserId);
        contentValues.put("user_name",strUserName);
        contentValues.put("user_email",strUserEmail);
        contentValues.put("user_contact",strUserContact);

        db.insert("user_info", null, contentValues);
        db.close();
    }

    /**
     * Like insertUserDetails, this appends a row, so repeated calls pile up rows in user_level.
     */
    public void insertUserLevelDetails(String strLevelId,String strLevelName){
        Log.d("AppDebug","strLevelId::"+strLevelId);

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("user_level_id",strLevelId);
        contentValues.put("user_level_name",strLevelName);

        db.insert("user_level", null, contentValues);
        db.close();
    }
    /**
     * Adds a row without checking for an existing std_id, so two calls with the same id leave two
     * rows.
     */
    public void insertLanguage(String studentid, String language) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(STUDENTID, studentid);
        values.put(LANGUAGE, language);
        database.insert(TABLE_LANGUAGE, null, values);
        database.close();
    }

    /**
     * Changes only rows that already exist: updateLanguage("7", "hi") sets language to "hi" on
     * every row whose std_id is "7", and if no such row exists nothing is changed and nothing is
     * inserted.
     */
    public void updateLanguage(String studentid, String language) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LANGUAGE, language);
        database.update(TABLE_LANGUAGE, values, STUDENTID + "=?", new String[]{String.valueOf(studentid)});
        database.close();
    }

    /**
     * Returns a map with the single key "language" taken from the first row, or an empty map when
     * the table is empty. No std_id filter is applied.
     */
    public HashMap getLanguage() {
        HashMap<String, String> data = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LANGUAGE;

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            cursor = db.rawQuery(selectQuery, null);
            try {
                // only the first row is read
                if (cursor.moveToNext() && cursor.getCount() > 0) {
                    data.put("language", cursor.getString(2));
                }
            } finally

            {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        } finally

        {
            try {
                db.close();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return data;
    }
    /**
     * Puts seven keys, read from indices 1 to 7, so columns never set show up as null values. An
     * empty table gives an empty map, and get then returns null for every key.
     */
    public HashMap<String,String> getUserDetails(){
        HashMap<String, String> data = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM user_info";

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToNext() && cursor.getCount() > 0) {
                    data.put("user_id", cursor.getString(1));
                    data.put("user_name", cursor.getString(2));
                    data.put("user_email", cursor.getString(3));
                    data.put("user_contact", cursor.getString(4));
                    data.put("user_profile", cursor.getString(5));
                    data.put("user_dob", cursor.getString(6));
                    data.put("user_type", cursor.getString(7));
                }
            } finally

            {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        } finally

        {
            try {
                db.close();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Reads indices 1 and 2 of the first user_level row, or returns an empty map if there is none.
     */
    public HashMap<String,String> getUserLevelDetails(){
        HashMap<String, String> data = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM user_level";

        SQLiteDatabase db = this.getReadableDatabase();
        try {
            cursor = db.rawQuery(selectQuery, null);
            try {
                if (cursor.moveToNext() && cursor.getCount() > 0) {
                    data.put("user_level_id", cursor.getString(1));
                    data.put("user_level_name", cursor.getString(2));
                }
            } finally

            {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        } finally

        {
            try {
                db.close();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return data;
    }

    /**
     * Writes the second argument into user_level_name for rows whose user_level_id equals
     * levelId.
     */
    public void updateUserLevel(String levelId, String levelName) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_LEVEL_NAME, levelName);
        database.update(TABLE_LEVEL, values, USER_LEVEL_ID + "=?", new String[]{String.valueOf(levelId)});
        database.close();
    }

    /**
     * Sets only user_type on rows whose user_id matches; if no row matches, nothing changes.
     */
    public void updateUserType(String userId, String userType) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_TYPE, userType);
        database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{String.valueOf(userId)});
        database.close();
    }

    /**
     * Same pattern as updateUserType, but for the user_profile column.
     */
    public void updateProfile(String userId, String profile) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_PROFILE, profile);
        database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{String.valueOf(userId)});
        database.close();
    }

    /**
     * Same pattern again, for user_dob; the value is stored as given, as TEXT.
     */
    public void updateDob(String userId, String dob) {
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_DOB, dob);
        database.update(TABLE_NAME, values, USER_ID + "=?", new String[]{String.valueOf(userId)});
        database.close();
    }

    /**
     * Empties user_info and user_level but keeps the tables; the language table and its rows are
     * left untouched.
     */
    public void deleteAll(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME,null,null);
        db.delete(TABLE_LEVEL,null,null);
        db.close();
    }
}
