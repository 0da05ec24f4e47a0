/*
 * Turns a list of DayInfo into a grid of day cells, seven to a row. getView sizes each new cell
 * from the screen's pixel width and clears a recycled one. For a day in the month it queries the
 * database for that day's events, shows up to two shortened titles and the count when there are
 * more than two, and paints today's number red. Days outside the month get grey text and the image
 * supplied to the constructor.
 */
package com.alrenix.CalendarAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.Bean;
import com.alrenix.DayInfo.DayInfo;
import com.alrenix.SysSetting;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
	
	/**
	 * Created once per adapter and queried once for each in-month cell that getView binds.
	 */
	DatabaseHelper dbHelper;
	private Context mContext;
	private ArrayList<DayInfo> mDayList;
	private LayoutInflater mLiInflater;
	private int mResource;
	private int mMonth = 0;
	private int mYear = 0;
	/**
	 * Set as the background only on cells whose day lies outside the month.
	 */
	private Drawable image;
	
	public CalendarAdapter(Context context, int textResource,
	                        ArrayList<DayInfo> dayList,Drawable img,int mm,int yy) {
		mContext = context;
		mDayList = dayList;
		mResource = textResource;
		mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		image = img;
		dbHelper = new DatabaseHelper(context);
		// The month is stored one higher than mm. getView compares it with Calendar.MONTH + 1, so
		// mm counts from zero as Calendar months do.
		mMonth = mm +1;
		mYear = yy;
		}
	@Override
	public int getCount() {
		return mDayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mDayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		try
		{
		DayInfo day = mDayList.get(position);
		DayViewHolde dayViewHolder;
		
		if(convertView == null){
			convertView = mLiInflater.inflate(mResource, null);
			// The seventh column also takes the pixels left over when the width is split by seven,
			// so the row fills the screen. At 1080 pixels the cells are 154 wide and the last one
			// is 156.
			if(position % 7 == 6){
				convertView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP()+getRestCellWidthDP(),
		                getCellHeightDP()));
			}
			else{
				convertView.setLayoutParams(new AbsListView.LayoutParams(getCellWidthDP(),
		                getCellHeightDP()));
			}
		
		dayViewHolder = new DayViewHolde();
		dayViewHolder.llBackground = ((RelativeLayout) convertView.findViewById(R.id.day_cell_ll_background));
		dayViewHolder.tvDay = (TextView) convertView.findViewById(R.id.day_cell_tv_day);
		dayViewHolder.tvcntEvent = (TextView) convertView.findViewById(R.id.txtCntEvent);
		dayViewHolder.tvEvent1 = (TextView)convertView.findViewById(R.id.txtcalEvent1);
		dayViewHolder.tvEvent2 = (TextView)convertView.findViewById(R.id.txtcalEvent2);
		// The holder is kept as the view's tag, so a recycled view skips the findViewById lookups.
		convertView.setTag(dayViewHolder);
		}
		else{
			dayViewHolder = (DayViewHolde) convertView.getTag(); 
		}
		// A recycled cell still shows the day it was bound to before, so its texts, colours and
		// background start blank.
		dayViewHolder.tvEvent1.setText("");
		dayViewHolder.tvEvent2.setText("");
		dayViewHolder.tvcntEvent.setText("");
		// tvcntEvent's text colour is never changed in this adapter, so its colours act as the
		// default for the other texts.
		dayViewHolder.tvDay.setTextColor(dayViewHolder.tvcntEvent.getTextColors());
		dayViewHolder.tvEvent1.setTextColor(dayViewHolder.tvcntEvent.getTextColors());
		dayViewHolder.tvEvent2.setTextColor(dayViewHolder.tvcntEvent.getTextColors());
		dayViewHolder.llBackground.setBackgroundDrawable(null);
		
		if(day != null){
		dayViewHolder.tvDay.setText(day.getDay());
		
		// Days outside the month skip the database entirely.
		if(day.isInMonth()){
			
			
		
		Calendar cal = Calendar.getInstance();
		// Today's day number, or 0 when the month shown is not the current one.
		int CurrDate = (mMonth == cal.get(Calendar.MONTH) + 1 && mYear == cal.get(Calendar.YEAR)) ? cal.get(Calendar.DATE) : 0;
		
		// The key has no zero padding and uses the year shown. Day 5 of month 3 gives "5/3/" plus
		// the year.
		String dateStr =day.getDay()+"/"+mMonth+"/"+mYear;
		ArrayList<Event> ObjArra = dbHelper.EventListByDate(dateStr);
		Event ObjEvent;
		int cntRec = ObjArra.size();
		
		if(cntRec > 0)
		{
			ObjEvent = new Event();
			ObjEvent = ObjArra.get(0);

			// Longer titles keep only their first six characters, so "Meeting" shows as "Meetin".
			if(ObjEvent.get_TITLE().length() > 6)
				dayViewHolder.tvEvent1.setText(ObjEvent.get_TITLE().toString().subSequence(0, 6));
			else
				dayViewHolder.tvEvent1.setText(ObjEvent.get_TITLE().toString());
				// When Bean.IsSmallDate holds for the key, the first title takes strPastEventColor
				// whatever its flags. Otherwise completed wins over important, and with neither
				// flag set the default colour stays.
				if(Bean.IsSmallDate(dateStr)){
					dayViewHolder.tvEvent1.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
				}
				else{
					if(ObjEvent.get_ISCOMPLETED()==1)
						dayViewHolder.tvEvent1.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
					else if(ObjEvent.get_ISIMPORTANT()==1)
						dayViewHolder.tvEvent1.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
				}
			
			if(cntRec>1)
			{
				 ObjEvent = ObjArra.get(1);
				 // second event title is cut to at most 6 characters
				 if(ObjEvent.get_TITLE().length() > 6)
					 dayViewHolder.tvEvent2.setText(ObjEvent.get_TITLE().toString().subSequence(0, 6));
				 else
					 dayViewHolder.tvEvent2.setText(ObjEvent.get_TITLE().toString());
				// The second title checks only the flags, completed first, then important.
				if(ObjEvent.get_ISCOMPLETED()==1)
					dayViewHolder.tvEvent2.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
				else if(ObjEvent.get_ISIMPORTANT()==1)
					dayViewHolder.tvEvent2.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
			}
				
				 // The day text is parsed back to a number. When CurrDate is 0, no day from 1 up
				 // matches.
				 if(Integer.valueOf((String)dayViewHolder.tvDay.getText()) == CurrDate)
			    { 
			    	 dayViewHolder.tvDay.setTextColor(Color.RED);
			    }
			// The count appears only above two events, because two titles are already visible.
			// With three events the cell shows "3".
			if(cntRec>2)
				dayViewHolder.tvcntEvent.setText(String.valueOf(cntRec));
			else
				dayViewHolder.tvcntEvent.setBackgroundDrawable(null);
			
		}
		else
			{
			  if(Integer.valueOf((String)dayViewHolder.tvDay.getText()) == CurrDate)
			    { 
			    	 dayViewHolder.tvDay.setTextColor(Color.RED);
			    }
			dayViewHolder.tvcntEvent.setBackgroundDrawable(null);
			}
					
		}
		else{
			dayViewHolder.tvDay.setTextColor(Color.GRAY);
			dayViewHolder.llBackground.setBackgroundDrawable(image);
			dayViewHolder.tvcntEvent.setBackgroundDrawable(null);
		}
		}
		}
		catch(Exception ex)
		{
			// Any failure while binding is logged by its message only, and the view is returned in
			// whatever state binding had reached.
			Log.error("Calendar Adapter", ex.getMessage());
		}
		return convertView;
	}
	
	/**
	 * Caches one cell's child views so a rebind reaches them without searching the layout.
	 */
	public class DayViewHolde{
		public TextView tvDay;
		public TextView tvcntEvent;
		public RelativeLayout llBackground;
		public TextView tvEvent1;			
		public TextView tvEvent2;
	}

	private int getCellWidthDP() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int cellWidth = width / 7;

		return cellWidth;
	}
	private int getRestCellWidthDP() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int cellWidth = width % 7;

		return cellWidth;
	}
	private int getCellHeightDP() {
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		int height = displayMetrics.widthPixels;
		// Uses width again: a 1080-pixel width gives 1080 / 6 - 4 = 176.
		return ((height/6)-4);

	}
}
