/*
 * Adds each app widget through Robolectric's widget manager and checks what it draws or shows and
 * which screen its tap starts. It then checks the day, week and month dialogs and the calendar
 * adapter directly. Image widgets render on a separate thread, so renderAndTap polls until the
 * image and its click listener are in place and keeps the bitmap in rendered for darkPixels.
 * Four-by-one widgets show text that textAndTap reads at once. Expected dates come from the device
 * clock and the default locale.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrenix.CalendarAdapter.CalendarAdapter;
import com.alrenix.DayInfo.DayInfo;
import com.alrenix.free.R;
import com.alrenix.widgets.CalendarWidget;
import com.alrenix.widgets.DailyWidget;
import com.alrenix.widgets.FourByFourMonthlyWidgetProvider;
import com.alrenix.widgets.FourByFourWeeklyWidgetProvider;
import com.alrenix.widgets.FourByOneDailyWidgetProvider;
import com.alrenix.widgets.FourByOneMonthlyWidgetProvider;
import com.alrenix.widgets.FourByOneWeeklyWidgetProvider;
import com.alrenix.widgets.MonthlyWidget;
import com.alrenix.widgets.TaskWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;

/** On a phone-sized screen, as the renderers size their images to the display. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    /**
     * The application context, used for the widget manager, the database and the dialogs.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Bitmap from the last renderAndTap call; darkPixels reads it, so it must run after that call.
     */
    private Bitmap rendered;

    /** Dark (text) pixels from the given fractions of the image's width and height to its far edges, inside the scaled edge's one-pixel rim. */
    private int darkPixels(float left, float top) {
        // A pixel counts when it is more than half opaque and its red, green and blue are each
        // below 160. The start is the given fraction rounded down: 0.3 of a 500-pixel width starts
        // at column 150.
        int count = 0;
        for (int x = (int) (left * rendered.getWidth()); x < rendered.getWidth() - 1; x++)
            for (int y = (int) (top * rendered.getHeight()); y < rendered.getHeight() - 1; y++) {
                int pixel = rendered.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && Color.red(pixel) < 160 && Color.green(pixel) < 160 && Color.blue(pixel) < 160)
                    count++;
            }
        return count;
    }

    /** Adds the widget, waits until its render thread has handed over the image and its tap, then taps it. */
    private Intent renderAndTap(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        // The view is fetched again on each pass, for up to 200 passes of 50 ms, about ten
        // seconds; a click listener on the image shows that the render thread has handed over its
        // result.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(provider, layout);
        ImageView image = null;
        for (int i = 0; i < 200 && (image == null || !image.hasOnClickListeners()); i++) {
            Thread.sleep(50);
            image = (ImageView) shadowOf(manager).getViewFor(id).findViewById(R.id.imageView1);
        }
        rendered = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(rendered);
        // Tapping fires the widget's pending intent, which the application records as the next
        // started activity.
        image.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent textAndTap(Class<? extends AppWidgetProvider> provider, String text) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Each four-by-one widget uses the same layout: textMsg holds its line and llyMain takes
        // the tap.
        View view = shadowOf(manager).getViewFor(shadowOf(manager).createWidget(provider, R.layout.four_by_one_widget_layout));
        assertEquals(text, ((TextView) view.findViewById(R.id.textMsg)).getText().toString());
        view.findViewById(R.id.llyMain).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dailyWidgetOpensTodaysDay() throws Exception {
        // A matching PendingIntent with an old date is created first; the tap must still carry
        // today's date from Bean.GetCurrentData, not those old extras.
        PendingIntent.getActivity(context, 0, new Intent(context, daliyscreen.class).putExtra("date", "01/01/2020"), 0);
        Intent tap = renderAndTap(DailyWidget.class, R.layout.daily_widget);
        assertScreen(daliyscreen.class, tap);
        assertEquals(Bean.GetCurrentData(), tap.getStringExtra("date"));
    }

    @Test
    public void monthlyWidgetOpensTheMonthDialog() throws Exception {
        assertScreen(MonthDialogTest.class, renderAndTap(MonthlyWidget.class, R.layout.monthly_widget));
        // Some text must be drawn somewhere on the image.
        assertTrue(darkPixels(0, 0) > 0);
    }

    @Test
    public void calendarWidgetOpensMain() throws Exception {
        assertScreen(Main.class, renderAndTap(CalendarWidget.class, R.layout.monthly_widget));
        // The image must be 72% of the display's pixel width, within one pixel, so a 1080-pixel
        // display gives 777; nothing dark may be drawn in its bottom tenth.
        int screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        assertEquals((int) (screenWidth * 0.72), rendered.getWidth(), 1);
        assertTrue(darkPixels(0, 0) > 0);
        assertEquals(0, darkPixels(0, 0.9f));
    }

    @Test
    public void taskWidgetOpensTodaysTasks() throws Exception {
        PendingIntent.getActivity(context, 0, new Intent(context, popuptask.class).putExtra("date", "01/01/2020"), 0);
        Intent tap = renderAndTap(TaskWidget.class, R.layout.task_widget);
        assertScreen(popuptask.class, tap);
        assertEquals(Bean.GetCurrentData(), tap.getStringExtra("date"));
    }

    @Test
    public void fourByFourMonthlyWidgetOpensMain() throws Exception {
        assertScreen(Main.class, renderAndTap(FourByFourMonthlyWidgetProvider.class, R.layout.four_by_four_monthly_widget_layout));
    }

    @Test
    public void fourByFourWeeklyWidgetOpensTheWeek() throws Exception {
        // A stored event today gives the week image text to find right of 30% of its width and
        // below 10% of its height.
        Fixtures.event(context, "Standup", Fixtures.today(), "09:30", 10301);
        assertScreen(listview.class, renderAndTap(FourByFourWeeklyWidgetProvider.class, R.layout.four_by_four_weekly_widget_layout));
        assertTrue(darkPixels(0.3f, 0.1f) > 0);
    }

    @Test
    public void fourByOneDailyWidgetShowsTodayAndOpensIt() {
        PendingIntent.getActivity(context, 0, new Intent(context, daliyscreen.class).putExtra("date", "01/01/2020"), 0);
        // The doubled quote in the pattern prints a literal apostrophe before the year.
        Intent tap = textAndTap(FourByOneDailyWidgetProvider.class,
                new java.text.SimpleDateFormat("EEEE, MMM d, ''yyyy").format(new java.util.Date()));
        assertScreen(daliyscreen.class, tap);
        assertEquals(Bean.GetCurrentData(), tap.getStringExtra("date"));
    }

    @Test
    public void fourByOneMonthlyWidgetOpensMain() {
        assertScreen(Main.class, textAndTap(FourByOneMonthlyWidgetProvider.class,
                new java.text.SimpleDateFormat("MMMM, yyyy").format(new java.util.Date())));
    }

    @Test
    public void fourByOneWeeklyWidgetOpensTheWeek() {
        java.util.Date now = new java.util.Date();
        // The expected line is the date as dd-MMM-yyyy followed by the week of the year for the
        // default locale.
        assertScreen(listview.class, textAndTap(FourByOneWeeklyWidgetProvider.class,
                new java.text.SimpleDateFormat("dd-MMM-yyyy").format(now)
                        + " (week - " + new java.text.SimpleDateFormat("w").format(now) + ")"));
    }

    @Test
    public void widgetListsShowNoonAndMidnightInTwelveHours() {
        // In twelve-hour form, 00:20 and 12:05 are 12:20 AM and 12:05 PM. The day list puts the
        // midnight event first, and the week dialog's row for today holds both, time then title,
        // in its first two notes.
        Fixtures.event(context, "Lunch", Fixtures.today(), "12:05", 10301);
        Fixtures.event(context, "Late", Fixtures.today(), "00:20", 10301);
        SysSetting.defTimeFormat = 2;
        try {
            ListView day = (ListView) new Daily_Calendar(context).findViewById(R.id.listEvent);
            assertEquals("12:20 AM", ((TextView) day.getAdapter().getView(0, null, day).findViewById(R.id.txtEventTime)).getText().toString());
            assertEquals("12:05 PM", ((TextView) day.getAdapter().getView(1, null, day).findViewById(R.id.txtEventTime)).getText().toString());
            ListView week = (ListView) new WeeklyDialog(context).findViewById(R.id.listWeekName);
            // Monday-first index of today, the same formula the week list test uses.
            int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            View row = week.getAdapter().getView(today, null, week);
            assertEquals("12:20 AM Late", ((TextView) row.findViewById(R.id.txtNote1)).getText().toString());
            assertEquals("12:05 PM Lunch", ((TextView) row.findViewById(R.id.txtNote2)).getText().toString());
        } finally {
            // SysSetting is static, so the 24-hour default is restored even if an assertion fails.
            SysSetting.defTimeFormat = 1;
        }
    }

    @Test
    public void monthDialogShowsThisMonthWithAStoredEvent() {
        Fixtures.event(context, "Party", Fixtures.today(), "20:00", 10301);
        // The month dialog titles this month and puts today's event title in today's cell, found
        // as the cell whose tag has 0 first and today's date second.
        MonthDialogTest screen = Robolectric.buildActivity(MonthDialogTest.class).setup().get();
        assertEquals(new CalendarWrapper().toString("MMMM yyyy"), ((TextView) screen.findViewById(R.id.up)).getText().toString());
        TableLayout days = (TableLayout) screen.findViewById(R.id.days);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        String found = null;
        for (int row = 1; row < 7; row++)
            for (int col = 0; col < 7; col++) {
                RelativeLayout cell = (RelativeLayout) ((TableRow) days.getChildAt(row)).getChildAt(col);
                if (((int[]) cell.getTag())[0] == 0 && ((int[]) cell.getTag())[1] == Integer.parseInt(today))
                    found = ((TextView) cell.findViewById(R.id.txt_task)).getText().toString();
            }
        assertEquals("Party", found);
    }

    @Test
    public void calendarAdapterShowsDaysTitlesAndCount() {
        Calendar now = Calendar.getInstance();
        String date = String.format("%04d-%02d-15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        for (String title : new String[]{"Alpha", "Bravo-long", "Charlie"})
            Fixtures.event(context, title, date, "09:00", 10301);
        // Position 0 holds a day 31 flagged false, then days 1 to 31 flagged true, so position n
        // holds day n.
        ArrayList<DayInfo> cells = new ArrayList<DayInfo>();
        cells.add(new DayInfo(31, false));
        for (int day = 1; day <= 31; day++)
            cells.add(new DayInfo(day, true));
        CalendarAdapter adapter = new CalendarAdapter(context, R.layout.day, cells, null, now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        ListView parent = new ListView(context);

        // With three events on the 15th, the first two titles show, the second as Bravo-, and the
        // count shows 3.
        View fifteenth = adapter.getView(15, null, parent);
        assertEquals("15", ((TextView) fifteenth.findViewById(R.id.day_cell_tv_day)).getText().toString());
        assertEquals("Alpha", ((TextView) fifteenth.findViewById(R.id.txtcalEvent1)).getText().toString());
        assertEquals("Bravo-", ((TextView) fifteenth.findViewById(R.id.txtcalEvent2)).getText().toString());
        assertEquals("3", ((TextView) fifteenth.findViewById(R.id.txtCntEvent)).getText().toString());
        assertEquals("31", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.day_cell_tv_day)).getText().toString());
        int today = now.get(Calendar.DATE);
        // Today's day number is drawn in red.
        assertEquals(Color.RED, ((TextView) adapter.getView(today, null, parent).findViewById(R.id.day_cell_tv_day)).getCurrentTextColor());

        // Reusing the 15th's view for the 16th, which has no events, must clear its titles and its
        // count.
        View recycled = adapter.getView(16, fifteenth, parent);
        assertEquals("", ((TextView) recycled.findViewById(R.id.txtcalEvent1)).getText().toString());
        assertEquals("", ((TextView) recycled.findViewById(R.id.txtCntEvent)).getText().toString());

        // An adapter for the same month of next year shows that year's event on the 15th, and
        // today's date there is not red.
        Fixtures.event(context, "Later", String.format("%04d-%02d-15", now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH) + 1), "09:00", 10301);
        CalendarAdapter nextYear = new CalendarAdapter(context, R.layout.day, cells, null, now.get(Calendar.MONTH), now.get(Calendar.YEAR) + 1);
        assertEquals("Later", ((TextView) nextYear.getView(15, null, parent).findViewById(R.id.txtcalEvent1)).getText().toString());
        assertTrue(Color.RED != ((TextView) nextYear.getView(today, null, parent).findViewById(R.id.day_cell_tv_day)).getCurrentTextColor());
    }
}
