/*
 * Exercises the task screens against rows written by Fixtures: the task list for a date or for all
 * open tasks, the add-and-edit form, and the task view's complete, delete and edit actions. Stored
 * results are read back through Fixtures.row. Screens that an action starts are read from
 * Robolectric's record of the next started activity.
 */
package com.alrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * The application context, whose database both Fixtures and the screens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Number of rows in the task list's adapter.
     */
    private static int count(popuptask screen) {
        return ((ListView) screen.findViewById(R.id.listTask)).getAdapter().getCount();
    }

    @Test
    public void taskListShowsADatesTasksOrAllOpenOnes() {
        // Two tasks on 12 June, one of them complete, plus an open one on 20 June. The date list
        // shows both 12 June rows, and All shows the two open ones.
        Fixtures.task(context, "Pay bill", "08:15", "2030-06-12", 0, 0);
        Fixtures.task(context, "Call mum", "08:15", "2030-06-20", 0, 0);
        Fixtures.task(context, "Done already", "08:15", "2030-06-12", 0, 1);
        popuptask screen = Robolectric.buildActivity(popuptask.class,
                DayViewTest.withDate(context, popuptask.class, "12/06/2030")).setup().get();
        assertEquals(2, count(screen));

        screen.findViewById(R.id.btnAllTask).performClick();
        assertEquals(2, count(screen));
        ListView list = (ListView) screen.findViewById(R.id.listTask);
        // In the All list, Call mum is row 1; after Today, the same list object shows the date's
        // rows again, with the completed task at row 1.
        assertEquals("Call mum", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtTaskTitle)).getText().toString());
        screen.findViewById(R.id.btnTodayTask).performClick();
        assertEquals("Done already", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtTaskTitle)).getText().toString());

        screen.findViewById(R.id.btnNewTask).performClick();
        // New task starts the form with TaskID "0", the value the add test below uses for a new
        // task.
        assertEquals("0", shadowOf(screen).getNextStartedActivity().getStringExtra("TaskID"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(taskview.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTaskRowThatFailsToShowItsTimeStillNamesItsTask() {
        Fixtures.task(context, "Pay bill", "08:15", "2030-06-12", 0, 0);
        // A time of "8" is stored as it stands, not in HH:mm form.
        Fixtures.task(context, "Odd time", "8", "2030-06-12", 0, 0);
        SysSetting.defTimeFormat = 2;
        try {
            popuptask screen = Robolectric.buildActivity(popuptask.class,
                    DayViewTest.withDate(context, popuptask.class, "12/06/2030")).setup().get();
            ListView list = (ListView) screen.findViewById(R.id.listTask);
            // Row 1 is built first with a valid time, then reused for row 0. This shows that the
            // odd row still sets its title and ID when its time cannot be shown in twelve-hour
            // form.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("08:15 AM", ((TextView) row.findViewById(R.id.txtTaskTime)).getText().toString());
            row = list.getAdapter().getView(0, row, list);
            assertEquals("Odd time", ((TextView) row.findViewById(R.id.txtTaskTitle)).getText().toString());
            assertEquals("2", ((TextView) row.findViewById(R.id.txtTaskID)).getText().toString());
        } finally {
            // SysSetting is static, so the 24-hour default is restored even if an assertion fails.
            SysSetting.defTimeFormat = 1;
        }
        // Through TaskList the odd row is still readable, with its title in column 1 of cursor row
        // 1.
        Cursor all = new DatabaseHelper(context).TaskList();
        assertTrue(all.moveToPosition(1));
        assertEquals("Odd time", all.getString(1));
        all.close();
    }

    @Test
    public void addTaskCreatesAndEditsATask() {
        // TaskID 0 opens an empty form; saving without choosing a date stores today's date in
        // yyyy-MM-dd form.
        addtask screen = Robolectric.buildActivity(addtask.class,
                new Intent(context, addtask.class).putExtra("TaskID", "0")).setup().get();
        ((EditText) screen.findViewById(R.id.txtTitle)).setText("Water plants");
        ((EditText) screen.findViewById(R.id.txtTime)).setText("18:30");
        screen.findViewById(R.id.btnSave).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("Water plants|18:30|" + Fixtures.today(),
                String.join("|", Fixtures.row(context, "SELECT Title, Time, Date FROM Task")));

        // TaskID 1 loads the row just saved, and saving the changed title updates that row in
        // place.
        screen = Robolectric.buildActivity(addtask.class,
                new Intent(context, addtask.class).putExtra("TaskID", "1")).setup().get();
        EditText title = (EditText) screen.findViewById(R.id.txtTitle);
        assertEquals("Water plants", title.getText().toString());
        title.setText("Water the garden");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("Water the garden", Fixtures.row(context, "SELECT Title FROM Task WHERE TaskID = 1")[0]);
    }

    @Test
    public void taskViewCompletesDeletesAndEdits() {
        Fixtures.task(context, "Pay bill", "08:15", "2030-06-12", 0, 0);
        Intent open = new Intent(context, taskview.class).putExtra("TaskID", "1");
        taskview screen = Robolectric.buildActivity(taskview.class, open).setup().get();
        assertEquals("Pay bill", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        screen.findViewById(R.id.btnEditTask).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("TaskID"));
        // Complete and delete both ask for confirmation, which EventEditTest.confirm answers;
        // complete sets IsCompleted to 1.
        screen.findViewById(R.id.btnCompleteTask).performClick();
        EventEditTest.confirm();
        assertEquals("1", Fixtures.row(context, "SELECT IsCompleted FROM Task")[0]);

        // A fresh view is built for the delete, and Fixtures.row returns no values once the table
        // is empty.
        screen = Robolectric.buildActivity(taskview.class, open).setup().get();
        screen.findViewById(R.id.btnDeleteTask).performClick();
        EventEditTest.confirm();
        assertEquals(0, Fixtures.row(context, "SELECT * FROM Task").length);
    }
}
