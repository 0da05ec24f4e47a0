/*
 * Drives the day screen, the day popup and DatabaseHelper's hour query with events stored through
 * Fixtures. The day screen has one row per hour with two note columns, opens the popup for an hour
 * on click and changes day on a horizontal swipe; the popup lists a day's events, repeating ones
 * included, and steps a day at a time with its buttons. withDate puts the date under the same
 * extra key that CalendarView's buttons use.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DayViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The key is bean.getDate() and the value is in dd/MM/yyyy form.
     */
    static Intent withDate(Context context, Class<?> screen, String date) {
        return new Intent(context, screen).putExtra(new Bean().getDate(), date);
    }

    @Test
    public void dayScreenPutsEventsInTheirHalfHourAndSwipesToTheNextDay() {
        Fixtures.event(context, "Early", "2030-06-12", "09:10", 10301);
        Fixtures.event(context, "Late", "2030-06-12", "09:45", 10301);
        daliyscreen screen = Robolectric.buildActivity(daliyscreen.class,
                withDate(context, daliyscreen.class, "12/06/2030")).setup().get();
        ListView hours = (ListView) screen.findViewById(R.id.listTime);
        assertEquals(24, hours.getAdapter().getCount());

        View nine = hours.getAdapter().getView(9, null, hours);
        assertEquals("09:00", ((TextView) nine.findViewById(R.id.txtTimes)).getText().toString());
        // Within hour 9, the event at minute 10 goes to the first note column and the one at
        // minute 45 to the second.
        assertEquals("Early", firstText(nine, R.id.txtTimeNote1));
        assertEquals("Late", firstText(nine, R.id.txtTimeNote2));

        hours.performItemClick(nine, 9, 0);
        Intent popup = shadowOf(screen).getNextStartedActivity();
        // The popup gets the clicked hour as FromTime and the next hour as ToTime.
        assertEquals("12/06/2030", popup.getStringExtra("date"));
        assertEquals(9, popup.getIntExtra("FromTime", -1));
        assertEquals(10, popup.getIntExtra("ToTime", -1));

        // A swipe from right to left moves one day forward, and the next day has nothing at nine.
        swipe(hours, 300, 100);
        assertEquals("Thu, 13 Jun 2030", screen.getTitle().toString());
        assertEquals("", firstText(hours.getAdapter().getView(9, null, hours), R.id.txtTimeNote1));
        swipe(hours, 100, 300);
        assertEquals("Wed, 12 Jun 2030", screen.getTitle().toString());
    }

    @Test
    public void popupListsTheDaysEventsWithRepeatsAndMovesByDay() {
        Fixtures.event(context, "Lunch", "2030-06-12", "12:00", 10301);
        Fixtures.event(context, "Gym", "2030-06-03", "07:00", 10301, 10405);
        Fixtures.event(context, "Review", "2030-05-29", "15:00", 10301, 10410);
        Fixtures.event(context, "Rent", "2030-05-12", "08:00", 10301, 10415);
        Fixtures.event(context, "Birthday", "2029-06-12", "00:00", 10301, 10420);
        Fixtures.event(context, "Dues", "2029-06-12", "09:00", 10301, 10415);
        Fixtures.event(context, "Once", "2030-06-11", "10:00", 10301);
        popup screen = Robolectric.buildActivity(popup.class, withDate(context, popup.class, "12/06/2030")
                .putExtra("FromTime", 14)).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listEvent);
        // Seven events are stored and six expected: all but the one dated the day before, which
        // has no repeat argument.
        assertEquals(6, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(eventview.class.getName(), view.getComponent().getClassName());
        assertEquals(((TextView) row.findViewById(R.id.txtEventID)).getText().toString(),
                view.getStringExtra("EventID").toString());

        screen.findViewById(R.id.btnNewEvent).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        // A new event gets "-1" as its ID, and FromTime comes back as the Time extra in string
        // form.
        assertEquals("-1", add.getStringExtra("EventID"));
        assertEquals("12/06/2030", add.getStringExtra("date"));
        assertEquals("14", add.getStringExtra("Time"));

        screen.findViewById(R.id.btnPrev).performClick();
        assertEquals("Tue, 11 Jun 2030", screen.getTitle().toString());
        // The counts of 2 and 1 for the neighbouring days show that the repeating events don't all
        // appear on every day.
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.btnNext).performClick();
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Thu, 13 Jun 2030", screen.getTitle().toString());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void popupStepsWholeDaysAcrossTheClockChange() throws Exception {
        // The chosen day is the 25-hour day when New York clocks go back, so stepping by a fixed
        // 24 hours from its midnight would stay on the same day; both directions must land on
        // whole neighbouring days.
        Fixtures.abroad("America/New_York", Locale.getDefault(), () -> {
            popup screen = Robolectric.buildActivity(popup.class, withDate(context, popup.class, "01/11/2026")).setup().get();
            screen.findViewById(R.id.btnNext).performClick();
            assertEquals("Mon, 02 Nov 2026", screen.getTitle().toString());
            screen.findViewById(R.id.btnPrev).performClick();
            screen.findViewById(R.id.btnPrev).performClick();
            assertEquals("Sat, 31 Oct 2026", screen.getTitle().toString());
        });
    }

    @Test
    public void eventsByHourKeepToTheirHourAndStartDate() {
        Fixtures.event(context, "Standup", "2030-06-12", "09:15", 10301);
        Fixtures.event(context, "Gym", "2030-06-19", "09:30", 10301, 10410);
        Fixtures.event(context, "Rent", "2030-07-12", "09:45", 10301, 10415);
        Fixtures.event(context, "Birthday", "2031-06-12", "09:50", 10301, 10420);
        DatabaseHelper db = new DatabaseHelper(context);
        // Only the one-off event counts: the repeating ones all start after the queried day, and
        // nothing falls in the hour after.
        assertEquals(1, db.getEventListByTime("12/06/2030", 9, 10).size());
        assertEquals(0, db.getEventListByTime("12/06/2030", 10, 11).size());
    }

    private static String firstText(View row, int column) {
        return ((TextView) ((LinearLayout) row.findViewById(column)).getChildAt(0)).getText().toString();
    }

    /**
     * Down and up share one timestamp and a y of 100, so only the x movement tells the direction.
     */
    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
