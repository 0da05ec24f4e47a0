/*
 * Launcher activity that shows the month calendar. onCreate copies colours, reminder, repeat, time
 * format and alert settings from another package's "PREFERENCES_VALUES" preferences into static
 * SysSetting fields, which other screens such as Daily_Calendar read. Changing month re-marks
 * today, and picking a day opens daliyscreen with that day. Unless AlertType is 2, a repeating
 * broadcast to TimeAlarm is registered once per process, guarded by
 * Const.IS_ALARMMANAGER_REGISTERED. onResume refreshes the calendar cells, today's events and
 * tasks, and the marker.
 */
package com.alrenix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.alrenix.free.R;
import com.alrenix.menuActivity.Sync;
import com.alrenix.menuActivity.menu;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

import java.util.Calendar;

public class Main extends Activity {

    public static int Day = 0;
    public static int Month = 0;
    public static int Year = 0;
    static int NotificationID = 1;
    private SharedPreferences sharedPreferences;
    /**
     * Menu.FIRST is 1, so the Sync item uses group 1 and the week list uses group 2. Item ids 0, 1
     * and 2 are what onOptionsItemSelected dispatches on.
     */
    final int OPTIION_MENU = Menu.FIRST;
    final int OPTIION_IMPORT_EXPORT = OPTIION_MENU + 1;
    private CalendarView _calendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            requestWindowFeature(Window.FEATURE_LEFT_ICON);
            setContentView(R.layout.main);
            setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
            // Found first, so onResume has the month view even when the setup below fails.
            _calendar = (CalendarView) findViewById(R.id.calendar_view);
            Context otherAppsContext = null;
            try {
                if (Const.VERSION.equals("FREE"))
                    otherAppsContext = createPackageContext(Const.PACKAGE_NAME, 0);
                else
                    otherAppsContext = createPackageContext(Const.PACKAGE_NAME, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.error("Main", e.getMessage());
            }
            // Reads the preferences file of the package named by Const.PACKAGE_NAME, not of this
            // activity's own context.
            sharedPreferences = otherAppsContext.getSharedPreferences("PREFERENCES_VALUES", MODE_PRIVATE);

            // Colours are stored as "#RRGGBB" strings and are parsed with Color.parseColor only
            // when rows are drawn.
            SysSetting.strPastEventColor = sharedPreferences.getString("PastEventColor_COLORCODE", "#FF0000");
            SysSetting.strCOMPEventColor = sharedPreferences.getString("CompEventColor_COLORCODE", "#960303");
            SysSetting.strImpEventColor = sharedPreferences.getString("IMPEventColor_COLORCODE", "#FF0000");
            SysSetting.strExchangeEventColor = sharedPreferences.getString("ExchangeEventColor_COLORCODE", "#6c6c6c");
            SysSetting.strGoogleEventColor = sharedPreferences.getString("GoogleEventColor_COLORCODE", "#00FF00");
            SysSetting.strDeviceCalenderEventColor = sharedPreferences.getString("DeviceCalenderEventColor_COLORCODE", "#0000FF");

            SysSetting.strIMPTaskColor = sharedPreferences.getString("IMPTaskColor_COLORCODE", "#FF0000");
            SysSetting.strCompTaskColor = sharedPreferences.getString("CompTaskColor_COLORCODE", "#960303");
            SysSetting.strExchangeTaskColor = sharedPreferences.getString("ExchangeTasktColor_COLORCODE", "#027d02");
            SysSetting.strGoogleTaskColor = sharedPreferences.getString("GoogleTaskColor_COLORCODE", "#00FF00");
            SysSetting.strDeviceCalenderTaskColor = sharedPreferences.getString("DeviceCalenderTaskColor_COLORCODE", "#0000FF");

            // The *_TEXT preferences hold string resource ids in hex
            SysSetting.defReminder = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_REMINDER_ID", "10301"));
            // The stored text is parsed as base 16 and used as a string resource id. A value that
            // names no string resource throws, and the outer catch then skips every setting and
            // listener below.
            SysSetting.strReminder = getString(Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_REMINDER_TEXT", "7f060096"), 16));

            SysSetting.defRepeat = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_REPEAT_ID", "10401"));
            SysSetting.strRepeat = getString(Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_REPEAT_TEXT", "7f06008c"), 16));

            // Defaults to 1; Daily_Calendar switches to 12-hour times only when this is 2.
            SysSetting.defTimeFormat = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_TIME_VAL", "1"));

            // An AlertType of 2 skips the alarm registration at the end of onCreate.
            SysSetting.AlertType = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_ALERTTYPE_VAL", "0"));
            SysSetting.RingTone = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_RINGTONES_VAL", "1"));
            SysSetting.RingToneName = sharedPreferences.getString("KEY_SELECTED_RINGTONES_NAME", "carlock");
            SysSetting.Vibrate = Integer.parseInt(sharedPreferences.getString("KEY_SELECTED_VIBRATE_VAL", "0"));

            _calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
                @Override
                public void onMonthChanged(CalendarView view) {
                    markDays();
                }
            });

            _calendar.setOnSelectedDayChangedListener(new CalendarView.OnSelectedDayChangedListener() {
                @Override
                public void onSelectedDayChanged(CalendarView view) {
                    Intent intent = new Intent(Main.this, daliyscreen.class);
                    // Passes CalendarView.CurrenDay under the key "date" from Bean.
                    intent.putExtra(new Bean().getDate(), CalendarView.CurrenDay);
                    startActivity(intent);

                }
            });
            // Marks today once at startup, since the month listener fires only on later month
            // changes.
            markDays();

            // The guard is a static flag, so the alarm is registered once per process; a new
            // process registers it again.
            if (SysSetting.AlertType != 2)
                if (!Const.IS_ALARMMANAGER_REGISTERED) {
                    Const.am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    setRepeatingAlarm();

                }
        } catch (Exception e) {
            Log.error("Main", e.getMessage());
            e.printStackTrace();
        }
    }

    private void markDays() {
        // Always passes a single cyan marker for the current date, whatever month is on screen.
        _calendar.setDaysWithEvents(new CalendarDayMarker[]{
                new CalendarDayMarker(Calendar.getInstance(), Color.CYAN)});

    }

    @Override
    protected void onResume() {
        // These refreshes run before super.onResume, including the first resume right after
        // onCreate.
        _calendar.refreshDayCells();
        _calendar.refreshToDayEvent();
        _calendar.refreshToDayTask();
        markDays();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, getString(R.string.OPTIONS));

        // Sync is added only for the premium version, so item id 1 can only be chosen there.
        if (Const.VERSION.equals("PREMIUM"))
            menu.add(OPTIION_MENU, 1, 0, getString(R.string.SYNC));
        menu.add(OPTIION_IMPORT_EXPORT, 2, 0, getString(R.string.THIS_WEEK));
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: {
                Intent intent = new Intent(this, menu.class);
                startActivity(intent);
                break;
            }
            case 1: {
                Intent intent = new Intent(this, Sync.class);
                startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(this, listview.class);
                startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void setRepeatingAlarm() {
        // The flag is set before the alarm is created, so it stays true even if the lines below
        // throw.
        Const.IS_ALARMMANAGER_REGISTERED = true;
        Log.debug(getClass() + "setRepeatingAlarm() :: ", "==========================================");
        Log.print(getClass() + "setRepeatingAlarm() :: ", "==========================================");
        Intent intent = new Intent(this, TimeAlarm.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and
        // creates a new one.
        Const.pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The alarm first fires now and then every 60000 ms, one minute, and RTC_WAKEUP wakes the
        // device for it.
        Const.am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000L, Const.pendingIntent);
    }
}
