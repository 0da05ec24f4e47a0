/*
 * Exercises the event editor and viewer against the real database: creating an event with a
 * reminder, refusing an end before the start, editing an existing row including an empty end time,
 * and completing, editing and deleting from the viewer. Rows are checked through Fixtures.row
 * joined with "|", and confirm presses the positive button of the latest dialog and lets the main
 * looper run what the click posted.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventEditTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * "-1" opens the editor for a new event, and the Time extra of "9" becomes a start of 09:00.
     */
    private addevent newEvent() {
        return Robolectric.buildActivity(addevent.class, DayViewTest.withDate(context, addevent.class, "12/06/2030")
                .putExtra("EventID", "-1").putExtra("Time", "9")).setup().get();
    }

    @Test
    public void savingANewEventStoresItWithItsReminderTime() {
        addevent screen = newEvent();
        assertEquals("09:00", ((EditText) screen.findViewById(R.id.txtStartTime)).getText().toString());
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Dentist");
        ((EditText) screen.findViewById(R.id.txtEndTime)).setText("10:30");
        ((EditText) screen.findViewById(R.id.txtWhere)).setText("Clinic");

        screen.findViewById(R.id.btnReminder).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // The picker is built from the intent the editor started, and closes as soon as a row is
        // clicked.
        ReminderPopup reminders = Robolectric.buildActivity(ReminderPopup.class, pick).setup().get();
        ListView list = (ListView) reminders.findViewById(R.id.ListReminder);
        assertEquals(16, list.getAdapter().getCount());
        // The row at index 2 is the one the saved row expects as 10310, with a reminder time of
        // 08:50, ten minutes before the 09:00 start.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        assertTrue(reminders.isFinishing());
        screen.findViewById(R.id.btnSave).performClick();

        assertTrue(screen.isFinishing());
        String[] saved = Fixtures.row(context, "SELECT Title, Time, EndTime, Date, [Where], Reminder, ReminderTime, ReminderDate FROM Event");
        // The date extra arrives as dd/MM/yyyy and is stored as yyyy-MM-dd, with the reminder date
        // equal to the event date here.
        assertEquals("Dentist|09:00|10:30|2030-06-12|Clinic|10310|08:50|2030-06-12", String.join("|", saved));
        // The new event must then show both in the day popup and in the nine o'clock row of the
        // day screen.
        popup day = Robolectric.buildActivity(popup.class, DayViewTest.withDate(context, popup.class, "12/06/2030")).setup().get();
        ListView events = (ListView) day.findViewById(R.id.listEvent);
        assertEquals("Dentist", ((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.txtEventTitle)).getText().toString());
        daliyscreen hours = Robolectric.buildActivity(daliyscreen.class, DayViewTest.withDate(context, daliyscreen.class, "12/06/2030")).setup().get();
        ListView rows = (ListView) hours.findViewById(R.id.listTime);
        android.widget.LinearLayout nine = (android.widget.LinearLayout) rows.getAdapter().getView(9, null, rows).findViewById(R.id.txtTimeNote1);
        assertEquals("Dentist", ((TextView) nine.getChildAt(0)).getText().toString());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        addevent screen = newEvent();
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Backwards");
        ((EditText) screen.findViewById(R.id.txtEndTime)).setText("08:00");
        // With an end of 08:00 before the 09:00 start, saving shows the TIME_ERROR toast, stores
        // nothing and keeps the editor open.
        screen.findViewById(R.id.btnSave).performClick();

        assertEquals(screen.getString(R.string.TIME_ERROR), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Fixtures.row(context, "SELECT * FROM Event").length);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void editingAnEventChangesTheStoredRow() {
        Fixtures.event(context, "Draft", "2030-06-12", "11:00", 10301);
        // The end time is set by SQL so the test can check that editing keeps it.
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET EndTime = ?", new Object[]{"12:15"});
        addevent screen = Robolectric.buildActivity(addevent.class,
                new Intent(context, addevent.class).putExtra("EventID", "1")).setup().get();
        EditText title = (EditText) screen.findViewById(R.id.txtTitle);
        assertEquals("Draft", title.getText().toString());
        title.setText("Final");
        screen.findViewById(R.id.txtDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 6, 1);
        // The picker's months count from 0, so month 6 is July, as the saved date shows; confirm
        // works here because DatePickerDialog is an AlertDialog.
        confirm();
        screen.findViewById(R.id.btnSave).performClick();

        assertEquals("Final|11:00|12:15|2030-07-01", String.join("|", Fixtures.row(context, "SELECT Title, Time, EndTime, Date FROM Event WHERE EventID = 1")));

        Fixtures.event(context, "Open end", "2030-06-13", "15:00", 10301);
        // An empty stored end time must stay empty even after the end-time dialog is opened and
        // dismissed without a choice.
        new DatabaseHelper(context).getWritableDatabase().execSQL("UPDATE Event SET EndTime = '' WHERE EventID = 2");
        screen = Robolectric.buildActivity(addevent.class, new Intent(context, addevent.class).putExtra("EventID", "2")).setup().get();
        assertEquals("Open end", ((EditText) screen.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.txtEndTime)).getText().toString());
        screen.findViewById(R.id.txtEndTime).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Open end|15:00||2030-06-13", String.join("|", Fixtures.row(context, "SELECT Title, Time, EndTime, Date FROM Event WHERE EventID = 2")));
    }

    private eventview view(int id) {
        return Robolectric.buildActivity(eventview.class,
                new Intent(context, eventview.class).putExtra("EventID", String.valueOf(id))).setup().get();
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs work posted to the main thread by the click before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventViewShowsDeletesCompletesAndEdits() {
        Fixtures.event(context, "Talk", "2030-06-12", "14:00", 10310);
        eventview screen = view(1);
        assertEquals("Talk", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("10 minutes before", ((TextView) screen.findViewById(R.id.tvReminder)).getText().toString());

        screen.findViewById(R.id.btnEdit).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("EventID"));

        // Completing asks for confirmation first, then sets the completed flag on the stored row.
        screen.findViewById(R.id.btnComplete).performClick();
        confirm();
        assertEquals(1, new DatabaseHelper(context).SelectEvent(1).get_ISCOMPLETED());

        screen = view(1);
        screen.findViewById(R.id.btnDeleteEvent).performClick();
        confirm();
        assertTrue(screen.isFinishing());
        // Deleting removes the row from Event and keeps its ID and title in GarbageEvent.
        assertEquals(0, Fixtures.row(context, "SELECT * FROM Event").length);
        assertEquals("1|Talk", String.join("|", Fixtures.row(context, "SELECT EventID, Title FROM GarbageEvent")));
    }
}
