/*
 * Inflates a calendar layout into this LinearLayout and fills it from a CalendarWrapper. It uses
 * three tables: a day grid, a 3x4 month grid and a year table. It also uses an up label and an
 * optional footer. init finds the views and writes the weekday header. It then calls
 * refreshDayCells, labels the months and calls setView. refreshDayCells writes each day cell and
 * marks days from neighbouring months, and for the displayed month it looks up up to two event
 * titles per day in DatabaseHelper. setView picks which table is visible, and refreshUpText sets
 * the header and footer for that view. Optional listeners hear about layout, drawing and finished
 * refreshes.
 */
package com.alrenix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class MonthDialog extends LinearLayout
{
	
	
	/**
	 * View levels run from 5 down to 0. setView maps only DECADE_VIEW, YEAR_VIEW and MONTH_VIEW to
	 * a table; the other levels hide all three tables.
	 */
	private final int CENTURY_VIEW = 5;
	private final int DECADE_VIEW = 4;
	final int YEAR_VIEW = 3;
	final int MONTH_VIEW = 2;
	private final int DAY_VIEW = 1;
	private final int ITEM_VIEW = 0;

	/**
	 * Starts at 0, which equals ITEM_VIEW, so the first setView(MONTH_VIEW) in init passes the
	 * change check and applies the visibilities.
	 */
	private int _currentView;
	/**
	 * Year shown in the YEAR_VIEW header; refreshCurrentDate copies it from the calendar during
	 * init.
	 */
	private int _currentYear;

	CalendarWrapper _calendar;

	TableLayout _days;
	TableLayout _months;
	private TableLayout _years;
	
	private TextView _up;
	
	public LinearLayout  _footer = null;
	public LinearLayout LinFirst;

	static String CurrenDay = "";

	public MonthDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MonthDialog(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the same tables from another layout that holds their ids.
	 */
	MonthDialog(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		init(context, layout);
	}
	
	public ScrollView  Scroll ;
	
	/**
	 * Called with true at the end of each refreshDayCells that finishes without an exception. It
	 * is still null during the refresh inside the constructor, because the setter can only run
	 * after construction.
	 */
	private OnLayoutCompleteListener layoutListener ;
	public void setLayoutCompleteListener(final OnLayoutCompleteListener layout) {
		layoutListener = layout;
	}
	
	Context context_;
	private void init(Context context) {
		init(context, R.layout.month_dialog);
	}

	/**
	 * Inflates the layout attached to this view, then finds the tables and labels by id. Any
	 * exception, such as a missing id giving null, is logged by its message and leaves the rest of
	 * the setup undone.
	 */
	private void init(Context context, int layout) {
		context_ = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		View v = inflate.inflate(layout, this /* parent */,
				true/* attach to root */);

		try {
			this._calendar = new CalendarWrapper();
			this._days = (TableLayout) v.findViewById(R.id.days);
			this._months = (TableLayout) v.findViewById(R.id.months);
			this._years = (TableLayout) v.findViewById(R.id.years);
			this._up = (TextView) v.findViewById(R.id.up);
			this._footer = (LinearLayout) v.findViewById(R.id.footer);
			this.LinFirst= (LinearLayout) v.findViewById(R.id.layoutMain);
			refreshCurrentDate();

			
			/*
			 * Title headers = This code set the short names of the days eg. Mon
			 * Tues Sat in the calendar
			 */
			String[] shortWeekDayNames = this._calendar.getShortDayNames();

			// Only row 0 of the day table is the header, so only its seven cells get names;
			// indexes 0 to 6 of shortWeekDayNames are read.
			for (int i = 0; i < 7; i++)
			{ 
				
				// The row that we are in
				TableRow tr = (TableRow) this._days.getChildAt(i); 
				
				for (int j = 0; j < 7; j++)
				{ 
					// this is where we initialize the individual cell
					boolean header = i == 0; 
					if (header){
						TextView tv = (TextView) tr.getChildAt(j);

						tv.setText(shortWeekDayNames[j]);
					}
				}
			}

			// populate dates
			this.refreshDayCells();

			String[] shortMonthNames = this._calendar.getShortMonthNames();

			// Runs from 0 to 11 across three rows of four cells, and each cell's tag keeps its
			// month index so the index can be read back from the view.
			int monthNameIndex = 0;
			for (int i = 0; i < 3; i++) // the rows
			{
				TableRow tr = (TableRow) this._months.getChildAt(i);
				for (int j = 0; j < 4; j++)
				{
					TextView tv = ((TextView) tr.getChildAt(j));
					tv.setText(shortMonthNames[monthNameIndex]);
					tv.setTag(Integer.valueOf(monthNameIndex));
					monthNameIndex++;

				}
			}

			// initially month view
		
			this.setView(MONTH_VIEW);
			this.setView(MONTH_VIEW);
		} catch (Exception e) {
			Log.error("Month Wedget", e.getMessage());
		}
	}
	
	/**
	 * Fills the day table from the calendar's day array, starting at row 1 because row 0 is the
	 * header. Every cell is reset first: labels hidden, text cleared, colors back to black. A
	 * later call after the calendar moves therefore leaves no titles from the previous month.
	 */
	public void refreshDayCells()
	{
		try {
			/* this is where we fill the dates */
			final int[] dayGrid = this._calendar.get7x6DayArray();

			// monthAdd counts the 1s seen so far. Cells before the first 1 get -1, the month's own
			// days get 0, and days after the next 1 get 1. For a grid starting 29, 30, 31, 1, the
			// first three cells are -1.
			int monthAdd = -1;
			int row = 1;
			int col = 0;
			for (int i = 0; i < dayGrid.length; i++)
			{
				if (dayGrid[i] == 1)
				{// we've reached a new month
					monthAdd++;
				}
				
				
				TableRow tr = (TableRow) this._days.getChildAt(row);
				RelativeLayout daylayout = (RelativeLayout) tr.getChildAt(col);
				TextView tv = ((TextView) daylayout.findViewById(R.id.txt_date));
				tv.setBackgroundDrawable(null);
				daylayout.setBackgroundDrawable(null);
				tv.setText(dayGrid[i] + " ");
				
				TextView num_ = (TextView) daylayout.findViewById(R.id.txt_numb);
				num_.setVisibility(View.INVISIBLE);
				TextView task = (TextView) daylayout.findViewById(R.id.txt_task);
				task.setVisibility(View.INVISIBLE);
				task.setTextColor(Color.BLACK);
				task.setText("");
				
				TextView event_ = (TextView) daylayout.findViewById(R.id.txt_event);
				event_.setVisibility(View.INVISIBLE);
				event_.setTextColor(Color.BLACK);
				event_.setText("");
				
				// Only the displayed month's days get a white background, the current-date
				// highlight and an event lookup.
				if (monthAdd == 0)
				{ 
					
					// Builds the cell date as dd/MM/yyyy with zero padding, so day 5 of month 3
					// gives 05 and 03. The string is compared with the calendar's own date and
					// also passed to EventListByDate.
					String month = "";
					if ((Integer.parseInt(_calendar.toString("MM")))<10)
					{
						month= "0"+Integer.parseInt(_calendar.toString("MM"));
					}
					else
					{
						month= ""+Integer.parseInt(_calendar.toString("MM"));
					}
					
					String daysel = "";
					if (dayGrid[i]<10)
					{
						daysel = "0"+dayGrid[i];
					}
					else
					{
						daysel = ""+dayGrid[i];
					}
					
					String date_= daysel+"/"+month+"/"+Integer.parseInt(_calendar.toString("yyyy"));
					
					tv.setTextColor(Color.DKGRAY);
					daylayout.setBackgroundColor(Color.WHITE);
					
					// The cell whose date string matches the calendar's current dd/MM/yyyy text
					// gets dark red digits.
					if (date_.equals(_calendar.toString("dd/MM/yyyy")))
					{
						tv.setTextColor(Color.parseColor("#960303"));
					}
					
					// A new DatabaseHelper and query run for each day of the displayed month.
					DatabaseHelper ObjDB = new DatabaseHelper(context_);
					ArrayList<Event> event = ObjDB.EventListByDate(date_);
					
					if (event.size()>0)
					{
						// The first event goes in the task label and the second in the event
						// label. From the third event on, the number label shows count+1, so after
						// the loop it holds the total: four events leave 4.
						for (int count=0;count<event.size();count++)
						{
							if (count>1)
							{
								num_.setVisibility(View.VISIBLE);
								num_.setText((count+1)+"");
							}
							
							if (count==0)
							{
								task.setVisibility(View.VISIBLE);							
								// Past dates, as judged by Bean.IsSmallDate, use the past color.
								// Otherwise the important color is set, and completed is checked
								// second, so it overrides. An event that is neither keeps the
								// black set during the reset.
								if (Bean.IsSmallDate(date_))
								{
									task.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
								}
								else 
								{
									if (event.get(count).get_ISIMPORTANT()==1){
										task.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
									}
									if (event.get(count).get_ISCOMPLETED()==1){
										task.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
									}
								}
								task.setText(event.get(count).get_TITLE());
								
							}
							else
							{
								if (count==1)
								{
									event_ =  (TextView) daylayout.findViewById(R.id.txt_event);
									event_.setVisibility(View.VISIBLE);	
									
									if (Bean.IsSmallDate(date_))
									{
										event_.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
									}
									else 
									{
										if (event.get(count).get_ISIMPORTANT()==1){
											event_.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
										}
										if (event.get(count).get_ISCOMPLETED()==1){
											event_.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
										}
									}
									
									event_.setText(event.get(count).get_TITLE());
								}
							}
						}
					}
				} 
				else
				{
					tv.setTextColor(Color.LTGRAY);
					daylayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_grey_cellbg));
				}
				
				
				// Both the text and its cell carry {monthAdd, day}, so whatever reads the tag can
				// tell days of neighbouring months from the month's own days.
				tv.setTag(new int[] { monthAdd, dayGrid[i] });
				daylayout.setTag(new int[] { monthAdd, dayGrid[i] });
				// The column wraps at 7 and moves on to the next row.
				col++;
				if (col == 7)
				{ // if the col becomes seven
					col = 0;
					row++;
				}
			}
			if (layoutListener!= null){
				layoutListener.OnLayoutComplete(true);
			}
			
		} catch (Exception e) {
			Log.error("Month Wedget", e.getMessage());
		}
	}

	/**
	 * Does nothing when asked for the view already shown. Shows the year table only in
	 * DECADE_VIEW, the month table only in YEAR_VIEW and the day table only in MONTH_VIEW. The up
	 * label is disabled only in YEAR_VIEW.
	 */
	void setView(int view)
	{
		if (this._currentView != view)
		{
			this._currentView = view;
			this._years.setVisibility(this._currentView == DECADE_VIEW ? VISIBLE : GONE);
			this._months.setVisibility(this._currentView == YEAR_VIEW ? VISIBLE : GONE);
			this._days.setVisibility(this._currentView == MONTH_VIEW ? VISIBLE : GONE);
			this._up.setEnabled(this._currentView != YEAR_VIEW);

			refreshUpText();
		}
	}

	/**
	 * Writes the header for the current view: the full date in DAY_VIEW, month and year in
	 * MONTH_VIEW, the stored year in YEAR_VIEW and the constant's name otherwise. The footer is
	 * visible only in MONTH_VIEW and is skipped while null.
	 */
	void refreshUpText()
	{
		try {
			switch (this._currentView)
			{
			case ITEM_VIEW:
				this._up.setText("ITEM_VIEW");
				break;
			case DAY_VIEW:
				if (_footer != null) {_footer.setVisibility(GONE);}
				this._up.setText(_calendar.toString("EE, MMMM dd, yyyy"));
				break;
			case MONTH_VIEW:
				if (_footer != null) {_footer.setVisibility(VISIBLE);}
				this._up.setText(_calendar.toString("MMMM yyyy"));
				break;
			case YEAR_VIEW:
				if (_footer != null) {_footer.setVisibility(GONE);}
				this._up.setText("" + _currentYear);
				break;
			case DECADE_VIEW:
				if (_footer != null) {_footer.setVisibility(GONE);}
				this._up.setText("DECADE_VIEW");
				break;
			case CENTURY_VIEW:
				if (_footer != null) {_footer.setVisibility(GONE);}
				this._up.setText("CENTURY_VIEW");
				break;
			}
		} catch (Exception e) {
			Log.error("Month Wedget", e.getMessage());
		}
	}

	void refreshCurrentDate()
	{
		this._currentYear = _calendar.getYear();
	}
	
	private OnLayoutChangeListener listener = null;
	/**
	 * Gives the new bounds to the listener before the normal layout pass runs.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (listener != null){
			listener.onLayout(changed, l, t, r, b);
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setLayoutChangeListener(OnLayoutChangeListener listener){
		this.listener = listener;
	}
	
	public static interface OnLayoutChangeListener{
		void onLayout(boolean changed, int l, int t, int r, int b);
	}
	
	
	public static interface OnLayoutCompleteListener
	{
		void OnLayoutComplete(boolean complete);
	}
	
	public static interface OnMonthChangedListener
	{
		public void onMonthChanged(CalendarView widget);
	}
	
	
	 private OnDrawListener drawListener;
	 
	 /**
	  * Reports the canvas size to the draw listener before the normal drawing.
	  */
	 @Override
	protected void onDraw(Canvas canvas) {
		 
		 if (drawListener != null){
			 drawListener.getDimension(canvas.getWidth(), canvas.getHeight());
		 }
		super.onDraw(canvas);
	}
	 
	public void setOnDrawListener(OnDrawListener listener){
		this.drawListener = listener; 
	}
	 
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	public static interface OnDrawListener
	{
		 void getDimension(int width , int height);
	}
}
