/*
 * Each call takes the Uri's first path segment as the table name and passes selection, projection
 * and values unchanged to SQLite.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the device's calendar content provider (authority com.android.calendar), which
 * Robolectric lacks: the calendars, events and reminders tables in SQLite, with the columns that
 * the app's device sync queries, inserts and deletes. Inserts answer the new row's Uri. A run
 * registers it with Robolectric.setupContentProvider.
 */
public class CalendarProviderStub extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar-provider-stub", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, selected INTEGER)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
                        + " originalEvent TEXT, title TEXT, allDay INTEGER DEFAULT 0, eventStatus INTEGER DEFAULT 0,"
                        + " dtstart INTEGER, duration TEXT, dtend INTEGER, description TEXT, eventLocation TEXT,"
                        + " rrule TEXT, hasAlarm INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, htmlUri TEXT,"
                        + " visibility INTEGER, transparency INTEGER)");
                db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
                        + " method INTEGER, minutes INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        // Any id after the table name is ignored, so events/5 reaches every row the selection
        // matches, whereas the real calendar provider limits such a Uri to that row.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insertOrThrow(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the app's sync never updates in place");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
