/*
 * Stores and looks up CACHE objects in a SQLite table through DatabaseWrapper, as a response cache
 * for web calls keyed by URL, method and request. Each public method opens its own helper and
 * database and closes the database before returning, so calls share no open connection. insertPost
 * drives the cache: it expires old rows when a connection is reported, then uses selectPost to
 * decide whether to store the new response or hand back the stored one. cursorToPost and
 * postToContentValues translate between rows and objects, with dates kept as text in one shared
 * format.
 */
package com.dornenor.otis.otismobilemockup2.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dornenor.otis.otismobilemockup2.infrastructure.DatabaseWrapper;
import com.dornenor.otis.otismobilemockup2.infrastructure.OTILibrary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CACHE_ORM {
    private static final String TABLE_NAME = "CACHE";
    private static final String COLUMN_ID = "ID";
    private static final String COLUMN_ID_TYPE = "INTEGER";
    private static final String COLUMN_URL = "URL";
    private static final String COLUMN_METHOD = "METHOD";
    private static final String COLUMN_REQUEST = "REQUEST";
    private static final String COLUMN_RESPONSE = "RESPONSE";
    private static final String COLUMN_TITLE_TYPE = "TEXT";
    private static final String COLUMN_DATE = "LUPDATEFLAG";
    private static final String COLUMN_DATE_TYPE = "TEXT";
    private static final String COLUMN_DELETEFLAG = "LDELETEFLAG";
    private static final String COLUMN_DELETEFLAG_TYPE = "INTEGER";
    private static final String TAG = "CACHE_ORM";
    /**
     * The columns carry no constraints, so several rows may share the same URL, method, request
     * and ID.
     */
    public static final String SQL_CREATE_TABLE_CACHE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_ID + " " + COLUMN_ID_TYPE + "," +
                    COLUMN_URL + " " + COLUMN_TITLE_TYPE + "," +
                    COLUMN_METHOD + " " + COLUMN_TITLE_TYPE + "," +
                    COLUMN_REQUEST + " " + COLUMN_TITLE_TYPE + "," +
                    COLUMN_RESPONSE + " " + COLUMN_TITLE_TYPE + "," +
                    COLUMN_DELETEFLAG + " " + COLUMN_DELETEFLAG_TYPE + "," +
                    COLUMN_DATE + " " + COLUMN_DATE_TYPE +
                    ")";
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME +" ";

    /**
     * Holds the row count from the most recent selectPost call and is shared by all callers; the
     * lookup inside insertPost overwrites it too.
     */
    public static int cachesize;

    /**
     * Used both to write and to parse the date column, so stored times keep minutes but not
     * seconds.
     */
    private static final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",  Locale.ENGLISH);


    /**
     * stores the post in the cache, dropping expired entries first when online;
     * a post with an empty response returns the cached one instead
     * @param context the calling activity context
     * @param post the post to insert
     * @param cachedays age in minutes after which a matching entry is expired
     * @param clearcaches replace an existing matching entry
     * @return the given post, or the cached post if the given response is empty
     */
    public static CACHE insertPost(Context context, CACHE post, int cachedays, boolean clearcaches){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db;
        try {
            db = dbHelper.getWritableDatabase();
        }
        catch (Exception ex){
            // If no writable database can be opened, falls back to a read-only lookup, which
            // returns null when nothing is cached for this URL, method and request.
            return selectPost(context,post.get_URL(),post.get_METHOD(),post.get_REQUEST());
        }
        if (OTILibrary.checkMobileInternetConn(context)) {
            // Expiry runs only when OTILibrary.checkMobileInternetConn returns true, so with no
            // connection the old entry survives and can still be served. The check compares text:
            // with cachedays 30, a row stored 45 minutes ago sorts before the cutoff and is
            // deleted, while one stored 10 minutes ago is kept.
            db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE URL = ? and ID = ? and REQUEST = ? and METHOD = ? and LUPDATEFLAG <= datetime('now', '-" + cachedays + " minutes','localtime')",
                    new Object[]{String.valueOf(post.get_URL()), String.valueOf(post.get_ID()), String.valueOf(post.get_REQUEST()), String.valueOf(post.get_METHOD())});
        }

        // The database is closed and reopened around selectPost, which opens and closes its own
        // database.
        db.close();

        db = dbHelper.getWritableDatabase();
        ContentValues newPostValues = postToContentValues(post);

        // The lookup ignores ID, so the first row matching URL, method and request counts as the
        // cached entry.
        CACHE cache = selectPost(context,post.get_URL(),post.get_METHOD(),post.get_REQUEST());

        if (cache == null) {
            // Only a non-empty response is stored. An empty one with nothing cached leads to a
            // delete that is also keyed by ID, and the empty post is returned.
            if (!post.get_RESPONSE().isEmpty()) {
                db.insert(TABLE_NAME, "null", newPostValues);
            }
            else {
                db.delete(TABLE_NAME, "URL = ? and REQUEST = ? and ID = ? and METHOD = ?",
                        new String[]{String.valueOf(post.get_URL()), String.valueOf(post.get_REQUEST()), String.valueOf(post.get_ID()), String.valueOf(post.get_METHOD())});
            }
        }
        else {
            // With an empty new response, the cached entry is returned in place of the post and no
            // row is written.
            if (post.get_RESPONSE().isEmpty()) {
                post = cache;
            }
            else {
                // With clearcaches set, rows matching URL, request, ID and method are removed
                // before the insert below, so rows under another ID remain. A failed delete is
                // only printed, and the insert still runs.
                if (clearcaches) {
                    try {
                        db.delete(TABLE_NAME, "URL = ? and REQUEST = ? and ID = ? and METHOD = ?",
                                new String[]{String.valueOf(post.get_URL()), String.valueOf(post.get_REQUEST()), String.valueOf(post.get_ID()), String.valueOf(post.get_METHOD())});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    newPostValues = postToContentValues(post);
                }
                // The insert depends on the cached entry's response being non-empty, not the new
                // post's. Without clearcaches the row is added beside the existing one, and
                // selectPost keeps taking whichever match the cursor yields first.
                if (!cache.get_RESPONSE().isEmpty())
                    db.insert(TABLE_NAME, "null", newPostValues);
            }
        }
            db.close();
            return post;
    }


    /**
     * select post by Id column
     * @param context the calling activity context
     * @param postId the postId of post to select
     * @return the selected Post
     */
    public static CACHE selectPostById(Context context, long postId){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CACHE post = null;
        if (db != null) {
            Log.i(TAG, "Loading Post["+postId+"]...");

            // Returns the first row whose ID equals postId, or null when none matches. The long is
            // concatenated into the SQL text directly.
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
                    + " WHERE "+COLUMN_ID+" = " + postId, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                post = cursorToPost(cursor);
                Log.i(TAG, "Post loaded successfully!");
            }
            cursor.close();

            db.close();
        }
        return post;
    }

    /**
     * Finds the first row that matches URL, request and method exactly, ignoring ID, and records
     * the total match count in cachesize. Returns null when nothing matches or no database is
     * obtained. String.valueOf turns a null argument into the text "null", so such a call matches
     * only rows holding that text.
     */
    public static CACHE selectPost(Context context, String url, String method, String request ){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        CACHE post = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT *,datetime('now','-1 minutes','localtime') as now1 FROM " + TABLE_NAME
                    + " WHERE " + COLUMN_URL + " = ? and REQUEST = ? and METHOD = ?",
                    new String[]{String.valueOf(url), String.valueOf(request), String.valueOf(method)});
            cachesize = cursor.getCount();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                post = cursorToPost(cursor);
            }
            cursor.close();

            db.close();
        }
        return post;
    }

    /**
     * updates a Post in the database
     * @param context the calling activity context
     * @param post the Post to update
     */
    public static boolean updatePost(Context context, CACHE post){
        // Writes every column, including ID, over all rows with a matching ID. A null update date
        // leaves the stored date untouched because that column is left out of the values.
        ContentValues newPostValues = postToContentValues(post);
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean success = false;
        if (db != null) {
            try {
                Log.i(TAG, "Updating Post["+post.get_ID()+"]...");
                db.update(TABLE_NAME, newPostValues, COLUMN_ID + " = " + post.get_ID(), null);
                // Success means the update call returned, not that any row changed, so a missing
                // ID still reports true.
                success = true;
            } catch (NullPointerException ex){
                Log.e(TAG, "Failed to update Post["+post.get_ID()+"] due to: " + ex);
            } finally {
                if(db != null) {
                    db.close();
                }
            }
        }
        return success;
    }

    /**
     * delete a Post from database
     * @param context the calling activity context
     * @param post the Post to delete
     */
    public static boolean deletePost(Context context, CACHE post){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean success = false;
        if (db != null) {
            try {
                Log.i(TAG, "Updating Post["+post.get_ID()+"]...");
                // Removes every row with this post's ID, whatever its URL. As with updatePost,
                // true only means no NullPointerException occurred.
                db.delete(TABLE_NAME, COLUMN_ID + " = " + post.get_ID(), null);
                success = true;
            } catch (NullPointerException ex){
                Log.e(TAG, "Failed to update Post["+post.get_ID()+"] due to: " + ex);
            } finally {
                if(db != null) {
                    db.close();
                }
            }
        }
        return success;
    }

    public static boolean deletePosts(Context context){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean success = false;
        if (db != null) {
            try {
                // The always-true condition removes every cached row.
                db.delete(TABLE_NAME,"1 = 1", null);
                success = true;
            } catch (NullPointerException ex){
                // nothing deleted, report failure
            } finally {
                if(db != null) {
                    db.close();
                }
            }
        }
        return success;
    }

    /**
     * select all Posts from database
     * @param context the calling activity context
     */
    public static List<CACHE> selectPosts(Context context){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads the full table in cursor order; an empty table gives an empty list rather than
        // null.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        Log.i(TAG, "Loaded " + cursor.getCount() + " Posts...");
        List<CACHE> posts = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                posts.add(cursorToPost(cursor));
                cursor.moveToNext();
            }
            Log.i(TAG, "Posts loaded successfully.");
        }
        cursor.close();

        db.close();
        return posts;
    }


    /**
     * converts a Post curor to Post object
     * @param cursor a Post Cursor
     * @return the Post object
     */
    private static  CACHE cursorToPost(Cursor cursor){

        CACHE post = new CACHE();
        try {
            // A failed ID read is only printed, so the field keeps the default 0 and the remaining
            // columns still load.
            post.set_ID(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        post.set_URL(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        post.set_METHOD(cursor.getString(cursor.getColumnIndex(COLUMN_METHOD)));
        post.set_REQUEST(cursor.getString(cursor.getColumnIndex(COLUMN_REQUEST)));
        post.set_RESPONSE(cursor.getString(cursor.getColumnIndex(COLUMN_RESPONSE)));
        post.set_LDELETEFLAG(cursor.getInt(cursor.getColumnIndex(COLUMN_DELETEFLAG)));

        // Text written through _dateFormat parses back. A NULL column, left by an insert without a
        // date, fails the parse and yields a null date.
        String postDate =  cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
        try {
            post.set_LUPDATEDATE(_dateFormat.parse(postDate));
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse date " + postDate + " for Post " + post.get_ID());
            post.set_LUPDATEDATE(null);
        }
        return post;
    }

    /**
     * converts a Post object t ContentValues
     * @param post the Post object to convert
     * @return  the ContentValues object
     */
    private static ContentValues postToContentValues(CACHE post){

        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, post.get_ID());
        values.put(COLUMN_URL, post.get_URL());
        values.put(COLUMN_METHOD, post.get_METHOD());
        values.put(COLUMN_REQUEST, post.get_REQUEST());
        values.put(COLUMN_RESPONSE, post.get_RESPONSE());
        values.put(COLUMN_DELETEFLAG, post.get_LDELETEFLAG());
        // A null date is left out rather than written, so an insert leaves the column NULL and an
        // update keeps the old text.
        if (post.get_LUPDATEDATE() != null){
            values.put(COLUMN_DATE, _dateFormat.format(post.get_LUPDATEDATE()));
        }
        return values;
    }
}
