/*
 * Checks that TimeAlarm turns reminders due in the current minute into notifications and opens
 * ShowAlert, and that ShowAlert and ShowAlert_old react to their buttons. dueEvent stores events
 * whose reminder falls in the current minute, setUp keeps each test clear of a minute boundary,
 * and fire runs the alarm receiver directly and returns every notification posted so far.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Stores an event whose "10 minutes before" reminder falls in the current minute, days earlier. */
    static void dueEvent(Context context, String title, int daysEarlier, long repeat) {
        // Example: at 14:03:20 the start is 14:13:21, stored as "14:13", and ten minutes before
        // that is 14:03, the current minute; the date is then moved back by daysEarlier.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.SECOND, 1);
        start.add(Calendar.MINUTE, 10);
        start.add(Calendar.DATE, -daysEarlier);
        Fixtures.event(context, title, new SimpleDateFormat("yyyy-MM-dd").format(start.getTime()),
                new SimpleDateFormat("HH:mm").format(start.getTime()), 10310, repeat);
    }

    static void dueEvent(Context context, String title) {
        dueEvent(context, title, 0, 10401);
    }

    /** Keeps clear of a minute's end, so that storing and firing fall in the same minute. */
    @Before
    public void setUp() throws InterruptedException {
        // At second 57, for example, it sleeps 4 seconds and resumes at second 1 of the next
        // minute.
        int second = Calendar.getInstance().get(Calendar.SECOND);
        if (second >= 55)
            Thread.sleep((61 - second) * 1000L);
        SysSetting.AlertType = 0;
        // Every media source reports a 500 ms length, so the shadow players can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * The shadow NotificationManager keeps all notifications, so a second call returns the first
     * call's ones as well.
     */
    private List<Notification> fire() {
        new TimeAlarm().onReceive(context, new Intent(context, TimeAlarm.class));
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void dueRemindersPostANotificationEachAndOpenTheAlert() throws InterruptedException {
        dueEvent(context, "Meeting");
        // Of the three due reminders, only the current one and the three-days-earlier one with
        // repeat 10405 are expected to post; neither the one with 10401 nor the event 40 minutes
        // ahead is.
        dueEvent(context, "Standup", 3, 10405);
        dueEvent(context, "Old one-off", 3, 10401);
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MINUTE, 40);
        Fixtures.event(context, "Later", new SimpleDateFormat("yyyy-MM-dd").format(later.getTime()),
                new SimpleDateFormat("HH:mm").format(later.getTime()), 10310);

        List<Notification> posted = fire();
        assertEquals(2, posted.size());
        // IDs follow the order of storing, so Meeting is 1 and Standup 2.
        assertEquals("1", shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("EventID"));
        assertEquals("2", shadowOf(posted.get(1).contentIntent).getSavedIntent().getStringExtra("EventID"));

        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShowAlert screen = Robolectric.buildActivity(ShowAlert.class, alert).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listEvent);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Meeting", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtEventTitle)).getText().toString());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("EventID"));
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        // The alert screen's worker threads are found by class name and must end within two
        // seconds of the OK click.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().equals(ShowAlert.class.getName() + "$ProsseccThread")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
    }

    @Test
    public void showAlertWithNothingDueOpensMain() {
        // With no fired events stored, ShowAlert finishes at once and opens Main.
        TimeAlarm.ObjArray = null;
        ShowAlert screen = Robolectric.buildActivity(ShowAlert.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Main.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oldAlertShowsThePickedEvent() {
        dueEvent(context, "First");
        dueEvent(context, "Second");
        fire();
        // RecordNum counts from 0 among the fired events, so "1" picks the second one stored.
        ShowAlert_old screen = Robolectric.buildActivity(ShowAlert_old.class,
                new Intent(context, ShowAlert_old.class).putExtra("RecordNum", "1")).setup().get();
        assertEquals("Second", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        ShadowMediaPlayer player = shadowOf(screen.mediaplay);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());
        // The OK click must both finish the screen and release the player.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
