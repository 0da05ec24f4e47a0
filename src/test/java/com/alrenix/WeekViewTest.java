/*
 * Checks the week list reached from Main's menu. It covers seven rows starting on Monday, each
 * day's event count and first note, opening a day, moving by button and by swipe, crossing a year
 * end, surviving pause and resume, and the options menu entries. Expected dates are worked out
 * with Calendar in the default time zone and compared with the rows' text.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.free.R;
import com.alrenix.menuActivity.menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeekViewTest {

    /**
     * The application context, whose database Fixtures fills for the week list.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Text of the view with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void weekShowsSevenDaysFromMondayAndMoves() {
        Calendar monday = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 counts the days since Monday: Monday, 2, gives 0 and Sunday, 1,
        // gives 6, so subtracting it lands on this week's Monday.
        monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        String wednesday = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(monday.getTimeInMillis() + 2 * 86400000L));
        for (String title : new String[]{"A", "B", "C", "D"})
            Fixtures.event(context, title, wednesday, "10:0" + title.charAt(0) % 10, 10301);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Menu item 2 opens the week list.
        shadowOf(main).clickMenuItem(2);
        org.robolectric.android.controller.ActivityController<listview> week =
                Robolectric.buildActivity(listview.class, shadowOf(main).getNextStartedActivity()).setup();
        listview screen = week.get();
        ListView days = (ListView) screen.findViewById(R.id.listWeekName);
        assertEquals(7, days.getAdapter().getCount());
        View first = days.getAdapter().getView(0, null, days);
        assertEquals("Monday", text(first, R.id.txtDay));
        assertEquals(String.valueOf(monday.get(Calendar.DATE)), text(first, R.id.txtDate));
        View third = days.getAdapter().getView(2, null, days);
        // Wednesday's row counts all four events, and Thursday, which has none, shows an empty
        // first note.
        assertEquals("4", text(third, R.id.txtCount));
        assertEquals("", text(days.getAdapter().getView(3, null, days), R.id.txtNote1));

        // Tapping a day starts a screen whose date extra holds that day as dd/MM/yyyy.
        days.performItemClick(third, 2, 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(monday.getTimeInMillis() + 2 * 86400000L)),
                shadowOf(screen).getNextStartedActivity().getStringExtra("date"));

        screen.findViewById(R.id.nextWeek).performClick();
        monday.add(Calendar.DATE, 7);
        assertEquals(String.valueOf(monday.get(Calendar.DATE)), text(days.getAdapter().getView(0, null, days), R.id.txtDate));
        // Each swipe is expected to go back one week, so two swipes take the list from next week
        // to last week, 14 days before.
        DayViewTest.swipe(days, 100, 300);
        DayViewTest.swipe(days, 100, 300);
        monday.add(Calendar.DATE, -14);
        assertEquals(String.valueOf(monday.get(Calendar.DATE)), text(days.getAdapter().getView(0, null, days), R.id.txtDate));

        // Steps forward until the Monday is 26 December or later, so the week holds 31 December at
        // row 31 minus the Monday's date, which is 0 to 5.
        do {
            screen.findViewById(R.id.nextWeek).performClick();
            monday.add(Calendar.DATE, 7);
        } while (monday.get(Calendar.MONTH) != Calendar.DECEMBER || monday.get(Calendar.DATE) < 26);
        int year = monday.get(Calendar.YEAR);
        Fixtures.event(context, "NYE", year + "-12-31", "20:00", 10301);
        // The 31 December event a year later must not show, so the row holds only this year's
        // 20:00 NYE.
        Fixtures.event(context, "Next NYE", (year + 1) + "-12-31", "21:00", 10301);
        View lastDay = days.getAdapter().getView(31 - monday.get(Calendar.DATE), null, days);
        assertEquals("31", text(lastDay, R.id.txtDate));
        assertEquals("20:00 NYE", text(lastDay, R.id.txtNote1));
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(monday.getTime()),
                shadowOf(screen).getNextStartedActivity().getStringExtra("date"));
        // The title keeps the Monday's year, and pause then resume leaves the same week and notes
        // in place.
        assertTrue(((TextView) screen.findViewById(R.id.txtMonthNameAndYear)).getText().toString().contains("  " + year + " "));
        week.pause().resume();
        assertTrue(((TextView) screen.findViewById(R.id.txtMonthNameAndYear)).getText().toString().contains("  " + year + " "));
        assertEquals("20:00 NYE", text(days.getAdapter().getView(31 - monday.get(Calendar.DATE), null, days), R.id.txtNote1));

        // Options item 0 opens the settings menu, and item 2 returns to Main.
        screen.onOptionsItemSelected(new RoboMenuItem(0));
        assertEquals(menu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.onOptionsItemSelected(new RoboMenuItem(2));
        assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
