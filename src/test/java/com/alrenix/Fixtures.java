package com.alrenix;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.db.Task;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stored rows that the tests start from, written through the app's own DatabaseHelper.
 */
public class Fixtures {

    /** Today as the Event and Task tables store dates. */
    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static void event(Context context, String title, String date, String time, long reminder) {
        event(context, title, date, time, reminder, 10401);
    }

    public static void event(Context context, String title, String date, String time, long reminder, long repeat) {
        Event event = new Event();
        event.set_TITLE(title);
        event.set_DATE(date);
        event.set_STARTTIME(time);
        event.set_ENDTIME(time);
        event.set_REMINDERID(reminder);
        event.set_REPEATID(repeat);
        new DatabaseHelper(context).InsertEvents(event);
    }

    public static void task(Context context, String title, String time, String date, int important, int completed) {
        Task task = new Task();
        task.set_TITLE(title);
        task.set_TIME(time);
        task.set_DATE(date);
        task.set_ISIMPORTANT(important);
        task.set_ISCOMPLETE(completed);
        new DatabaseHelper(context).InsertTask(task);
    }

    /** A test's steps, which may throw. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the given time zone and language as the defaults, then puts both back. */
    public static void abroad(String zone, Locale locale, Steps steps) throws Exception {
        TimeZone oldZone = TimeZone.getDefault();
        Locale oldLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        Locale.setDefault(locale);
        try {
            steps.run();
        } finally {
            TimeZone.setDefault(oldZone);
            Locale.setDefault(oldLocale);
        }
    }

    /** The first row that the query returns, as text, or no values. */
    public static String[] row(Context context, String sql) {
        DatabaseHelper db = new DatabaseHelper(context);
        Cursor cursor = db.getReadableDatabase().rawQuery(sql, null);
        String[] values = new String[0];
        if (cursor.moveToFirst()) {
            values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++)
                values[i] = cursor.getString(i);
        }
        cursor.close();
        db.close();
        return values;
    }
}
