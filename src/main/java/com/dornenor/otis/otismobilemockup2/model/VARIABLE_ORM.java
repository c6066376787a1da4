/*
 * Keeps named string settings in a SQLite table through DatabaseWrapper, and each method opens and
 * closes its own database. The low-level methods insert, update and select rows, and cursorToPost
 * and postToContentValues convert between rows and VARIABLE objects. setVariable, setVariableInt,
 * getVariable, getVariableInt and getArray build on these: the setters look up a name first and
 * then update or insert, and the getters turn a missing entry into a default. The table has no
 * unique key, so one name can hold several rows, which getArray reads as a list.
 */
package com.dornenor.otis.otismobilemockup2.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornenor.otis.otismobilemockup2.infrastructure.DatabaseWrapper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class VARIABLE_ORM {
    private static final String TABLE_NAME = "VARIABLE";
    private static final String COLUMN_NAME = "VARNAME";
    private static final String COLUMN_NAME_TYPE = "TEXT";
    private static final String COLUMN_VALUE = "VARVALUE";
    private static final String COLUMN_VALUE_TYPE = "TEXT";
    private static final String COLUMN_DATE = "LUPDATEFLAG";
    private static final String COLUMN_DATE_TYPE = "TEXT";
    private static final String COLUMN_DELETEFLAG = "LDELETEFLAG";
    private static final String COLUMN_DELETEFLAG_TYPE = "INTEGER";

    public static final String SQL_CREATE_TABLE_VARIABLE =
            "CREATE TABLE " + TABLE_NAME + " (" +
                    COLUMN_NAME + " " + COLUMN_NAME_TYPE + "," +
                    COLUMN_VALUE + " " + COLUMN_VALUE_TYPE + "," +
                    COLUMN_DELETEFLAG + " " + COLUMN_DELETEFLAG_TYPE + "," +
                    COLUMN_DATE + " " + COLUMN_DATE_TYPE +
                    ")";
    public static final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    private static final SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",  Locale.ENGLISH);


    /**
     * insert post into the database
     * @param context the calling activity context
     * @param post the post to insert
     */
    public static void insertPost(Context context, VARIABLE post){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db;
        db = dbHelper.getWritableDatabase();
        ContentValues newPostValues = postToContentValues(post);
        // Always adds a row, even when the name already exists. setVariable looks the name up
        // first and calls this only when nothing is found.
        db.insert(TABLE_NAME, "null", newPostValues);
        db.close();
    }


    /**
     * select post by name column
     * @param context the calling activity context
     * @param postName the name of post to select
     * @return the selected Post
     */
    public static VARIABLE selectPostByName(Context context, String postName){
        // A null context yields null, which getVariable turns into an empty string and
        // getVariableInt into 0.
        if (context == null)
            return null;
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        VARIABLE post = null;
        if (db != null) {
            // Uses an exact, case-sensitive text match. When several rows share the name,
            // whichever the cursor yields first is returned.
            Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME
                    + " WHERE "+COLUMN_NAME+" = ?", new String[]{String.valueOf(postName)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                post = cursorToPost(cursor);
            }
            cursor.close();
            db.close();
        }
        return post;
    }

    public static List<VARIABLE> selectPostsByName(Context context, String postName) {
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<VARIABLE> result = new LinkedList<VARIABLE>();
        if (db != null) {
            // Reads only name and value, by positions 0 and 1, so the delete flag and date stay
            // unset. No match gives an empty list, never null.
            Cursor cursor = db.rawQuery("SELECT VARNAME,VARVALUE FROM " + TABLE_NAME
                    + " WHERE " + COLUMN_NAME + " = ?", new String[]{String.valueOf(postName)});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    VARIABLE variable = new VARIABLE();
                    variable.set_VARNAME(cursor.getString(0));
                    variable.set_VARVALUE(cursor.getString(1));
                    result.add(variable);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }
        return result;
    }

    /**
     * updates a Post in the database
     * @param context the calling activity context
     * @param post the Post to update
     */
    public static boolean updatePost(Context context, VARIABLE post){
        ContentValues newPostValues = postToContentValues(post);
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean success = false;
        if (db != null) {
            try {
                // Every row with this name is overwritten with the same value, flag and date, so
                // after setVariable on a multi-row name all its rows hold one value.
                db.update(TABLE_NAME, newPostValues, COLUMN_NAME + " = ?", new String[]{String.valueOf(post.get_VARNAME())});
                // True once update returns, even when no row matched.
                success = true;
            } catch (NullPointerException ex){
                // nothing updated, report failure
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
    public static List<VARIABLE> selectPosts(Context context){
        DatabaseWrapper dbHelper = new DatabaseWrapper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Reads the full table in cursor order; an empty table gives an empty list.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        List<VARIABLE> posts = new ArrayList<>();
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                posts.add(cursorToPost(cursor));
                cursor.moveToNext();
            }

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
    private static VARIABLE cursorToPost(Cursor cursor){
        VARIABLE post = new VARIABLE();
        post.set_VARNAME(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        post.set_VARVALUE(cursor.getString(cursor.getColumnIndex(COLUMN_VALUE)));
        post.set_LDELETEFLAG(cursor.getInt(cursor.getColumnIndex(COLUMN_DELETEFLAG)));
        String postDate =  cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
        try {
            // Parses the minute-precision text and rebuilds a java.sql.Date from its milliseconds.
            // A NULL date column or unparsable text gives a null date.
            post.set_LUPDATEDATE(new Date(_dateFormat.parse(postDate).getTime()));
        } catch (Exception e) {
            post.set_LUPDATEDATE(null);
        }
        return post;
    }

    /**
     * converts a Post object t ContentValues
     * @param post the Post object to convert
     * @return  the ContentValues object
     */
    private static ContentValues postToContentValues(VARIABLE post){

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, post.get_VARNAME());
        values.put(COLUMN_VALUE, post.get_VARVALUE());
        values.put(COLUMN_DELETEFLAG, post.get_LDELETEFLAG());
        // A null date is omitted, so inserts leave the column NULL and updates keep the stored
        // text.
        if (post.get_LUPDATEDATE() != null){
            values.put(COLUMN_DATE, _dateFormat.format(post.get_LUPDATEDATE()));
        }
        return values;
    }

    /**
     * Update-or-insert. For a name not yet stored, a new row is inserted with flag 0 and no date.
     * For a stored name, the fetched object is updated with the new value and keeps its flag and
     * date.
     */
    public static void setVariable(Context context, String name,String value){
        VARIABLE cachedata = selectPostByName(context,name);
        if (cachedata != null) {
            cachedata.set_VARVALUE(value);
            updatePost(context,cachedata);
        }
        else {
            insertPost(context,new VARIABLE(name,value));
        }
    }

    /**
     * Stores the number as decimal text, so setVariableInt(ctx, "n", -7) stores "-7" and
     * getVariableInt then returns -7.
     */
    public static void setVariableInt(Context context, String name,int value){
        VARIABLE cachedata = selectPostByName(context,name);
        if (cachedata != null) {
            cachedata.set_VARVALUE(String.valueOf(value));
            updatePost(context,cachedata);
        }
        else {
            insertPost(context, new VARIABLE(name, String.valueOf(value)));
        }
    }

    public static int getVariableInt(Context context, String name){
        VARIABLE cachedata = selectPostByName(context,name);
        if (cachedata != null) {
            // Integer.parseInt throws NumberFormatException when the stored text is not a decimal
            // int, for example a value written by setVariable or a null value. A missing name
            // returns 0.
            return Integer.parseInt(cachedata.get_VARVALUE());
        }
        else {
            return 0;
        }
    }

    public static String getVariable(Context context, String name){
        VARIABLE cachedata = selectPostByName(context,name);
        // A missing row and a null value both read as an empty string, so callers cannot tell
        // either from an empty stored value.
        if (cachedata != null && cachedata.get_VARVALUE() != null) {
            return  cachedata.get_VARVALUE();
        }
        else {
            return "";
        }
    }

    /**
     * Collects the values of every row with this name in cursor order; no rows give an empty list.
     */
    public static List<String> getArray(Context context, String name){
        List<VARIABLE> variables = selectPostsByName(context,name);
        List<String> result = new ArrayList<String>();
        if (variables != null  && variables.size()>0){
            for (int i = 0; i < variables.size();i++){
                result.add(variables.get(i).get_VARVALUE());
            }
        }
        return result;
    }
}
