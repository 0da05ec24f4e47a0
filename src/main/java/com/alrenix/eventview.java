/*
 * Shows one stored event read-only and lets the user delete it, mark it complete or open it for
 * editing. onCreate takes the event id from the "EventID" string extra and wires all three buttons
 * to one shared listener. onResume then reloads the event from the database through BindControl,
 * so the screen is refreshed each time it comes back to the front, for instance after editing.
 * Delete and complete each ask for confirmation in a dialog, write through DatabaseHelper and
 * close the screen. Edit hands the same id, again as a string, to addevent.
 */
package com.alrenix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

/**
 * Show event details
 */
public class eventview extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eventview);
        // The id arrives as a string extra and is parsed here; a missing or non-numeric extra
        // makes parseInt throw before any button is wired.
        _EventID = Integer.parseInt(getIntent().getStringExtra("EventID"));
        btnDelete = (Button) findViewById(R.id.btnDeleteEvent);
        btnComplete = (Button) findViewById(R.id.btnComplete);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        // One listener serves all three buttons and branches on the clicked view's id.
        btnDelete.setOnClickListener(onclick);
        btnComplete.setOnClickListener(onclick);
        btnEdit.setOnClickListener(onclick);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Binding happens here rather than in onCreate so that changes made on the edit screen
        // appear when the user comes back.
        BindControl();

    }

    Button btnDelete, btnComplete, btnEdit;
    Bean bean = new Bean();
    /**
     * Set once in onCreate and used by every database call and by the edit intent.
     */
    public int _EventID;

    /**
     * Loads the event with _EventID through a new DatabaseHelper and copies its fields into the
     * layout's text views. Any exception, such as a failed lookup or a malformed stored value, is
     * logged and stops binding at that point, so later views keep their previous text.
     */
    private void BindControl()
    {
        try
        {

            TextView txtTitle = (TextView) findViewById(R.id.tvTitle);
            TextView txtStartTime = (TextView) findViewById(R.id.tvStartTime);
            TextView txtEndTime = (TextView) findViewById(R.id.tvEndTime);
            TextView txtDate = (TextView) findViewById(R.id.tvDate);
            TextView txtImportant = (TextView) findViewById(R.id.tvImportant);
            TextView txtComplete = (TextView) findViewById(R.id.tvComplete);
            TextView txtWhere = (TextView) findViewById(R.id.tvWhere);
            TextView txtDescription = (TextView) findViewById(R.id.tvDescription);
            TextView txtReminder = (TextView) findViewById(R.id.tvReminder);
            TextView txtRepeat = (TextView) findViewById(R.id.tvRepeat);
            DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
            Event ObjEvent = ObjDB.SelectEvent(_EventID);
            // Colour and button visibility are reset on every bind because onResume can run again
            // after the event has changed.
            txtTitle.setTextColor(Color.BLACK);
            btnComplete.setVisibility(View.VISIBLE);
            // Past events, as judged by Bean.IsSmallDate, take the past colour whatever their
            // flags; the complete button is hidden only when such an event is already completed.
            if (Bean.IsSmallDate(ObjEvent.get_DATE()) == true)
            {
                if (ObjEvent.get_ISCOMPLETED() == 1)
                {
                    btnComplete.setVisibility(Button.GONE);
                }
                txtTitle.setTextColor(Color.parseColor(SysSetting.strPastEventColor));

            }
            else
            {
                if (ObjEvent.get_ISIMPORTANT() == 1)
                {
                    txtTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
                }
                // Applied after the important colour, so an event that is both important and
                // completed shows the completed colour.
                if (ObjEvent.get_ISCOMPLETED() == 1)
                {
                    txtTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
                    btnComplete.setVisibility(Button.GONE);
                }

            }

            txtTitle.setText(ObjEvent.get_TITLE());
            // defTimeFormat 2 selects 12-hour display: stored times are split at the colon, the
            // hour parsed as a number and the minutes kept as text.
            if (SysSetting.defTimeFormat == 2)
            {
                String[] strStart = ObjEvent.get_STARTTIME().split(":");
                String[] strEnd = ObjEvent.get_ENDTIME().split(":");
                int StartHoures = Integer.parseInt(strStart[0]);
                int EndHoures = Integer.parseInt(strEnd[0]);
                String StartMinuts = strStart[1];
                String EndMinuts = strEnd[1];

                String StartAMPM = getString(R.string.AM);
                String StartZero = "0";
                String EndAMPM = getString(R.string.AM);
                String EndZero = "0";

                // Example: "14:05" gives StartHoures 14, which becomes 2 with PM; since 2 is not
                // above 9 the leading zero stays, showing "02:05" plus the PM string. An hour of
                // 12 is kept as 12 and marked PM.
                if (StartHoures >= 12)
                {
                    if (StartHoures > 12) StartHoures = StartHoures - 12;
                    StartAMPM = getString(R.string.PM);
                }
                if (StartHoures > 9)
                {
                    StartZero = "";
                }
                if (EndHoures >= 12)
                {
                    if (EndHoures > 12) EndHoures = EndHoures - 12;
                    EndAMPM = getString(R.string.PM);
                }
                if (EndHoures > 9)
                {
                    EndZero = "";
                }


                txtStartTime.setText(StartZero + String.valueOf(StartHoures) + ":" + StartMinuts + " " + StartAMPM);
                txtEndTime.setText(EndZero + String.valueOf(EndHoures) + ":" + EndMinuts + " " + EndAMPM);

            }
            else
            {
                // In any other time format the stored strings are shown as they are.
                txtStartTime.setText(ObjEvent.get_STARTTIME());
                txtEndTime.setText(ObjEvent.get_ENDTIME());
            }

            // The stored date goes to bean.getDateFromat together with the device's date format
            // from DateFormat.getDateFormat.
            txtDate.setText(bean.getDateFromat(ObjEvent.get_DATE(), DateFormat.getDateFormat(getApplicationContext())));
            // Both flag labels are cleared first and filled only when the matching flag equals 1.
            txtImportant.setText("");
            txtComplete.setText("");
            if (ObjEvent.get_ISIMPORTANT() == 1)
            {
                txtImportant.setText(R.string.IMPORTANT);
            }
            if (ObjEvent.get_ISCOMPLETED() == 1)
            {
                txtComplete.setText(R.string.COMPLETE);
            }
            txtWhere.setText(ObjEvent.get_WHERE());
            txtDescription.setText(ObjEvent.get_DESCRIPTION());
            // The stored reminder and repeat values are not shown directly. The first two
            // characters are dropped and the rest is parsed as a base-16 integer that is used as a
            // string resource id. The stored text must therefore hold such an id in hex after a
            // two-character prefix.
            txtReminder.setText(getString(Integer.parseInt(ObjEvent.get_REMINDER().substring(2), 16)));
            txtRepeat.setText(getString(Integer.parseInt(ObjEvent.get_REPEAT().substring(2), 16)));

        }
        catch (Exception ex)
        {
            Log.error("Event View", ex.getMessage());
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnDeleteEvent:
                    try
                    {
                        // The first button deletes and closes the screen; the second only cancels
                        // the dialog and leaves the screen open.
                        AlertDialog MessageDelete = new AlertDialog.Builder(eventview.this).create();
                        MessageDelete.setTitle(R.string.DELETE);
                        MessageDelete.setMessage(getString(R.string.DELETE_EVENT_MESSAGE));

                        MessageDelete.setButton(getString(R.string.DELETE), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
                                // finish runs right after the delete, since there is no longer an
                                // event to show here.
                                ObjDB.DeleteRecord(_EventID, true);
                                finish();
                            }
                        });
                        MessageDelete.setButton2(getString(R.string.CANCEL), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                        MessageDelete.show();
                    }
                    catch (Exception ex)
                    {
                        Log.error("Event Delete", ex.getMessage());
                    }
                    break;
                case R.id.btnComplete:
                    try
                    {

                        AlertDialog MessageComplete = new AlertDialog.Builder(eventview.this).create();
                        MessageComplete.setTitle(R.string.COMPLETE);
                        MessageComplete.setMessage(getString(R.string.COMPLETE_EVENT_MESSAGE));
                        MessageComplete.setButton(getString(R.string.COMPLETE), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                DatabaseHelper ObjDataBase = new DatabaseHelper(getBaseContext());
                                // Marks the event completed in the database and closes the screen
                                // instead of rebinding it.
                                ObjDataBase.CompleteEvent(_EventID);
                                finish();
                            }
                        });
                        MessageComplete.setButton2(getString(R.string.CANCEL), new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        });

                        MessageComplete.show();
                    }
                    catch (Exception ex)
                    {
                        Log.error("Event Complete", ex.getMessage());
                    }
                    break;
                case R.id.btnEdit:
                    // The id is passed as a string under the same "EventID" key, the form this
                    // screen itself reads in onCreate.
                    Intent intent = new Intent(eventview.this, com.alrenix.addevent.class);
                    intent.putExtra("EventID", String.valueOf(_EventID));
                    startActivity(intent);
                    break;
            }
        }
    };
}
