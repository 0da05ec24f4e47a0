/*
 * Runs the Google sync screen end to end against a CalendarFeedServer. Each test starts its own
 * server, publishes its root in the calendar.feed.root system property before any screen is built,
 * and stops it afterward. Tests seed feed entries with put and local rows with Fixtures and
 * DatabaseHelper, then drive SyncActivity through signIn and Continue. Local Event, GarbageEvent
 * and Sync rows are then compared with the server's entries.
 */
package com.alrenix.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import com.alrenix.Fixtures;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.free.R;
import com.alrenix.menuActivity.Sync;
import com.alrenix.menuActivity.SyncWithExchange;
import com.alrenix.sync.device.SyncDeviceActivity;
import com.alrenix.sync.google.SyncActivity;
import com.alrenix.sync.google.model.EventEntry;
import com.alrenix.sync.google.model.Reminder;
import com.alrenix.sync.google.model.When;
import com.google.api.client.http.javanet.NetHttpTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;
import java.util.Map;

import stubs.CalendarFeedServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleSyncTest {

    private static final String USER = "walker@example.com";
    private final Context context = RuntimeEnvironment.getApplication();
    private CalendarFeedServer server;

    @Before
    public void startFeed() throws Exception {
        server = new CalendarFeedServer();
        System.setProperty("calendar.feed.root", server.root());
    }

    @After
    public void stopFeed() {
        server.stop();
    }

    /**
     * Wraps a title and body in an Atom entry declaring the Atom and gd namespaces, with fixed
     * Notes content. Both go in unescaped, so callers pass well-formed XML.
     */
    private static String entry(String title, String body) {
        return "<entry xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>"
                + "<title>" + title + "</title><content>Notes</content>" + body + "</entry>";
    }

    private void signIn() {
        // An account of another type is added first, so the sync has to pick the com.google one.
        // The token's value does not matter, since the server checks only the GoogleLogin header
        // prefix.
        shadowOf(AccountManager.get(context)).addAccount(new Account("walker", "com.example.chat"));
        Account account = new Account(USER, "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        AccountManager.get(context).setAuthToken(account, "cl", "secret-token");
    }

    /** Runs SyncActivity as a user would: Continue with the account, then waits for the sync. */
    private SyncActivity sync() throws Exception {
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        screen.findViewById(R.id.btnContinue).performClick();
        // The same bounded wait as in the device test: up to 200 rounds of 50 ms with the main
        // looper idled. It returns the screen whether or not it finished.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    @Test
    public void syncImportsExportsAndRemoves() throws Exception {
        signIn();
        server.put(USER, entry("Concert", "<gd:when startTime='2030-06-12T19:30:00.000Z' endTime='2030-06-12T21:00:00.000Z'>"
                + "<gd:reminder method='alert' minutes='7'/></gd:when><gd:where valueString='Hall'/>"));
        server.put(USER, entry("Yoga", "<gd:recurrence>DTSTART:20300603T073000\r\nDTEND:20300603T083000\r\n"
                + "RRULE:FREQ=WEEKLY;BYDAY=MO</gd:recurrence><gd:reminder method='alert' minutes='60'/>"));
        // gone is the entry's id, which the server also uses as its edit link. The UPDATE below
        // has no WHERE, so it runs while Gone is the only local row. After DeleteRecord(1, true),
        // the sync must remove that entry from the feed.
        String gone = server.put(USER, entry("Cancelled talk", "<gd:when startTime='2030-06-14T10:00:00.000Z' endTime='2030-06-14T11:00:00.000Z'/>"));
        Fixtures.event(context, "Gone", "2030-06-14", "10:00", 10301);
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET GoogleID = ?, Google = 1", new Object[]{gone});
        new DatabaseHelper(context).DeleteRecord(1, true);
        // A trash row pointing at an edit link the server does not hold, so a DELETE of it gets
        // 404. The row must still end with Google set to 1.
        new DatabaseHelper(context).getWritableDatabase().execSQL("INSERT INTO GarbageEvent (EventID, Title, Google, Device, Exchange, GoogleID)"
                + " VALUES (9, 'Deleted there too', 0, 0, 0, ?)", new Object[]{server.root() + "/999"});
        Fixtures.event(context, "Local plan", "2030-06-20", "09:00", 10310);

        SyncActivity screen = sync();

        assertEquals("Successfully Completed", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // [Where] is bracketed because WHERE is an SQL keyword. The imported entry must keep its
        // gd:where value.
        assertEquals("Concert|Hall|10310|10401|1", String.join("|", Fixtures.row(context,
                "SELECT Title, [Where], Reminder, Repeat, Google FROM Event WHERE Title = 'Concert'")));
        assertEquals("2030-06-03|07:30|08:30|10340|10410", String.join("|", Fixtures.row(context,
                "SELECT Date, Time, EndTime, Reminder, Repeat FROM Event WHERE Title = 'Yoga'")));
        Map<String, String> feed = server.entries();
        assertFalse(feed.containsKey(gone));
        assertEquals("1", Fixtures.row(context, "SELECT Google FROM GarbageEvent WHERE EventID = 9")[0]);
        String[] sent = Fixtures.row(context, "SELECT Google, GoogleID, GoogleEditLink FROM Event WHERE Title = 'Local plan'");
        assertEquals("1", sent[0]);
        assertTrue(feed.get(sent[1]).contains("Local plan"));
        assertTrue(feed.get(sent[1]).contains("minutes=\"10\""));
        // GoogleID and GoogleEditLink match because the server sets each new entry's edit link to
        // its id.
        assertEquals(sent[1], sent[2]);

        // With the server down, the import must fail with the toast below and leave the Sync
        // table's Google stamp at the value just written, so a failed run does not move it.
        server.stop();
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Sync SET Google = ?", new Object[]{"2026-01-01 00:00:00"});
        sync();
        assertEquals("Import Event: Unknown error", ShadowToast.getTextOfLatestToast());
        assertEquals("2026-01-01 00:00:00", Fixtures.row(context, "SELECT Google FROM Sync")[0]);

        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET Google = 0 WHERE Title = 'Local plan'");
        // The server is still stopped, so this direct export reaches nothing. It must return
        // 200200 and leave the earlier GoogleID in place.
        assertEquals(200200, new com.alrenix.sync.google.Sync().exportEvent(context, new NetHttpTransport(), new Account(USER, "com.google")));
        assertEquals(sent[1], Fixtures.row(context, "SELECT GoogleID FROM Event WHERE Title = 'Local plan'")[0]);
    }

    @Test
    public void allDayAndWeeklyEventsKeepTheirDayInAnyZoneAndLanguage() throws Exception {
        Fixtures.abroad("America/New_York", Locale.GERMANY, () -> {
            signIn();
            // Date-only start and end times mark an all-day entry, which must import on its own
            // date under this zone and locale.
            server.put(USER, entry("Independence Day", "<gd:when startTime='2030-07-04' endTime='2030-07-05'/>"));
            Fixtures.event(context, "Choir", "2030-06-18", "19:00", 10301, 10410);
            sync();
            assertEquals("2030-07-04", Fixtures.row(context, "SELECT Date FROM Event WHERE Title = 'Independence Day'")[0]);
            String choir = Fixtures.row(context, "SELECT GoogleID FROM Event WHERE Title = 'Choir'")[0];
            // Choir's local start is a Tuesday, so its exported rule must carry BYDAY=TU.
            assertTrue(server.entries().get(choir).contains("BYDAY=TU"));
        });

        // Two reminders added to an entry must both be kept, whether it is recurring (recurrence
        // set, no when) or single (when set).
        EventEntry weekly = new EventEntry();
        weekly.recurrence = "RRULE:FREQ=WEEKLY";
        weekly.addReminder(new Reminder());
        weekly.addReminder(new Reminder());
        assertEquals(2, weekly.getReminders().size());
        EventEntry once = new EventEntry();
        once.when = new When();
        once.addReminder(new Reminder());
        once.addReminder(new Reminder());
        assertEquals(2, once.getReminders().size());
    }

    @Test
    public void withNoAccountTheScreenClosesAfterItsNotice() {
        SyncActivity screen = Robolectric.buildActivity(SyncActivity.class).setup().get();
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Account is not configured"));
    }

    @Test
    public void syncMenuOpensEachScreenAndTheExchangeFormCloses() {
        Sync menu = Robolectric.buildActivity(Sync.class).setup().get();
        int[] buttons = {R.id.btnGoogle, R.id.btnDevice, R.id.btnExchange};
        Class<?>[] screens = {SyncActivity.class, SyncDeviceActivity.class, SyncWithExchange.class};
        for (int i = 0; i < buttons.length; i++) {
            // Checking right after each click pairs every button with the screen at the same index
            // of screens.
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        SyncWithExchange exchange = Robolectric.buildActivity(SyncWithExchange.class).setup().get();
        exchange.findViewById(R.id.btnContinue).performClick();
        assertTrue(exchange.isFinishing());
        exchange = Robolectric.buildActivity(SyncWithExchange.class).setup().get();
        exchange.findViewById(R.id.btnCancel).performClick();
        assertTrue(exchange.isFinishing());
    }
}
