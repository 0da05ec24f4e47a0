/*
 * Exercises the device-calendar sync screen against CalendarProviderStub, which each test
 * registers under the platform calendar authority. The helpers write calendar, event and reminder
 * rows through the ContentResolver, and local events go in through Fixtures and DatabaseHelper.
 * SyncDeviceActivity is then built and, where needed, driven by tapping Continue and pumping the
 * main looper until it finishes. Assertions read both sides back: local Event rows through
 * Fixtures.row and provider rows through deviceRow.
 */
package com.alrenix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alrenix.Fixtures;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.free.R;
import com.alrenix.sync.device.SyncDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import stubs.CalendarProviderStub;

@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTest {

    private static final Uri CALENDARS = Uri.parse("content://com.android.calendar/calendars");
    private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");
    private static final Uri REMINDERS = Uri.parse("content://com.android.calendar/reminders");
    private final Context context = RuntimeEnvironment.getApplication();
    private ContentResolver resolver;

    @Before
    public void registerProvider() {
        // Runs before each test, so the URIs above resolve to the stub when either the helpers or
        // the screen query them.
        Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
        resolver = context.getContentResolver();
    }

    /**
     * Inserts a provider event in calendar 1 and, only when minutes is positive, a reminder row
     * tied to it. It returns the new event id so local rows can be linked to it or its removal
     * checked.
     */
    private long deviceEvent(String title, String start, long minutes, String rrule, String duration, int allDay) throws Exception {
        ContentValues event = new ContentValues();
        event.put("calendar_id", 1);
        event.put("title", title);
        // The start is parsed in the JVM's default zone, and the end is fixed one hour (3600000
        // ms) later, so a 09:15 start gives the 10:15 end the Dentist assertion expects.
        event.put("dtstart", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime());
        event.put("dtend", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start).getTime() + 3600000L);
        event.put("rrule", rrule);
        event.put("duration", duration);
        event.put("allDay", allDay);
        event.put("hasAlarm", minutes > 0 ? 1 : 0);
        // The id is the last path segment of the returned row URI, so the provider must answer
        // with a URI ending in the numeric id or parseLong throws.
        long id = Long.parseLong(resolver.insert(EVENTS, event).getLastPathSegment());
        if (minutes > 0) {
            ContentValues reminder = new ContentValues();
            reminder.put("event_id", id);
            reminder.put("minutes", minutes);
            resolver.insert(REMINDERS, reminder);
        }
        return id;
    }

    private void selectedCalendar() {
        ContentValues calendar = new ContentValues();
        calendar.put("name", "Personal");
        calendar.put("selected", 1);
        resolver.insert(CALENDARS, calendar);
    }

    /** Taps Continue and waits for the sync to close the screen. */
    private static void continueSync(SyncDeviceActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btnContinue).performClick();
        // Polls at most 200 times at 50 ms, about ten seconds, idling the main looper each round
        // so that work posted to it, such as the toast and finish, can run. If the screen never
        // finishes, it just returns and the later assertions fail.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Projects the single column named by sql for the event with the given title. Only the first
     * matching row is read, so titles used with it are unique.
     */
    private String deviceRow(String sql, String... args) {
        Cursor cursor = resolver.query(EVENTS, new String[]{sql}, "title=?", args, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void continueImportsExportsAndRemovesThroughTheProvider() throws Exception {
        selectedCalendar();
        deviceEvent("Dentist", "2030-06-12 09:15", 7, null, null, 0);
        // A weekly rule with an RFC 5545 duration of 2700 s instead of an end: 18:00 plus 45
        // minutes must import as the 18:45 end asserted below.
        deviceEvent("Swim", "2030-06-10 18:00", 0, "FREQ=WEEKLY;BYDAY=MO", "P2700S", 0);
        deviceEvent("Holiday", "2030-06-14 00:00", 0, null, null, 1);
        long gone = deviceEvent("Gone", "2030-06-20 08:00", 0, null, null, 0);
        Fixtures.event(context, "Gone", "2030-06-20", "08:00", 10301);
        // The UPDATE has no WHERE, so it must run while Gone is the only local row. It links that
        // row to the provider event, and DeleteRecord(1, true) is then applied to it as local row
        // 1, after which the sync must remove the provider event.
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET DeviceID = ?, Device = 1", new Object[]{String.valueOf(gone)});
        new DatabaseHelper(context).DeleteRecord(1, true);
        Fixtures.event(context, "Book club", "2030-06-18", "19:00", 10355, 10405);
        // A 19:00 start with a 20:00 end is what must export as the P3600S duration asserted
        // below.
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET EndTime = '20:00' WHERE Title = 'Book club'");

        SyncDeviceActivity screen = Robolectric.buildActivity(SyncDeviceActivity.class).setup().get();
        assertEquals("Sync with 'Personal'", ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        continueSync(screen);

        assertEquals("Successfully Sync", ShadowToast.getTextOfLatestToast());
        assertEquals("2030-06-12|09:15|10:15|10310|10401|1", String.join("|", Fixtures.row(context,
                "SELECT Date, Time, EndTime, Reminder, Repeat, Device FROM Event WHERE Title = 'Dentist'")));
        assertEquals("18:00|18:45|10410", String.join("|", Fixtures.row(context,
                "SELECT Time, EndTime, Repeat FROM Event WHERE Title = 'Swim'")));
        assertEquals("00:00|00:00", String.join("|", Fixtures.row(context, "SELECT Time, EndTime FROM Event WHERE Title = 'Holiday'")));
        String deviceId = Fixtures.row(context, "SELECT DeviceID FROM Event WHERE Title = 'Book club'")[0];
        // The exported local row must hold the provider's _id as its DeviceID, which the reminder
        // lookup below then uses as event_id.
        assertEquals(deviceId, deviceRow("_id", "Book club"));
        assertEquals("FREQ=DAILY;WKST=MO|P3600S", deviceRow("rrule", "Book club") + "|" + deviceRow("duration", "Book club"));
        Cursor reminder = resolver.query(REMINDERS, new String[]{"minutes"}, "event_id=?", new String[]{deviceId}, null);
        assertTrue(reminder.moveToFirst());
        assertEquals(240, reminder.getInt(0));
        reminder.close();
        Cursor removed = resolver.query(EVENTS, new String[]{"_id"}, "_id=?", new String[]{String.valueOf(gone)}, null);
        assertEquals(0, removed.getCount());
        removed.close();
    }

    @Test
    public void allDayAndWeeklyEventsKeepTheirDayInAnyZoneAndLanguage() throws Exception {
        Fixtures.abroad("America/New_York", Locale.GERMANY, () -> {
            selectedCalendar();
            ContentValues holiday = new ContentValues();
            holiday.put("calendar_id", 1);
            holiday.put("title", "Holiday");
            holiday.put("dtstart", 1909353600000L);
            holiday.put("dtend", 1909353600000L + 86400000L);
            holiday.put("allDay", 1);
            resolver.insert(EVENTS, holiday);
            Fixtures.event(context, "Fair", "2030-06-20", "00:00", 10301);
            Fixtures.event(context, "Choir", "2030-06-18", "19:00", 10301, 10410);

            continueSync(Robolectric.buildActivity(SyncDeviceActivity.class).setup().get());

            assertEquals("2030-07-04", Fixtures.row(context, "SELECT Date FROM Event WHERE Title = 'Holiday'")[0]);
            assertEquals("1|1908144000000", deviceRow("allDay", "Fair") + "|" + deviceRow("dtstart", "Fair"));
            // Choir's local start falls on a Tuesday, so the exported weekly rule must use the RFC
            // 5545 code TU whatever the locale's day names are.
            assertTrue(deviceRow("rrule", "Choir").contains("BYDAY=TU"));
        });
    }

    @Test
    public void withNoSelectedCalendarTheScreenSaysSoAndCloses() {
        SyncDeviceActivity screen = Robolectric.buildActivity(SyncDeviceActivity.class).setup().get();
        // No calendar was inserted, so setup alone shows this notice and finishes the screen, with
        // no tap on Continue.
        assertEquals("Device calendar not found", ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        assertTrue(screen.isFinishing());
    }
}
