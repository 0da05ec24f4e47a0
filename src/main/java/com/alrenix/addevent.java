/*
 * Shows a form for creating a new calendar event or editing a stored one, and saves it through
 * DatabaseHelper. onCreate reads the EventID extra to pick the mode: a positive id loads that
 * event through BindControl, -1 starts from a date and hour passed in the intent, and any other
 * value starts from the current time. Start time, end time and date are text fields. Tapping or
 * focusing one parses its text into the shared mHour/mMinute or date fields and opens a picker.
 * The picker's callback writes back through updateDisplay into whichever time field IsStartTime
 * names. Save turns the shown times back into 24-hour text, checks that the end is not before the
 * start, inserts or updates the row, and closes the screen.
 */
package com.alrenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class addevent extends Activity {

	/**
	 * Ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them to build and
	 * refresh the matching picker.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;

	/**
	 * Static, so they outlive this instance. onCreate fills them from SysSetting defaults and
	 * BindControl from the loaded event. Save writes the two ids into the event, and onResume
	 * shows the two texts on the buttons each time the screen returns, such as after the popup
	 * opened from btnReminder or btnRepeat closes.
	 */
	static int _ReminderID = 0;
	static int _RepeatID = 0;

	static String Reminder = "";
	static String Repeat = "";

	int _EventID;
	/**
	 * 1 shows times as 24-hour "HH:mm" text and 2 as 12-hour "hh:mm AM/PM" text; the parsing in
	 * the click, focus and save code depends on matching what updateDisplay writes.
	 */
	int _TimeFormat;

	EditText txtStartTime;
	EditText txtEndTime;
	EditText txtDate;
	Button btnSave;
	Button btnCancel;
	Button btnReminder;
	Button btnRepeat;

	/**
	 * updateDate passes its dd/MM/yyyy text to getDateFromat, and save passes the shown date to
	 * getBackDateFromat, each with the device date format.
	 */
	Bean bean = new Bean();

	/**
	 * Chooses which time field updateDisplay writes. Every start or end handler sets it before
	 * opening the shared time dialog, so a picked time lands in the field that opened it.
	 */
	boolean IsStartTime = true;

	/**
	 * Sync ids of an edited event, read in BindControl and passed back on update so they survive
	 * the save; the insert path never sets them.
	 */
	String googleID;
	String deviceID;
	String exchangeID;

	/**
	 * Working date and time shared by the pickers and updateDisplay. mMonth is 0-based, as
	 * Calendar and DatePicker use it, so updateDate adds 1 and every parse of stored text
	 * subtracts 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	// click listener
	View.OnClickListener onclick = new View.OnClickListener() {

		// Handles every clickable control on the screen, switching on the view id.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtStartTime:

				IsStartTime = true;

				// The dialog has to open at the time shown, so the field text is parsed back into
				// mHour/mMinute first. In 12-hour mode "09:30 AM" gives 9 and 30; in 24-hour mode
				// "14:05" gives 14 and 5.
				if (_TimeFormat == 2) {
					String[] strStartTime = txtStartTime.getText().toString().split(" ");

					if (strStartTime[1].equals(getString(R.string.PM))) {
						String[] st = strStartTime[0].split(":");

						// A PM time is turned back into a 24-hour hour, so "03:15 PM" gives mHour
						// 15 and "12:15 PM" gives 12.
						mHour = Integer.parseInt(st[0]) % 12 + 12;
						mMinute = Integer.parseInt(st[1]);

					} else {
						String[] st = strStartTime[0].split(":");

						mHour = Integer.parseInt(st[0]);
						mMinute = Integer.parseInt(st[1]);
					}

				} else {
					String[] strStartTime = txtStartTime.getText().toString().split(":");

					mHour = Integer.parseInt(strStartTime[0]);
					mMinute = Integer.parseInt(strStartTime[1]);
				}

				// onPrepareDialog pushes the freshly parsed mHour/mMinute into the reused dialog
				// before it shows.
				showDialog(TIME_DIALOG_ID);
				break;
			case R.id.txtEndTime:
				IsStartTime = false;

				// An empty end time has nothing to read, so the dialog opens at the last time read.
				if (txtEndTime.getText().length() == 0) {
					showDialog(TIME_DIALOG_ID);
					break;
				}

				if (_TimeFormat == 2) {
					String[] strEndTime = txtEndTime.getText().toString().split(" ");

					if (strEndTime[1].equals(getString(R.string.PM))) {
						String[] st = strEndTime[0].split(":");

						mHour = Integer.parseInt(st[0]) % 12 + 12;
						mMinute = Integer.parseInt(st[1]);

					} else {
						String[] st = strEndTime[0].split(":");

						mHour = Integer.parseInt(st[0]);
						mMinute = Integer.parseInt(st[1]);
					}

				} else {

					String[] strEndTime = txtEndTime.getText().toString().split(":");
					mHour = Integer.parseInt(strEndTime[0]);
					mMinute = Integer.parseInt(strEndTime[1]);
				}

				showDialog(TIME_DIALOG_ID);

				break;

			case R.id.txtDate:
				showDialog(DATE_DIALOG_ID);
				break;

			// Reminder and repeat both open ReminderPopup and differ only by the LOVID extra,
			// which is passed as a string.
			case R.id.btnReminder:
				Intent Reminder = new Intent(addevent.this, ReminderPopup.class);
				Reminder.putExtra("LOVID", String.valueOf(10300));
				startActivity(Reminder);

				break;
			case R.id.btnRepeat:
				Intent Repeat = new Intent(addevent.this, ReminderPopup.class);
				Repeat.putExtra("LOVID", String.valueOf(10400));
				startActivity(Repeat);
				break;

			// Reads all fields, normalises the times to 24-hour text, validates them, then inserts
			// or updates and closes. Any exception, such as a 12-hour start time with no AM/PM
			// part, is only logged and finish is skipped, so the screen stays open.
			case R.id.btnSave:

				try {

					EditText TitleObj = (EditText) findViewById(R.id.txtTitle);

					EditText StartTimeObj = (EditText) findViewById(R.id.txtStartTime);
					EditText EndTimeObj = (EditText) findViewById(R.id.txtEndTime);
					EditText DateObj = (EditText) findViewById(R.id.txtDate);

					CheckBox ImportantObj = (CheckBox) findViewById(R.id.chkImportant);
					CheckBox CompletedObj = (CheckBox) findViewById(R.id.chkCompleted);

					EditText WhereObj = (EditText) findViewById(R.id.txtWhere);
					EditText DescriptionObj = (EditText) findViewById(R.id.txtDescription);

					String StartTime;
					String EndTime;

					if (_TimeFormat == 2) {
						String[] strStart = StartTimeObj.getText().toString().split(" ");
						String[] strEnd = EndTimeObj.getText().toString().split(" ");

						String strTimeStart = strStart[0];
						String strTimeEnd = strEnd[0];

						// convert each 12-hour time to 24-hour form on its own
						if (strStart[1].equals(getString(R.string.PM))) {
							// The hours are everything before the colon. "03:15 PM" becomes
							// StartTime "15:15", while an AM time such as "09:30" is kept as
							// shown, leading zero included.
							int StartHours = Integer.parseInt(strTimeStart.substring(0, strTimeStart.indexOf(":")));

							String StartMinits = strTimeStart.substring(strTimeStart.indexOf(":") + 1);

							StartHours = StartHours % 12 + 12;

							StartTime = StartHours + ":" + StartMinits;

						} else {
							StartTime = strTimeStart;
						}

						// An empty end field splits into a single empty string, so the length
						// check sends it to the else branch and EndTime stays empty, which
						// TimeValidation accepts.
						if (strEnd.length > 1 && strEnd[1].equals(getString(R.string.PM))) {
							int EndHours = Integer.parseInt(strTimeEnd.substring(0, strTimeEnd.indexOf(":")));

							String EndMinits = strTimeEnd.substring(strTimeEnd.indexOf(":") + 1);

							EndHours = EndHours % 12 + 12;

							EndTime = EndHours + ":" + EndMinits;

						} else {
							EndTime = strTimeEnd;
						}

					} else {

						StartTime = StartTimeObj.getText().toString();
						EndTime = EndTimeObj.getText().toString();
					}

					// On failure nothing is saved, and break leaves the screen open for
					// correction.
					if (TimeValidation(StartTime, EndTime) == false) {
						Toast.makeText(addevent.this, getString(R.string.TIME_ERROR), Toast.LENGTH_LONG).show();
						break;
					}

					Event ObjEvent = new Event();

					ObjEvent.set_EVENTID(_EventID);
					ObjEvent.set_TITLE(TitleObj.getText().toString());

					ObjEvent.set_STARTTIME(StartTime);
					ObjEvent.set_ENDTIME(EndTime);

					ObjEvent.set_DATE(bean.getBackDateFromat(DateObj.getText().toString(),
							DateFormat.getDateFormat(getApplicationContext())));

					ObjEvent.set_WHERE(WhereObj.getText().toString());
					ObjEvent.set_DESCRIPTION(DescriptionObj.getText().toString());

					ObjEvent.set_REMINDERID(_ReminderID);
					ObjEvent.set_REPEATID(_RepeatID);

					if (ImportantObj.isChecked() == true) {
						ObjEvent.set_ISIMPORTANT(1);
					} else {
						ObjEvent.set_ISIMPORTANT(0);
					}

					if (CompletedObj.isChecked() == true) {
						ObjEvent.set_ISCOMPLETED(1);
					} else {
						ObjEvent.set_ISCOMPLETED(0);
					}

					// The three sync flags are set to 0 on every save, updates included.
					ObjEvent.setGOOGLE(0);
					ObjEvent.setDEVICE(0);
					ObjEvent.setEXCHANGE(0);

					// Both timestamps take the current system value on every save, including
					// updates.
					ObjEvent.set_CREATEDDATE(Bean.GetSystemData());
					ObjEvent.set_MODIFIEDDATE(Bean.GetSystemData());

					final Context context = getBaseContext();

					DatabaseHelper ObjDB = new DatabaseHelper(context);

					// A positive id means onCreate loaded an existing row, so that row is updated
					// and its sync ids are carried over; 0 and -1 insert a new row.
					if (_EventID > 0) {
						ObjEvent.setGOOGLEID(googleID);
						ObjEvent.setDEVICEID(deviceID);
						ObjEvent.setEXCHANGEID(exchangeID);

						ObjDB.UpdateEvent(ObjEvent);
						Toast.makeText(getBaseContext(), R.string.SAVING_EVENT, Toast.LENGTH_SHORT).show();
					} else {
						ObjDB.InsertEvents(ObjEvent);
						Toast.makeText(getBaseContext(), R.string.CREATING_EVENT, Toast.LENGTH_SHORT).show();
					}

					// close screen and return
					finish();
				} catch (Exception es) {
					Log.error("Insert Event", es.getMessage());
				}
				break;

			case R.id.btnCancel:
				// close screen and return
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title starts as the new-event title; edit mode replaces it below once the id is
		// known.
		setTitle(R.string.NEW_EVENT);

		// show an icon in the title bar
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

		// set the screen layout
		setContentView(R.layout.addevent);

		// This works because the left-icon feature was requested before setContentView; Android
		// rejects requestWindowFeature once content is set.
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);

		try {

			// New events start from the SysSetting reminder and repeat defaults; BindControl
			// overwrites these for an edited event.
			_ReminderID = SysSetting.defReminder;
			_RepeatID = SysSetting.defRepeat;

			Reminder = SysSetting.strReminder;
			Repeat = SysSetting.strRepeat;

			// initial option button
			btnReminder = (Button) findViewById(R.id.btnReminder);
			btnReminder.setOnClickListener(onclick);
			btnRepeat = (Button) findViewById(R.id.btnRepeat);
			btnRepeat.setOnClickListener(onclick);

			txtStartTime = (EditText) findViewById(R.id.txtStartTime);
			txtEndTime = (EditText) findViewById(R.id.txtEndTime);
			txtDate = (EditText) findViewById(R.id.txtDate);

			// add a click listener to the text boxes

			txtStartTime.setOnClickListener(onclick);
			txtEndTime.setOnClickListener(onclick);
			txtDate.setOnClickListener(onclick);

			// add a onfocuschange listener to the textbox
			txtStartTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Focus runs the same parsing as a click, so gaining focus also opens the
					// picker at the shown start time.
					if (hasFocus) {
						IsStartTime = true;

						if (_TimeFormat == 2) {
							String[] strStartTime = txtStartTime.getText().toString().split(" ");

							if (strStartTime[1].equals(getString(R.string.PM))) {
								String[] st = strStartTime[0].split(":");

								mHour = Integer.parseInt(st[0]) % 12 + 12;
								mMinute = Integer.parseInt(st[1]);

							} else {
								String[] st = strStartTime[0].split(":");

								mHour = Integer.parseInt(st[0]);
								mMinute = Integer.parseInt(st[1]);
							}

						} else {
							String[] strStartTime = txtStartTime.getText().toString().split(":");

							mHour = Integer.parseInt(strStartTime[0]);
							mMinute = Integer.parseInt(strStartTime[1]);
						}

						showDialog(TIME_DIALOG_ID);

					}
				}
			});

			txtEndTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						IsStartTime = false;

						// Same early exit as the click handler: an empty field is not parsed.
						if (txtEndTime.getText().length() == 0) {
							showDialog(TIME_DIALOG_ID);
							return;
						}

						if (_TimeFormat == 2) {
							String[] strEndTime = txtEndTime.getText().toString().split(" ");

							if (strEndTime[1].equals(getString(R.string.PM))) {
								String[] st = strEndTime[0].split(":");

								mHour = Integer.parseInt(st[0]) % 12 + 12;
								mMinute = Integer.parseInt(st[1]);

							} else {
								String[] st = strEndTime[0].split(":");

								mHour = Integer.parseInt(st[0]);
								mMinute = Integer.parseInt(st[1]);
							}

						} else {

							String[] strEndTime = txtEndTime.getText().toString().split(":");
							mHour = Integer.parseInt(strEndTime[0]);
							mMinute = Integer.parseInt(strEndTime[1]);
						}

						showDialog(TIME_DIALOG_ID);
					}
				}
			});

			txtDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						showDialog(DATE_DIALOG_ID);
				}
			});

			btnSave = (Button) findViewById(R.id.btnSave);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			btnSave.setOnClickListener(onclick);

			btnCancel.setOnClickListener(onclick);

			// EventID arrives as a string extra. A missing or non-numeric value throws here, is
			// logged by the catch below, and leaves the time and date fields unfilled.
			Intent i2 = getIntent();

			_EventID = Integer.parseInt(i2.getStringExtra("EventID"));
			// This has to be set before BindControl or updateDisplay runs, since both format times
			// by it.
			_TimeFormat = SysSetting.defTimeFormat;

			if (_EventID > 0) {
				setTitle(R.string.EDIT_EVENT);
				BindControl();
			} else if (_EventID == -1) {

				// The date extra is looked up under the key that bean.getDate() returns. It holds
				// day, month and year separated by slashes, and the month is made 0-based.
				String[] strDate = i2.getStringExtra(bean.getDate()).split("/");
				mYear = Integer.parseInt(strDate[2]);
				mMonth = Integer.parseInt(strDate[1]) - 1;
				mDay = Integer.parseInt(strDate[0]);

				// The Time extra is a whole hour, so the event starts on the hour.
				mHour = Integer.parseInt(i2.getStringExtra("Time"));
				mMinute = 0;

				// set time and date to StartTime in Calender
				txtEndTime.setText("");
				// IsStartTime is still true here, so updateDisplay writes the date and the start
				// time only.
				updateDisplay();

				// The end time starts equal to the start time, which TimeValidation accepts
				// because equal times pass.
				txtEndTime.setText(txtStartTime.getText());

			} else {
				// get the current date
				final Calendar c = Calendar.getInstance();
				// A new event starts at the current date and time, to the minute.
				mYear = c.get(Calendar.YEAR);
				mMonth = c.get(Calendar.MONTH);
				mDay = c.get(Calendar.DAY_OF_MONTH);
				mHour = c.get(Calendar.HOUR_OF_DAY);
				mMinute = c.get(Calendar.MINUTE);

				// set time and date to StartTime in Calender
				txtEndTime.setText("");
				updateDisplay();

				txtEndTime.setText(txtStartTime.getText());
			}

		} catch (Exception es) {
			Log.error("Add Event", es.getMessage());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset so that a time written before any end-time handler runs goes to the start field.
		IsStartTime = true;

		// Reapplied on every resume, so any value stored in the static Reminder and Repeat while
		// another screen was in front shows on the buttons.
		btnReminder.setText(Reminder);
		btnRepeat.setText(Repeat);

	}

	/**
	 * Fills the form from the stored event with id _EventID, in an order set by updateDisplay
	 * writing only the field IsStartTime names. The start time is written first with IsStartTime
	 * true. Then mHour/mMinute take the end time, the date is parsed, and a second updateDisplay
	 * writes the date and end field together.
	 */
	private void BindControl() {

		try {
			// These locals shadow the btnReminder and btnRepeat fields but find the same views.
			Button btnReminder;
			Button btnRepeat;

			EditText TitleObj;
			CheckBox ImportantObj;
			CheckBox CompletedObj;
			EditText WhereObj;
			EditText DescriptionObj;

			TitleObj = (EditText) findViewById(R.id.txtTitle);

			ImportantObj = (CheckBox) findViewById(R.id.chkImportant);
			CompletedObj = (CheckBox) findViewById(R.id.chkCompleted);

			WhereObj = (EditText) findViewById(R.id.txtWhere);
			DescriptionObj = (EditText) findViewById(R.id.txtDescription);

			btnReminder = (Button) findViewById(R.id.btnReminder);
			btnRepeat = (Button) findViewById(R.id.btnRepeat);

			DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());

			Event ObjEvent = ObjDB.SelectEvent(_EventID);

			// Stored times are 24-hour "H:mm" text, as the save path builds them.
			String[] strTime = ObjEvent.get_STARTTIME().split(":");

			mHour = Integer.parseInt(strTime[0]);
			mMinute = Integer.parseInt(strTime[1]);

			IsStartTime = true;
			updateDisplay();

			strTime = ObjEvent.get_ENDTIME().split(":");

			// An empty end time, which TimeValidation allows, is left empty below.
			if (strTime.length > 1) {
				mHour = Integer.parseInt(strTime[0]);
				mMinute = Integer.parseInt(strTime[1]);
			}

			IsStartTime = false;

			String[] strDate = ObjEvent.get_DATE().split("/");

			mYear = Integer.parseInt(strDate[2]);
			mMonth = Integer.parseInt(strDate[1]) - 1;
			mDay = Integer.parseInt(strDate[0]);

			updateDisplay();
			// With an empty stored end, mHour/mMinute still hold the start time, so the end field
			// that updateDisplay just wrote is cleared again.
			if (strTime.length < 2)
				txtEndTime.setText("");

			TitleObj.setText(ObjEvent.get_TITLE());

			ImportantObj.setChecked(false);
			CompletedObj.setChecked(false);

			if (ObjEvent.get_ISIMPORTANT() == 1) {
				ImportantObj.setChecked(true);
			}

			if (ObjEvent.get_ISCOMPLETED() == 1) {
				CompletedObj.setChecked(true);
			}

			WhereObj.setText(ObjEvent.get_WHERE());
			DescriptionObj.setText(ObjEvent.get_DESCRIPTION());

			// The first two characters of each stored value are dropped, and the rest is parsed as
			// a base-16 resource id whose string labels the button.
			btnReminder.setText(getString(Integer.parseInt(ObjEvent.get_REMINDER().substring(2), 16)));
			btnRepeat.setText(getString(Integer.parseInt(ObjEvent.get_REPEAT().substring(2), 16)));

			_ReminderID = Integer.parseInt(String.valueOf(ObjEvent.get_REMINDERID()));
			_RepeatID = Integer.parseInt(String.valueOf(ObjEvent.get_REPEATID()));

			// onResume runs after onCreate and sets the button texts from these statics, so
			// without them the buttons would revert to the SysSetting defaults.
			Reminder = getString(Integer.parseInt(ObjEvent.get_REMINDER().substring(2), 16));
			Repeat = getString(Integer.parseInt(ObjEvent.get_REPEAT().substring(2), 16));

			googleID = ObjEvent.getGOOGLEID();
			deviceID = ObjEvent.getDEVICEID();
			exchangeID = ObjEvent.getEXCHANGEID();
		} catch (Exception ex) {
			Log.error("Add Event", ex.getMessage());
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);

			break;
		}
	}

	/**
	 * Writes the date and only the time field selected by IsStartTime. In 12-hour mode mHour 15
	 * shows as "03:15 PM", 12 as "12:xx PM" and 9 as "09:xx AM".
	 */
	private void updateDisplay() {

		try {

			updateDate();

			if (_TimeFormat == 1) {

				if (IsStartTime == true) {
					txtStartTime.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)));
				} else {
					txtEndTime.setText(new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)));
				}
			} else {

				// Hour equals mHour, so 0 stays 0 and shows as "00:xx AM".
				int Hour = Integer.parseInt(pad(mHour));
				String AMPM = getString(R.string.AM);

				if (Hour >= 12) {
					if (Hour > 12)
						Hour = Hour - 12;
					AMPM = getString(R.string.PM);
				}

				if (IsStartTime == true) {
					txtStartTime.setText(new StringBuilder().append(pad(Hour)).append(":").append(pad(mMinute))
							.append(" ").append(AMPM));
				} else {
					txtEndTime.setText(new StringBuilder().append(pad(Hour)).append(":").append(pad(mMinute))
							.append(" ").append(AMPM));
				}
			}
		} catch (Exception es) {
			Log.error("Add Event", es.getMessage());
		}
	}

	/**
	 * Writes the date field alone, as a picked date does.
	 */
	private void updateDate() {
		txtDate.setText(bean.getDateFromat(
				new StringBuilder().append(pad(mDay)).append("/").append(pad(mMonth + 1)).append("/")
						.append(mYear).toString(), DateFormat.getDateFormat(getApplicationContext())));
	}

	/**
	 * Two-digit form for hours, minutes and days: 5 gives "05", and 12 stays "12".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * Both arguments are 24-hour "H:mm" text from the save path. The ":00" suffix fills the
	 * pattern's seconds, and both parse onto the same default date, so getTime compares time of
	 * day only. "15:15" to "15:15" passes, "15:15" to "09:30" fails. An empty end always passes,
	 * and unparsable text returns false after printing the stack trace.
	 */
	private boolean TimeValidation(String start, String end) {

		boolean IsValid = false;

		if (end.equals("")) {
			IsValid = true;
		} else {
			SimpleDateFormat timeFormate = new SimpleDateFormat("kk:mm:ss");
			Date temp1 = new Date();
			Date temp2 = new Date();

			try {
				temp1 = timeFormate.parse(start + ":00");
				temp2 = timeFormate.parse(end + ":00");

				if (temp1.getTime() <= temp2.getTime()) {
					IsValid = true;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return IsValid;
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// The picker's month is 0-based like mMonth, so it is stored as is, and only the date
		// field is rewritten.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDate();
		}
	};

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// The picker gives hourOfDay in 0-23 even in its 12-hour view. updateDisplay writes it
			// into the field IsStartTime chose when the dialog was opened.
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}

	};
}
