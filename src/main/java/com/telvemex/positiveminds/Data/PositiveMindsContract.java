/*
 * Holds the names shared by the content provider and the SQLite schema: the provider authority,
 * the URI path segments, and the table and column names of the Moods, Thoughts and Authors tables.
 * BASE_CONTENT_URI is built from the authority, and each nested class appends its own path to make
 * its CONTENT_URI. The provider's matcher registers these same path constants, so renaming a path
 * changes which URIs it accepts.
 */
package com.telvemex.positiveminds.Data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Defines table and column names for PositiveMinds Database
 */

public class PositiveMindsContract {

    /**
     * AUTHORITY is a compile-time constant, so reading it here, before its declaration, still gets
     * the full string and not null.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + PositiveMindsContract.AUTHORITY );
    public static final String AUTHORITY = "com.telvemex.positiveminds";
    /**
     * Each path segment is spelled the same as its table name, but the two are separate constants
     * and can be changed independently.
     */
    public static final String PATH_MOODS = "Moods";
    public static final String PATH_THOUGHTS = "Thoughts";
    public static final String PATH_AUTHORS = "Authors";

    //An empty constructor to restrict the instantiation of this class
    private PositiveMindsContract() {}

    /**
     * BaseColumns contributes the _ID and _COUNT names, but these tables key their rows by the Id
     * column instead.
     */
    public static final class Moods implements BaseColumns {
        public static final String TABLE_NAME_MOODS = "Moods" ;
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MOODS).build();
        public static final String COLUMN_ID = "Id";
        public static final String COLUMN_MOODS = "Mood";
        public static final String COLUMN_MOODS_IMAGE_URL = "MoodsImageURL";
    }

    public static final class Thoughts implements BaseColumns {

        public static final String TABLE_NAME_THOUGHTS = "Thoughts";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_THOUGHTS).build();
        public static final String COLUMN_THOUGHT = "Thought";
        public static final String COLUMN_THOUGHT_IMAGE_URL = "ThoughtBackgroundImage";
        public static final String COLUMN_AUTHORS_ID = "AuthorsId";
        /**
         * Thoughts and Authors both name their key column Id, so the joined queries qualify every
         * column with a T. or A. alias.
         */
        public static final String COLUMN_THOUGHT_ID = "Id";
        public static final String COLUMN_MOODS_ID = "MoodsId";
        public static final String COLUMN_THOUGHT_SOURCE = "Source";
        public static final String COLUMN_THOUGHT_IS_FAVOURITE = "IsFavourite";

    }

    public static final class Authors implements BaseColumns {

        public static final String TABLE_NAME_AUTHORS = "Authors";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_AUTHORS).build();
        public static final String COLUMN_AUTHORS_NAME = "AuthorName";
        public static final String COLUMN_AUTHORS_IMAGE_URL = "ImageURL";
        public static final String COLUMN_AUTHORS_ID = "Id";
        public static final String COLUMN_AUTHORS_FIELD_ID = "Field";
        /**
         * The authors listing shows only rows whose value here is non-zero.
         */
        public static final String COLUMN_AUTHORS_IS_VISIBLE = "IsVisible";

    }

}
