/*
 * Starts the Main activity under Robolectric and checks its month screen: stored events and tasks
 * for today appear in the bottom lists, starting schedules the repeating alarm, and today's cell
 * is highlighted. The previous, next and up controls are checked to move between months and into
 * the year view. Tapping a day cell must start the day screen with that date, and the started
 * intent is then used to build that screen. Rows come from Fixtures, and each test builds its own
 * Main.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrenix.free.R;
import com.alrenix.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsTodaysEventsAndTasksAndSchedulesTheAlarm() {
        Context context = RuntimeEnvironment.getApplication();
        Fixtures.event(context, "Standup", Fixtures.today(), "09:30", 10301);
        Fixtures.task(context, "Buy milk", "10:00", Fixtures.today(), 0, 0);
        // Cleared so that Main's start takes the path that registers the alarm; the assertion
        // below expects it to repeat every 60000 ms.
        Const.IS_ALARMMANAGER_REGISTERED = false;

        Main main = Robolectric.buildActivity(Main.class).setup().get();

        // Each bottom list's first row joins the time and the title with two spaces, so the 09:30
        // event reads "09:30  Standup".
        assertEquals("09:30  Standup", text(main, R.id.linear_layout_event_bottom));
        assertEquals("10:00  Buy milk", text(main, R.id.linear_layout_task_bottom));
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(60000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        assertEquals(new CalendarWrapper().toString("MMMM yyyy"),
                ((TextView) main.findViewById(R.id.up)).getText().toString());
        TableLayout days = (TableLayout) main.findViewById(R.id.days);
        int today = java.util.Calendar.getInstance().get(java.util.Calendar.DATE);
        // Row 0 of the table is not checked. Only cells whose tag starts with 0 are compared, with
        // tag[1] as the day number: the cell for today must be cyan and every other such cell
        // white.
        for (int row = 1; row < 7; row++)
            for (int col = 0; col < 7; col++) {
                View cell = ((TableRow) days.getChildAt(row)).getChildAt(col);
                int[] tag = (int[]) cell.getTag();
                if (tag[0] == 0)
                    assertEquals(tag[1] == today ? Color.CYAN : Color.WHITE,
                            ((ColorDrawable) cell.getBackground()).getColor());
            }
    }

    @Test
    public void aStoredSettingThatDoesNotParseStillShowsTheMonth() {
        // A time-format value that is not a number must not stop Main from starting and titling
        // the month.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_VALUES", 0).edit()
                .putString("KEY_SELECTED_TIME_VAL", "twelve").commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(new CalendarWrapper().toString("MMMM yyyy"), ((TextView) main.findViewById(R.id.up)).getText().toString());
    }

    @Test
    public void previousNextAndUpChangeTheMonthShown() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextView up = (TextView) main.findViewById(R.id.up);
        String thisMonth = up.getText().toString();

        main.findViewById(R.id.next).performClick();
        assertNotEquals(thisMonth, up.getText().toString());
        main.findViewById(R.id.previous).performClick();
        assertEquals(thisMonth, up.getText().toString());

        // Twelve next clicks land on this month of next year, so the up click that follows
        // switches to the year view, which is titled with that year alone.
        for (int i = 0; i < 12; i++)
            main.findViewById(R.id.next).performClick();
        String nextYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1);
        up.performClick();
        assertEquals(nextYear, up.getText().toString());
        TableLayout months = (TableLayout) main.findViewById(R.id.months);
        assertEquals(View.VISIBLE, months.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.days).getVisibility());
        ((TableRow) months.getChildAt(0)).getChildAt(1).performClick();
        // Cell 1 of the first months row picks the second month, which the title shows by its
        // default-locale name followed by the year.
        assertEquals(View.VISIBLE, main.findViewById(R.id.days).getVisibility());
        assertEquals(new java.text.DateFormatSymbols().getMonths()[1] + " " + nextYear, up.getText().toString());
    }

    @Test
    public void pickingADayOpensItsDayScreen() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The test takes the day of the first cell in week row 3 as a day of the current month and
        // rebuilds that date with CalendarWrapper.setDay below.
        TableRow week = (TableRow) ((TableLayout) main.findViewById(R.id.days)).getChildAt(3);
        RelativeLayout cell = (RelativeLayout) week.getChildAt(0);
        int day = ((int[]) cell.getTag())[1];

        cell.performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(daliyscreen.class.getName(), started.getComponent().getClassName());
        CalendarWrapper shown = new CalendarWrapper();
        shown.setDay(day);
        // The date extra is keyed by Bean's getDate value and written as dd/MM/yyyy; the day
        // screen built from the same intent titles itself as EEE, dd MMM yyyy and stays open.
        assertEquals(shown.toString("dd/MM/yyyy"), started.getStringExtra(new Bean().getDate()));
        daliyscreen screen = Robolectric.buildActivity(daliyscreen.class, started).setup().get();
        assertEquals(shown.toString("EEE, dd MMM yyyy"), screen.getTitle().toString());
        assertFalse(screen.isFinishing());
    }

    /**
     * Text of the first row in the given bottom list.
     */
    private static String text(Main main, int list) {
        return ((TextView) ((LinearLayout) main.findViewById(list)).getChildAt(0)).getText().toString();
    }
}
