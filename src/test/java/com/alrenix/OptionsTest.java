/*
 * Drives each settings screen reached from the options menu and follows the choice to where it
 * takes effect. A pick is checked in the PREFERENCES_VALUES preferences and, where the test reads
 * them, in SysSetting's static fields. Tests then overwrite a static, start Main to see the stored
 * value come back, and check the screens that use it: twelve-hour times, default reminder and
 * repeat, alert type, ringtone, vibration and colours. Because those statics outlive a test,
 * restoreDefaults clears the preferences and creates Main again after each one.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrenix.free.R;
import com.alrenix.menuActivity.MyPreferenceActivity;
import com.alrenix.menuActivity.alerttype;
import com.alrenix.menuActivity.colorcodes;
import com.alrenix.menuActivity.defaultreminder;
import com.alrenix.menuActivity.listofcolor;
import com.alrenix.menuActivity.menu;
import com.alrenix.menuActivity.repeat;
import com.alrenix.menuActivity.ringtones;
import com.alrenix.menuActivity.timeformat;
import com.alrenix.menuActivity.vibrate;
import com.alrenix.util.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * The application context, whose preferences and database the screens under test share.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The preferences file the settings screens write to and Main's start reads from.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("PREFERENCES_VALUES", 0);
    }

    /** Main's start loads the settings back; with cleared preferences that is the defaults. */
    @After
    public void restoreDefaults() {
        prefs().edit().clear().commit();
        Robolectric.buildActivity(Main.class).create();
    }

    /**
     * Builds the screen through create, start and resume and returns it.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Taps the row at position: the adapter builds a fresh row view, and performItemClick hands it
     * to the list's item listener with that position.
     */
    private static void pick(Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);
    }

    @Test
    public void optionsMenuOpensEachPicker() {
        Main main = open(Main.class);
        // Menu item 0 is the options entry; its started intent is used to build the options
        // screen.
        shadowOf(main).clickMenuItem(0);
        menu options = Robolectric.buildActivity(menu.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.btnTimeFormat, R.id.btnDefaultReminder, R.id.btnRepeat, R.id.btnAlertType,
                R.id.btnSelectRingTone, R.id.btnVibrate, R.id.btnColorCodes};
        Class<?>[] screens = {timeformat.class, defaultreminder.class, repeat.class, alerttype.class,
                ringtones.class, vibrate.class, colorcodes.class};
        for (int i = 0; i < buttons.length; i++) {
            options.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
        // The preference screen only has to open without finishing.
        assertFalse(open(MyPreferenceActivity.class).isFinishing());
    }

    @Test
    public void twelveHourFormatReachesTheScreensAndTheNextStart() {
        timeformat screen = open(timeformat.class);
        // After restoreDefaults, the 24-hour radio is the checked one.
        assertTrue(((RadioButton) screen.findViewById(R.id.radio_24hour)).isChecked());
        ((RadioButton) screen.findViewById(R.id.radio_AM_PM)).setChecked(true);
        // Checking the AM/PM radio alone stores "2" and closes the screen, with no separate OK.
        assertTrue(screen.isFinishing());
        assertEquals("2", prefs().getString("KEY_SELECTED_TIME_VAL", null));

        // Set to 1 first, so that reading 2 after Main starts shows the start reloaded it from
        // preferences.
        SysSetting.defTimeFormat = 1;
        open(Main.class);
        assertEquals(2, SysSetting.defTimeFormat);
        daliyscreen day = Robolectric.buildActivity(daliyscreen.class,
                DayViewTest.withDate(context, daliyscreen.class, "12/06/2030")).setup().get();
        ListView hours = (ListView) day.findViewById(R.id.listTime);
        // Hour rows 15, 12 and 0 cover afternoon, noon and midnight: 15 becomes 03:00 PM, while 12
        // and 0 both show as 12, with PM and AM.
        assertEquals("03:00 PM", ((TextView) hours.getAdapter().getView(15, null, hours).findViewById(R.id.txtTimes)).getText().toString());
        assertEquals("12:00 PM", ((TextView) hours.getAdapter().getView(12, null, hours).findViewById(R.id.txtTimes)).getText().toString());
        assertEquals("12:00 AM", ((TextView) hours.getAdapter().getView(0, null, hours).findViewById(R.id.txtTimes)).getText().toString());
        // The first stored event is opened as ID 1; stored as 16:05, it shows as 04:05 PM, and the
        // task stored as 18:20 shows as 06:20 PM.
        Fixtures.event(context, "Tea", "2030-06-12", "16:05", 10301);
        eventview view = Robolectric.buildActivity(eventview.class,
                new Intent(context, eventview.class).putExtra("EventID", "1")).setup().get();
        assertEquals("04:05 PM", ((TextView) view.findViewById(R.id.tvStartTime)).getText().toString());
        Fixtures.task(context, "Walk", "18:20", "2030-06-12", 0, 0);
        taskview taskScreen = Robolectric.buildActivity(taskview.class,
                new Intent(context, taskview.class).putExtra("TaskID", "1")).setup().get();
        assertEquals("06:20 PM", ((TextView) taskScreen.findViewById(R.id.tvTime)).getText().toString());

        // An EventID of -1 with Time 12 opens a new event at noon, shown as 12:00 PM; saving must
        // store 24-hour 12:00 for both start and end.
        addevent noon = Robolectric.buildActivity(addevent.class, DayViewTest.withDate(context, addevent.class, "12/06/2030")
                .putExtra("EventID", "-1").putExtra("Time", "12")).setup().get();
        assertEquals("12:00 PM", ((EditText) noon.findViewById(R.id.txtStartTime)).getText().toString());
        ((EditText) noon.findViewById(R.id.txtTitle)).setText("Lunch");
        noon.findViewById(R.id.btnSave).performClick();
        assertEquals("12:00|12:00", String.join("|", Fixtures.row(context, "SELECT Time, EndTime FROM Event WHERE Title = 'Lunch'")));
        Fixtures.task(context, "Nap", "12:30", "2030-06-12", 0, 0);
        // Nap is the second stored task, so it is TaskID 2; saving it unchanged must keep 12:30
        // rather than turn 12 PM into a midnight time.
        addtask nap = Robolectric.buildActivity(addtask.class, new Intent(context, addtask.class).putExtra("TaskID", "2")).setup().get();
        assertEquals("12:30 PM", ((EditText) nap.findViewById(R.id.txtTime)).getText().toString());
        nap.findViewById(R.id.btnSave).performClick();
        assertEquals("12:30", Fixtures.row(context, "SELECT Time FROM Task WHERE TaskID = 2")[0]);

        // Reopening shows the stored AM/PM choice, and cancel closes the screen while "2" stays
        // stored.
        timeformat back = open(timeformat.class);
        assertTrue(((RadioButton) back.findViewById(R.id.radio_AM_PM)).isChecked());
        back.findViewById(R.id.btnCancelTimeformat).performClick();
        assertTrue(back.isFinishing());
        assertEquals("2", prefs().getString("KEY_SELECTED_TIME_VAL", null));
    }

    @Test
    public void defaultReminderAndRepeatBecomeTheNewEventsChoice() {
        defaultreminder reminders = open(defaultreminder.class);
        // After restoreDefaults, row 0 of the reminder list is checked.
        assertEquals(0, ((ListView) reminders.findViewById(R.id.lstReminder)).getCheckedItemPosition());
        // Picking reminder row 6 and repeat row 2 stores 10330 and 10410 as strings, and the
        // reminder list then reopens with row 6 checked.
        pick(reminders, R.id.lstReminder, 6);
        pick(open(repeat.class), R.id.lstRepeat, 2);
        assertEquals("10330", prefs().getString("KEY_SELECTED_REMINDER_ID", null));
        assertEquals("10410", prefs().getString("KEY_SELECTED_REPEAT_ID", null));
        assertEquals(6, ((ListView) open(defaultreminder.class).findViewById(R.id.lstReminder)).getCheckedItemPosition());

        // Reset so that only Main's start can bring the stored reminder back before the add-event
        // screen reads it.
        SysSetting.defReminder = 0;
        open(Main.class);
        // A new event at hour 9 takes the stored defaults, shown by their labels. Saving stores
        // both ids and a reminder time 30 minutes before 09:00, which is 08:30.
        addevent add = Robolectric.buildActivity(addevent.class, DayViewTest.withDate(context, addevent.class, "12/06/2030")
                .putExtra("EventID", "-1").putExtra("Time", "9")).setup().get();
        assertEquals("30 minutes before", ((TextView) add.findViewById(R.id.btnReminder)).getText().toString());
        assertEquals("Weekly", ((TextView) add.findViewById(R.id.btnRepeat)).getText().toString());
        ((EditText) add.findViewById(R.id.txtTitle)).setText("Class");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("10330|10410|08:30", String.join("|", Fixtures.row(context, "SELECT Reminder, Repeat, ReminderTime FROM Event")));
    }

    @Test
    public void alertTypeOffSilencesTheAlarmAndAlertSchedulesItAgain() {
        // Cleared so that Main's start registers the alarm in this test as well.
        Const.IS_ALARMMANAGER_REGISTERED = false;
        open(Main.class);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Row 1 of the alert types stores 1 both in SysSetting.AlertType and in preferences.
        pick(open(alerttype.class), R.id.lstAlertType, 1);
        assertEquals(1, SysSetting.AlertType);
        assertEquals("1", prefs().getString("KEY_SELECTED_ALERTTYPE_VAL", null));
        // With that setting, running the alarm receiver on the event from AlarmTest's helper must
        // post no notification.
        AlarmTest.dueEvent(context, "Muted");
        new TimeAlarm().onReceive(context, new Intent());
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        // Emptied so that the next-alarm check can only see an alarm scheduled by picking row 0,
        // which must repeat every 60000 ms.
        shadowOf(alarms).getScheduledAlarms().clear();
        pick(open(alerttype.class), R.id.lstAlertType, 0);
        assertEquals(0, SysSetting.AlertType);
        assertEquals(60000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void ringtoneAndVibrateChoicesReachTheSettings() {
        ringtones tones = open(ringtones.class);
        // The ringtone list shows no OK button, so a pick alone saves it: row 6 is stored as
        // trumpet in SysSetting and in preferences.
        assertEquals(android.view.View.GONE, tones.findViewById(R.id.btnOkRingTones).getVisibility());
        pick(tones, R.id.lstRingTones, 6);
        assertEquals("trumpet", SysSetting.RingToneName);
        assertEquals("trumpet", prefs().getString("KEY_SELECTED_RINGTONES_NAME", null));
        vibrate vibrations = open(vibrate.class);
        pick(vibrations, R.id.lstVibrate, 2);
        assertEquals(2, SysSetting.Vibrate);
        // Reopened, the vibrate list checks the stored row 2, and cancel leaves "2" in place.
        vibrate cancelled = open(vibrate.class);
        assertEquals(2, ((ListView) cancelled.findViewById(R.id.lstVibrate)).getCheckedItemPosition());
        cancelled.findViewById(R.id.btnCancelVibrate).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals("2", prefs().getString("KEY_SELECTED_VIBRATE_VAL", null));
    }

    @Test
    public void colourPickIsStoredAndColoursTheScreens() {
        colorcodes codes = open(colorcodes.class);
        codes.findViewById(R.id.btnIMPTaskColor).performClick();
        // The important-task colour button starts the colour list; row 7 is Dark Green, which is
        // stored as #027d02 and set in SysSetting.
        listofcolor colours = Robolectric.buildActivity(listofcolor.class, shadowOf(codes).getNextStartedActivity()).setup().get();
        ListView list = (ListView) colours.findViewById(R.id.lstColors);
        assertEquals("Dark Green", ((TextView) list.getAdapter().getView(7, null, list)).getText().toString());
        pick(colours, R.id.lstColors, 7);
        assertEquals("#027d02", prefs().getString("IMPTaskColor_COLORCODE", null));
        assertEquals("#027d02", SysSetting.strIMPTaskColor);

        // An important task today, with the static overwritten by red, checks that Main's start
        // reloads the stored colour and paints the task row's text with it.
        Fixtures.task(context, "Vital", "07:00", Fixtures.today(), 1, 0);
        SysSetting.strIMPTaskColor = "#FF0000";
        Main main = open(Main.class);
        TextView row = (TextView) ((LinearLayout) main.findViewById(R.id.linear_layout_task_bottom)).getChildAt(0);
        assertEquals(Color.parseColor("#027d02"), row.getCurrentTextColor());
    }
}
