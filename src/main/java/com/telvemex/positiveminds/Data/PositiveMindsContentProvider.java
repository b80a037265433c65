/*
 * Answers read queries and one favourite-toggle update on the app's SQLite database, chosen by
 * content URI. buildUriMatcher maps each authority/path pattern to an int code once, when the
 * class loads. query and update switch on that code, read any id from a fixed path segment, and
 * run SQL against a database opened from the helper that onCreate builds. The thought queries join
 * Thoughts to Authors and alias every column back to its contract name, so callers read the same
 * column names whichever branch produced the cursor. A URI with no registered pattern throws
 * UnsupportedOperationException.
 */
package com.telvemex.positiveminds.Data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.telvemex.positiveminds.Data.PositiveMindsContract.Authors;
import com.telvemex.positiveminds.Data.PositiveMindsContract.Moods;
import com.telvemex.positiveminds.Data.PositiveMindsContract.Thoughts;

import static com.telvemex.positiveminds.Data.PositiveMindsContract.AUTHORITY;
import static com.telvemex.positiveminds.Data.PositiveMindsContract.PATH_AUTHORS;
import static com.telvemex.positiveminds.Data.PositiveMindsContract.PATH_MOODS;
import static com.telvemex.positiveminds.Data.PositiveMindsContract.PATH_THOUGHTS;

/**
 * Content Provider for PositiveMinds App
 */

public class PositiveMindsContentProvider extends ContentProvider {

    //Match codes for query and update URIs
    public static final int MOODS = 100;
    public static final int MOODS_ID = 101;
    /**
     * The hundreds digit groups the codes by table: 1xx for Moods, 2xx for Thoughts and 3xx for
     * Authors paths.
     */
    public static final int THOUGHTS = 200;
    public static final int THOUGHTS_BASED_ON_THOUGHT_ID = 201;
    public static final int THOUGHTS_BASED_ON_MOOD_ID = 202;
    public static final int THOUGHTS_BASED_ON_NOTIFICATION = 203;
    public static final int AUTHORS = 300;
    /**
     * This code is registered on the Authors path, but its query returns thoughts written by the
     * author whose id is in the URI.
     */
    public static final int THOUGHTS_BASED_ON_AUTHORS_ID = 301;

    /**
     * Built once and shared by every instance; the int codes it uses are compile-time constants,
     * so they are set before this initializer runs.
     */
    public static final UriMatcher sUriMatcher = buildUriMatcher();

    public static final UriMatcher buildUriMatcher () {

        // NO_MATCH is what match() returns for the bare authority or any unregistered path, which
        // sends both query and update to their throwing default branch.
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        //Adding URIs to Matcher
        uriMatcher.addURI(AUTHORITY, PATH_MOODS, MOODS);
        // "#" matches only a numeric segment, so Moods/5 maps to MOODS_ID while Moods/abc matches
        // nothing.
        uriMatcher.addURI(AUTHORITY, PATH_MOODS + "/#", MOODS_ID);

        uriMatcher.addURI(AUTHORITY, PATH_THOUGHTS, THOUGHTS);
        // The literal middle segment picks the code and the number sits at path segment index 2;
        // for example Thoughts/moodBased/3 splits into [Thoughts, moodBased, 3].
        uriMatcher.addURI(AUTHORITY, PATH_THOUGHTS + "/favUpdate/#", THOUGHTS_BASED_ON_THOUGHT_ID);
        uriMatcher.addURI(AUTHORITY, PATH_THOUGHTS + "/moodBased/#", THOUGHTS_BASED_ON_MOOD_ID);
        uriMatcher.addURI(AUTHORITY, PATH_THOUGHTS + "/notification/#", THOUGHTS_BASED_ON_NOTIFICATION);

        uriMatcher.addURI(AUTHORITY, PATH_AUTHORS, AUTHORS);
        // Here the number is at segment index 1; for example Authors/8 splits into [Authors, 8].
        uriMatcher.addURI(AUTHORITY, PATH_AUTHORS + "/#", THOUGHTS_BASED_ON_AUTHORS_ID);

        return uriMatcher;

    }


    /**
     * Set in onCreate; query and update both open their databases through this one helper.
     */
    private PositiveMindsDbHelper mPositiveMindsDbHelper;


