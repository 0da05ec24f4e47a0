/*
 * Shows the seven days of the current Monday-to-Sunday week as a list. Each row carries its date,
 * its day name and up to three of that day's events read from the database. init finds this week's
 * Monday, fills arrDates with seven day/month/year strings and attaches the inner adapter. getView
 * then parses those strings row by row, colours today's row, queries that day's events and formats
 * their start times through GetTime. The hidden txtMonthName view is state shared across rows: it
 * starts empty and collects the month names from which the visible month, year and week header is
 * built.
 */
package com.alrenix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeeklyDialog extends LinearLayout {

	private Context context_;

	private TextView txtMonthName;
	/**
	 * Static, so every WeeklyDialog instance shares one week number; init overwrites it and
	 * getView writes it into the header.
	 */
	private static int week = 0;
	
	private int today ;
	
	private ListView listView;
	/**
	 * Starts at the current time; init moves it to this week's Monday and then on to the following
	 * Monday while filling arrDates.
	 */
	private GregorianCalendar d = new GregorianCalendar();
	/**
	 * Holds only the events of the row that getView built most recently.
	 */
	private ArrayList<Event> ObjArra = new ArrayList<Event>();
	
	private String[] weekdays;
	private String[] months;
	/**
	 * One unpadded day/month/year string per weekday, index 0 being Monday, e.g. 8/3/2024.
	 */
	private String[] arrDates = new String[7];

	public WeeklyDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WeeklyDialog(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		context_ = context;
		
		View v = LayoutInflater.from(context).inflate(R.layout.weeklylist, this, true);

		try {
			months = getResources().getStringArray(R.array.MonthNames);
			weekdays = getResources().getStringArray(R.array.DayNames);
			
			listView = (ListView) v.findViewById(R.id.listWeekName);
			txtMonthName = (TextView) v.findViewById(R.id.txtMonthName);
			Button previousWeek = (Button) v.findViewById(R.id.previousWeek);
			Button nextWeek = (Button) v.findViewById(R.id.nextWeek);
			
			previousWeek.setVisibility(View.GONE);
			nextWeek.setVisibility(View.GONE);

			//set week
			if (d.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
				today = d.get(Calendar.DATE) - 6;
			else
				today = d.get(Calendar.DATE) - (d.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY);

			// today may be zero or negative, e.g. a Wednesday the 1st gives 1 - (4 - 2) = -1; the
			// calendar is lenient by default, so setting it rolls back into the previous month.
			// Sunday needs its own case because Calendar.SUNDAY (1) comes before MONDAY (2), and
			// the general formula would give the next day.
			d.set(Calendar.DATE, today);
			// Taken from the Monday, so all seven rows share this week number.
			week = d.get(Calendar.WEEK_OF_YEAR);
			
			String currDate;

			for (int i = 0; i < 7; i++) {

				int day = d.get(Calendar.DATE);
				int mon = d.get(Calendar.MONTH);
				int yr = d.get(Calendar.YEAR);

				// d is advanced after it is read, so after the loop it sits on the following
				// Monday.
				d.add(Calendar.DATE, 1);

				currDate = String.valueOf(day) + "/" +  String.valueOf(mon + 1) + "/" + yr;
				arrDates[i] = currDate;
			}

			// Empty text marks that no month name has been recorded yet; getView's header logic
			// depends on this.
			txtMonthName.setText("");
			listView.setAdapter(new adapter(context));
			// Fixes the list at 700 pixels high regardless of the row count.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 700);
			listView.setLayoutParams(para);
		}
		catch (Exception e) {

			Log.error("Weekly Widget", e.getMessage());
		}
	}

	/**
	 * Serves exactly seven rows, one per arrDates entry; getItem and getItemId carry no data.
	 */
	private class adapter extends BaseAdapter {

		private LayoutInflater inflater;

		public adapter(Context context) {

			inflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return 7;
		}

		public Object getItem(int Position) {

			return null;
		}

		public long getItemId(int Position) {

			return 0;
		}

		public View getView(int Position, View Contextview, ViewGroup parent) {

			try {

				ViewHolder Holder;
				if (Contextview == null) {

					Holder = new ViewHolder();
					Contextview = inflater.inflate(R.layout.weekrowfile, null);

					Holder.txtDate = (TextView) Contextview.findViewById(R.id.txtDate);
					Holder.txtCurrentMonth = (TextView) Contextview.findViewById(R.id.txtCurrentMonth);
					Holder.txtDay = (TextView) Contextview.findViewById(R.id.txtDay);
					Holder.txtCount = (TextView) Contextview.findViewById(R.id.txtCount);
					Holder.txtNote1 = (TextView) Contextview.findViewById(R.id.txtNote1);
					Holder.txtNote2 = (TextView) Contextview.findViewById(R.id.txtNote2);
					Holder.txtNote3 = (TextView) Contextview.findViewById(R.id.txtNote3);

					Contextview.setTag(Holder);
				}
				else
					Holder = (ViewHolder) Contextview.getTag();

				// The row's own year, as d already sits on the following Monday.
				int year = Integer.parseInt(arrDates[Position].split("/")[2]);
				
				// Resolved through the enclosing WeeklyDialog, since BaseAdapter has no
				// findViewById; it is filled and hidden again on every row.
				TextView txtYearName = (TextView) findViewById(R.id.txtYearName);
				txtYearName.setText(String.valueOf(year));
				txtYearName.setVisibility(View.GONE);
				
				// weekdays is indexed by row, so the DayNames array has to begin with Monday to
				// line up with arrDates.
				Holder.txtDay.setText(weekdays[Position]);

				String currDate = "";
				// Parsing accepts the unpadded strings, while formatting pads them: 8/3/2024
				// becomes 08/03/2024, which is the form passed to EventListByDate and compared
				// with today.
				SimpleDateFormat dateFormatNext = new SimpleDateFormat("dd/MM/yyyy");
				int currMonth = 0;

				try {
					Date _Date = dateFormatNext.parse(arrDates[Position]);
					currDate = dateFormatNext.format(_Date);

					Holder.txtDate.setText(String.valueOf(_Date.getDate()));
					Holder.txtCurrentMonth.setText(String.valueOf(_Date.getMonth() + 1));

					Calendar cal = Calendar.getInstance();
					int CurDate = cal.get(Calendar.DATE);
					
					// The whole date is compared with the current date.
					if (CurDate == _Date.getDate() && currDate.equals(dateFormatNext.format(cal.getTime()))) {

						Holder.txtDate.setTextColor(Color.parseColor("#960303"));
						Holder.txtDay.setTextColor(Color.parseColor("#960303"));
					}
					else {
						// A recycled row may still hold the today colour.
						Holder.txtDate.setTextColor(Color.BLACK);
						Holder.txtDay.setTextColor(Color.BLACK);
					}

					// If parsing fails, currDate stays empty and currMonth stays 0, so the row
					// falls back to the first month name.
					currMonth = _Date.getMonth();
				}
				catch (ParseException e) {

					e.printStackTrace();
				}

				TextView txtMonthNameAndYear = (TextView) findViewById(R.id.txtMonthNameAndYear);
				
				txtMonthName.setVisibility(View.GONE);
				
				if (txtMonthName.getText().equals("")) {

					txtMonthName.setText(months[currMonth].toString());
					txtMonthNameAndYear.setText(txtMonthName.getText().toString()  + "  " + String.valueOf(year) + " (week: " + week + ")");
				}
				else {

					// A second month is appended only while the recorded text is shorter than five
					// characters and differs from this row's month, so a week spanning two months
					// can show both names joined by a slash.
					if(txtMonthName.getText().length() < 5 && !txtMonthName.getText().toString().equals(months[currMonth].toString()))
					{
						txtMonthName.setText(txtMonthName.getText().toString() + "/" +months[currMonth].toString() );
						txtMonthNameAndYear.setText(txtMonthName.getText().toString()  + "  " + String.valueOf(year) + " (week: " + week + ")");
					}
				}
				
			
				// A new helper is opened for each row, and its result replaces ObjArra.
				DatabaseHelper ObjDB = new DatabaseHelper(context_);
				ObjArra = ObjDB.EventListByDate(currDate);

				Event ObjEvent = new Event();
				// At most three events are listed. With three or more, txtCount shows the full
				// total, e.g. 5; with fewer it is hidden and Count drops to the list size.
				int Count = 3;
				
				if (ObjArra.size() < 3)
				{
					Count = ObjArra.size();
					Holder.txtCount.setVisibility(View.GONE);
				}
				else {
					Holder.txtCount.setText(String.valueOf(ObjArra.size()));
					Holder.txtCount.setVisibility(View.VISIBLE);
				}
					
					
				// Recycled rows keep their old text and colours unless they are cleared here.
				Holder.txtNote1.setText("");
				Holder.txtNote2.setText("");
				Holder.txtNote3.setText("");
				Holder.txtNote1.setTextColor(Color.BLACK);
				Holder.txtNote2.setTextColor(Color.BLACK);
				Holder.txtNote3.setTextColor(Color.BLACK);
				
				for (int i = 0; i < Count; i++) {		
					
					ObjEvent = ObjArra.get(i);
					
					if (i == 0) {
						Holder.txtNote1.setText(GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
						
						// For the first note, the past-event colour takes precedence; otherwise
						// the completed colour, set after the important one, overrides it.
						if (Bean.IsSmallDate(ObjEvent.get_DATE()))
							Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
						else
						{
							if(ObjEvent.get_ISIMPORTANT() == 1)
								Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
							
							if (ObjEvent.get_ISCOMPLETED() == 1)
								Holder.txtNote1.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
						}
					}
						
					if (i == 1){
						
						Holder.txtNote2.setText( GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
						
						// The second and third notes skip the past-date check, and here completed
						// wins over important.
						if (ObjEvent.get_ISCOMPLETED() == 1)
							Holder.txtNote2.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
						else
						{
							if(ObjEvent.get_ISIMPORTANT() == 1)
								Holder.txtNote2.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
						}
							
					}
						
					if (i == 2) {
						Holder.txtNote3.setText(GetTime(ObjEvent.get_STARTTIME()) + " " + ObjEvent.get_TITLE());
						
						if (ObjEvent.get_ISCOMPLETED() == 1)
							Holder.txtNote3.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
						else{
							
							if(ObjEvent.get_ISIMPORTANT() == 1)
								Holder.txtNote3.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
						}
					}
				}
			}
			catch (Exception e) {
				
				// Any failure is logged and the row is returned as far as it was filled.
				Log.error("Weekly Widget", e.getMessage());
			}
			
			return Contextview;
		}
	}

	static class ViewHolder {

		TextView txtDate;
		TextView txtCurrentMonth;
		TextView txtDay;
		TextView txtCount;
		TextView txtNote1;
		TextView txtNote2;
		TextView txtNote3;
	}
	
	/**
	 * Returns the time unchanged unless the 12-hour format (2) is selected. In that case it needs
	 * an H:mm style string with a colon, and converts it: 13:05 gives 01:05 PM, 00:30 gives 12:30
	 * AM and 12:00 gives 12:00 PM. The hour is padded with a zero when it is 9 or less.
	 */
	public String GetTime(String Time)
	{
		String str;
		
		if (SysSetting.defTimeFormat == 2)
		{
			str = Time;
			
			String[] arr = str.split(":");
		    int Houres = Integer.parseInt(arr[0]);
		    String Minuts = arr[1];

		    String AMPM = context_.getString(R.string.AM);
		    String Zero = "0";
		    
			if (Houres >= 12){
				if (Houres > 12)
					Houres = Houres - 12;
				AMPM = context_.getString(R.string.PM);
			}
			else if (Houres == 0)
				Houres = 12;
			
			if (Houres > 9)
				Zero = "";
			
			str = Zero + String.valueOf(Houres) + ":" + Minuts + " " + AMPM ;
		}
		else
			str = Time;
		
		return str;
	}
	
	/**
	 * Measuring is left entirely to LinearLayout.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