    @Override
    public boolean onCreate() {
        Context cntxt = getContext();
        mPositiveMindsDbHelper = new PositiveMindsDbHelper(cntxt);

        // Returning true tells the system the provider loaded.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        //Get access to the database in read only mode
        SQLiteDatabase db = mPositiveMindsDbHelper.getReadableDatabase();

        int match = sUriMatcher.match(uri);

        Cursor returnCursor;

        switch (match) {

            case MOODS:
                // Ignores the caller's projection, selection and sort order. It returns every mood
                // except the one with Id 12, sorted by mood name.
                String query = "SELECT * FROM " + Moods.TABLE_NAME_MOODS + " WHERE " + Moods.COLUMN_ID + " <> 12 ORDER BY " + Moods.COLUMN_MOODS;
                returnCursor = db.rawQuery(query , null);
                break;
            case MOODS_ID:
                // The caller's arguments are passed through unchanged; the id in the URI is not
                // added to the selection, so the caller's selection alone decides the rows.
                returnCursor = db.query(
                        Moods.TABLE_NAME_MOODS,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case THOUGHTS_BASED_ON_MOOD_ID:
                // The mood id is bound through the ? placeholder rather than joined into the SQL
                // text.
                String mood_id = uri.getPathSegments().get(2);
                // LEFT JOIN keeps a thought that has no matching author, with AuthorName null.
                // Thoughts whose AuthorsId is 17 are left out, and results are sorted by thought
                // text.
                returnCursor = db.rawQuery("SELECT T." + Thoughts.COLUMN_THOUGHT_ID +
                        " AS " + Thoughts.COLUMN_THOUGHT_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT +
                        " AS " + Thoughts.COLUMN_THOUGHT + "," +
                        "T." + Thoughts.COLUMN_AUTHORS_ID +
                        " AS " + Thoughts.COLUMN_AUTHORS_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IMAGE_URL +
                        " AS " + Thoughts.COLUMN_THOUGHT_IMAGE_URL + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE +
                        " AS " + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + "," +
                        "A." + Authors.COLUMN_AUTHORS_NAME +
                        " AS " + Authors.COLUMN_AUTHORS_NAME + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_SOURCE +
                        " AS " + Thoughts.COLUMN_THOUGHT_SOURCE + "," +
                        "T." + Thoughts.COLUMN_MOODS_ID +
                        " AS " + Thoughts.COLUMN_MOODS_ID +
                        " FROM " + Thoughts.TABLE_NAME_THOUGHTS + " T LEFT JOIN " + Authors.TABLE_NAME_AUTHORS + " A" +
                        " ON " + "T." + Thoughts.COLUMN_AUTHORS_ID + "=" + "A." + Authors.COLUMN_AUTHORS_ID +
                        " WHERE " + "T." + Thoughts.COLUMN_MOODS_ID + " = ?" +
                        " AND " + "T." + Thoughts.COLUMN_AUTHORS_ID + " <> 17" +
                        " ORDER BY " + "T." + Thoughts.COLUMN_THOUGHT,
                        new String[] {mood_id});
                break;
            case THOUGHTS_BASED_ON_NOTIFICATION:
                // Segment 2 holds the thought id; for example Thoughts/notification/42 yields
                // "42".
                String notificationThoughtId = uri.getPathSegments().get(2);
                // INNER JOIN drops the row if the thought has no matching author, which gives an
                // empty cursor. Filtering on the thought id returns only rows for that id, with
                // IsShownAsNotification exposed under the alias NotificationCount.
                returnCursor = db.rawQuery("SELECT T." + Thoughts.COLUMN_THOUGHT_ID +
                        " AS " + Thoughts.COLUMN_THOUGHT_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT +
                        " AS " + Thoughts.COLUMN_THOUGHT + "," +
                        "T." + Thoughts.COLUMN_AUTHORS_ID +
                        " AS " + Thoughts.COLUMN_AUTHORS_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IMAGE_URL +
                        " AS " + Thoughts.COLUMN_THOUGHT_IMAGE_URL + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE +
                        " AS " + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + "," +
                        "A." + Authors.COLUMN_AUTHORS_NAME +
                        " AS " + Authors.COLUMN_AUTHORS_NAME + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_SOURCE +
                        " AS " + Thoughts.COLUMN_THOUGHT_SOURCE + "," +
                        "T." + Thoughts.COLUMN_MOODS_ID +
                        " AS " + Thoughts.COLUMN_MOODS_ID + "," +
                        "T.IsShownAsNotification AS NotificationCount" +
                        " FROM " + Thoughts.TABLE_NAME_THOUGHTS + " T INNER JOIN " + Authors.TABLE_NAME_AUTHORS + " A" +
                        " ON " + "T." + Thoughts.COLUMN_AUTHORS_ID + "=" + "A." + Authors.COLUMN_AUTHORS_ID +
                        " WHERE " + "T." + Thoughts.COLUMN_THOUGHT_ID + "  = ?" +
                        " ORDER BY " + "T.IsShownAsNotification ",
                        new String[] {notificationThoughtId});
                break;
            case THOUGHTS:
                // Only thoughts with IsFavourite = 1 are returned. LEFT JOIN keeps favourites that
                // have no author, and the caller's selection arguments are ignored.
                String queryFav = "SELECT T." + Thoughts.COLUMN_THOUGHT_ID +
                        " AS " + Thoughts.COLUMN_THOUGHT_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT +
                        " AS " + Thoughts.COLUMN_THOUGHT + "," +
                        "T." + Thoughts.COLUMN_AUTHORS_ID +
                        " AS " + Thoughts.COLUMN_AUTHORS_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IMAGE_URL +
                        " AS " + Thoughts.COLUMN_THOUGHT_IMAGE_URL + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE +
                        " AS " + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + "," +
                        "A." + Authors.COLUMN_AUTHORS_NAME +
                        " AS " + Authors.COLUMN_AUTHORS_NAME + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_SOURCE +
                        " AS " + Thoughts.COLUMN_THOUGHT_SOURCE + "," +
                        "T." + Thoughts.COLUMN_MOODS_ID +
                        " AS " + Thoughts.COLUMN_MOODS_ID +
                        " FROM " + Thoughts.TABLE_NAME_THOUGHTS + " T LEFT JOIN " + Authors.TABLE_NAME_AUTHORS + " A" +
                        " ON " + "T." + Thoughts.COLUMN_AUTHORS_ID + "=" + "A." + Authors.COLUMN_AUTHORS_ID +
                        " WHERE " +
                        "T." + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + " = 1" +
                        " ORDER BY " + "T." + Thoughts.COLUMN_THOUGHT;
                returnCursor = db.rawQuery(queryFav, null);
                // dumpCursorToString reads the whole result, so every favourites query writes all
                // of its rows to the debug log.
                Log.d("TAG5", DatabaseUtils.dumpCursorToString(returnCursor));
                break;
            case AUTHORS:
                // Lists authors whose IsVisible is non-zero, sorted by name; any caller arguments
                // are ignored.
                String queryAuthor = "SELECT * FROM " + Authors.TABLE_NAME_AUTHORS + " WHERE " + Authors.COLUMN_AUTHORS_IS_VISIBLE + " <> 0 " + " ORDER BY " + Authors.COLUMN_AUTHORS_NAME;
                returnCursor = db.rawQuery(queryAuthor, null);
                break;
            case THOUGHTS_BASED_ON_AUTHORS_ID:
                String authors_id = uri.getPathSegments().get(1);
                // INNER JOIN keeps only thoughts whose author row exists. Because of the extra <>
                // 17 condition, a request for author id 17 always returns an empty cursor.
                returnCursor = db.rawQuery("SELECT T." + Thoughts.COLUMN_THOUGHT_ID +
                        " AS " + Thoughts.COLUMN_THOUGHT_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT +
                        " AS " + Thoughts.COLUMN_THOUGHT + "," +
                        "T." + Thoughts.COLUMN_AUTHORS_ID +
                        " AS " + Thoughts.COLUMN_AUTHORS_ID + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IMAGE_URL +
                        " AS " + Thoughts.COLUMN_THOUGHT_IMAGE_URL + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE +
                        " AS " + Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + "," +
                        "A." + Authors.COLUMN_AUTHORS_NAME +
                        " AS " + Authors.COLUMN_AUTHORS_NAME + "," +
                        "T." + Thoughts.COLUMN_THOUGHT_SOURCE +
                        " AS " + Thoughts.COLUMN_THOUGHT_SOURCE + "," +
                        "T." + Thoughts.COLUMN_MOODS_ID +
                        " AS " + Thoughts.COLUMN_MOODS_ID +
                        " FROM " + Thoughts.TABLE_NAME_THOUGHTS + " T INNER JOIN " + Authors.TABLE_NAME_AUTHORS + " A" +
                        " ON " + "T." + Thoughts.COLUMN_AUTHORS_ID + "=" + "A." + Authors.COLUMN_AUTHORS_ID +
                        " WHERE " + "T." + Thoughts.COLUMN_AUTHORS_ID + " = ?" +
                        " AND " + "T." + Thoughts.COLUMN_AUTHORS_ID + " <> 17" +
                        " ORDER BY " + "T." + Thoughts.COLUMN_THOUGHT,
                        new String[]{authors_id});
                break;
            default:{
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }

        return returnCursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A writable database is needed because this branch runs an UPDATE statement.
        SQLiteDatabase db = mPositiveMindsDbHelper.getWritableDatabase();

        int match = sUriMatcher.match(uri);

        int favouriteValue;
        Cursor cursor;

        switch (match) {
            case THOUGHTS_BASED_ON_THOUGHT_ID:

                // For example Thoughts/favUpdate/42 gives thought id "42" at segment index 2.
                String thoughtId = uri.getPathSegments().get(2);
                // The caller must put FavouriteValue as a String holding an integer. Another type
                // fails the cast with ClassCastException, and non-numeric text makes parseInt
                // throw NumberFormatException.
                String value = (String) values.get("FavouriteValue");

                //Toggle the favourite flag
                favouriteValue = Integer.parseInt(value);
                // The value passed in is the current flag, and the row gets its opposite: "0"
                // becomes 1, and "1" or any other number becomes 0.
                if (favouriteValue == 0)
                    favouriteValue = 1;
                else
                    favouriteValue = 0;

                cursor = db.rawQuery("UPDATE " + Thoughts.TABLE_NAME_THOUGHTS + " SET " +
                                Thoughts.COLUMN_THOUGHT_IS_FAVOURITE + " = ?" +
                                " WHERE " + Thoughts.COLUMN_THOUGHT_ID + " = ? ",
                        new String[]{Integer.toString(favouriteValue), thoughtId});
                //rawQuery only runs the statement once the cursor is moved
                cursor.moveToFirst();
                // Closing the cursor after moving it releases the statement once the write has
                // run.
                cursor.close();
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Callers get 0 here whether or not a row was changed.
        return 0;
    }

}
