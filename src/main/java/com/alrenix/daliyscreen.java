/*
 * Shows one day as 24 hourly rows and puts that day's events into the first or second half-hour of
 * their start hour. The day comes in as a "dd/MM/yyyy" intent extra and is kept in Date. A
 * horizontal swipe moves Date by one day, updates the title and calls onResume. onResume reloads
 * the events into ObjArra and installs a fresh adapter, whose getView reads ObjArra for each row.
 * Tapping a row opens popup with the date and the hour range of that row.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Event;
import com.alrenix.free.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class daliyscreen extends Activity
{
    /**
     * Day shown, as "dd/MM/yyyy"; it is also the key for the database query and the value passed
     * to popup.
     */
    String Date;
    CalendarWrapper calendarWrapper;
    ListView listTimes;
    /**
     * Events of the shown day, replaced on every onResume and read by the adapter for each row.
     */
    ArrayList<Event> ObjArra = new ArrayList<Event>();
    /**
     * Static, so shared by every instance: ACTION_DOWN stores the start point and ACTION_UP reads
     * it.
     */
    static int StartX =0;
    static int StartY =0;
    static int EndX =0;
    static int EndY =0;
    Bean bean=new Bean();
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dailylist);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.activity_icon);
        try
        {
        	calendarWrapper=new CalendarWrapper();
        	Intent intent = getIntent();
       	 	// The extra key comes from bean.getDate(); a missing extra leaves Date null, the split
       	 	// throws, and the error is logged.
       	 	this.Date= intent.getStringExtra(bean.getDate());
       	 	String[] strDate=Date.split("/");
        	calendarWrapper.setDay(Integer.parseInt(strDate[0]));
        	// CalendarWrapper takes a zero-based month.
        	calendarWrapper.setMonth(Integer.parseInt(strDate[1])-1);
        	calendarWrapper.setYear(Integer.parseInt(strDate[2]));
        	setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
        	listTimes=(ListView) findViewById(R.id.listTime);
        	listTimes.setOnTouchListener(new OnTouchListener() 
            {
        		public boolean onTouch(View v, MotionEvent event)
        		{
        			if (event.getAction() == MotionEvent.ACTION_UP) 
    				{  
        				EndX=(int)event.getX();
        				EndY=(int)event.getY();
        				int diffX=StartX-EndX;
        				// Vertical drift is limited to 100 pixels so an ordinary list scroll is
        				// not taken as a swipe; horizontal travel must exceed 50 pixels either
        				// way.
        				int diffY=Math.abs(StartY-EndY);
        				int Step=0;
        				// A finger moving leftwards (start right of end) goes to the next day;
        				// 86400000 ms is 24 h, and the date moves by whole calendar days.
        				if(diffX>50 && diffY<=100)
        				{
        					Step=86400000;	// Next
        				}
        				if(diffX<-50 && diffY<=100)
        				{
        					Step=-86400000; // Previous
        				}
        				if(Step!=0)
        				{
        					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        					try 
        					{
        						Date date = dateFormat.parse(daliyscreen.this.Date);
        						// Step / 86400000 is +1 or -1. The Date constructor rolls an
        						// out-of-range day into the next or previous month, so the last
        						// day of a month plus one gives day 1 of the next month.
        						date = new Date(date.getYear(), date.getMonth(), date.getDate() + Step / 86400000);
        						daliyscreen.this.Date=dateFormat.format(date);
        					} 
        					catch (ParseException ex) 
        					{
        					    ex.printStackTrace();
        					}
        					String[] Day=daliyscreen.this.Date.split("/");
        					calendarWrapper.setDay(Integer.parseInt(Day[0]));
        			    	calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
        			    	calendarWrapper.setYear(Integer.parseInt(Day[2]));
        					daliyscreen.this.setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
        					// Reloads events for the new Date and rebuilds the list.
        					onResume();
        				}
    				}	
        			if (event.getAction() ==MotionEvent.ACTION_DOWN) 
    				{  
        				StartX=(int)event.getX();
        				StartY=(int)event.getY();
    				}
        			// Returning false leaves the event to the ListView, so scrolling and item
        			// clicks still work.
        			return false;
        		}
     });
     listTimes.setOnItemClickListener(new OnItemClickListener() 
     {
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
         {
        	 	Intent intent = new Intent(getBaseContext() , popup.class);        
        	 	intent.putExtra(bean.getDate(),daliyscreen.this.Date);
        	 	// The row position is the hour, 0 to 23.
        	 	intent.putExtra("FromTime",position);
        	 	if(position==23)
        	 	{
        	 		// The hour after 23 wraps to 0.
        	 		intent.putExtra("ToTime",0);
        	 	}
        	 	else
        	 	{
        	 		intent.putExtra("ToTime",position+1);
        	 	}
        	 	daliyscreen.this.startActivity(intent);
         }
	 });   
  }
  	catch(Exception ex)
  	{
  		com.alrenix.util.Log.error("DailyView",ex.getMessage());
  	}
}
@Override
protected void onResume() 
{
	// Runs after onCreate and again when returning from popup, so events added there appear
	// without further calls.
	super.onResume();
	DatabaseHelper ObjDB=new DatabaseHelper(this);
 	ObjArra=ObjDB.EventListByDate(Date);
 	listTimes.setAdapter(new adapter(getBaseContext()));
}
/**
 * Builds the 24 hour rows from ObjArra; no item objects are kept, so getItem and getItemId return
 * placeholders.
 */
private class adapter extends BaseAdapter
{
	private LayoutInflater inflater;
	public adapter(Context context)
	{
		inflater = LayoutInflater.from(context);
	}
	public int getCount() 
	{
		// One row per hour of the day.
		return 24;
	}
	public Object getItem(int Position) 
	{
		return null;
	}
	public long getItemId(int position) 
	{
		return 0;
	}
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder Holder;
		try 
		{
			// A recycled row reuses the views cached in its ViewHolder tag instead of looking them
			// up again.
			if (convertView == null) 
			{
				Holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dailyrowfile, null);
	            Holder.Re= (RelativeLayout)convertView.findViewById(R.id.relay);
	            Holder.txtTime=(TextView)convertView.findViewById(R.id.txtTimes);
	            Holder.imgLine=(ImageView)convertView.findViewById(R.id.imgLines);
	            Holder.Lin1= (LinearLayout)convertView.findViewById(R.id.txtTimeNote1);
	            Holder.Lin2= (LinearLayout)convertView.findViewById(R.id.txtTimeNote2); 
	            convertView.setTag(Holder);
			} 
			else 
			{
			    Holder = (ViewHolder) convertView.getTag();
			}
			Event ObjEvent;
			// Format 1 shows "HH:00"; any other value shows 12-hour labels, e.g. position 13 gives
			// "01:00 PM".
			if(SysSetting.defTimeFormat==1)
			{
				if(position<10)
		  		{
		  			Holder.txtTime.setText(new StringBuilder()
		  			.append("0").append(String.valueOf(position)).append(":").append("00"));
		  		}
		  		else
		  		{
		  			Holder.txtTime.setText(new StringBuilder()
		            .append(String.valueOf(position)).append(":").append("00"));
		  		}
			}
			else
			{
				int time=position;
				String AMPM=getString(R.string.AM);
				if(time<12)
				{
					AMPM=getString(R.string.AM);
				}
				else
				{
					time=time-12;
					AMPM=getString(R.string.PM);
				}
				// Noon and midnight are hour 12.
				if(time==0) time=12;
				if(time<10)
		  		{
					Holder.txtTime.setText(new StringBuilder()
		            .append("0").append(String.valueOf(time)).append(":").append("00").append(" ").append(AMPM));
		  		}
		  		else
		  		{
		  			Holder.txtTime.setText(new StringBuilder()
		            .append(String.valueOf(time)).append(":").append("00").append(" ").append(AMPM));
		  		}
			}
			// A recycled row still holds the previous hour's event views, so both halves are
			// emptied before refilling.
			Holder.Lin1.removeAllViewsInLayout();
			Holder.Lin2.removeAllViewsInLayout();
			boolean firstHalfUsed=false;
			boolean secondHalfUsed=false;
			int ID=0;
			for (int i = 0; i < ObjArra.size(); i++) 
			{
				ObjEvent=ObjArra.get(i);
				if(!ObjEvent.get_TITLE().equals(""))
				{
					// "HH:mm" with the colon removed is compared as the number HHmm: "09:45" is
					// 945. For position 9 the first half is 900 to 929 and the second half is 930
					// to 999.
					int Time = Integer.parseInt(ObjEvent.get_STARTTIME().replace(":", ""));
					int Times=position*100;
					int Times_1=Times+30;
					int Times_2=Times+100;
					if(Time >=Times && Time<Times_1)
					{
						firstHalfUsed=true;
			            TextView txtEvent = new TextView(daliyscreen.this);
			            RelativeLayout.LayoutParams wcfp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			            txtEvent.setLayoutParams(wcfp);
			            txtEvent.setGravity(Gravity.TOP);
			            txtEvent.setTextColor(Color.BLACK);
			            txtEvent.setTextSize(12);
			            txtEvent.setPadding(2, 0, 0,0);
			            txtEvent.setText(ObjEvent.get_TITLE());
			            // A past day uses the past-event color for every event; otherwise the
			            // completed color overrides the important color when both flags are 1.
			            if(bean.IsSmallDate(daliyscreen.this.Date))
			            {
			            	txtEvent.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
			            }
			            else
			            {
			            	 if(ObjEvent.get_ISIMPORTANT()==1)
					         {
			            		 txtEvent.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
					         }
					         if(ObjEvent.get_ISCOMPLETED()==1)
					         {
					        	 txtEvent.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));	 
					         }
			            }
			            // Ids run 1, 2, 3 and so on across both halves in list order.
			            txtEvent.setId(ID+1);
			            Holder.Lin1.addView(txtEvent);
			            ID=txtEvent.getId();
					}
					if(Time >= Times_1 && Time<Times_2)
					{
						secondHalfUsed=true;
			            TextView txtEvent = new TextView(daliyscreen.this);
			            RelativeLayout.LayoutParams wcfp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			            txtEvent.setLayoutParams(wcfp);
			            txtEvent.setGravity(Gravity.TOP);
			            txtEvent.setTextColor(Color.BLACK);
			            txtEvent.setTextSize(12);
			            txtEvent.setPadding(2, 0, 0,0);
			            txtEvent.setText(ObjEvent.get_TITLE());
			            if(bean.IsSmallDate(daliyscreen.this.Date))
			            {
			            	txtEvent.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
			            }
			            else
			            {
			            	 if(ObjEvent.get_ISIMPORTANT()==1)
					         {
			            		 txtEvent.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
					         }
					         if(ObjEvent.get_ISCOMPLETED()==1)
					         {
					        	 txtEvent.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));	 
					         }
			            }
			            txtEvent.setId(ID+1);
			            Holder.Lin2.addView(txtEvent);
			            ID=txtEvent.getId();
					}
				}
            }
			// An hour half with no event still gets one empty TextView, so each half always holds
			// at least one child.
			if(firstHalfUsed==false)
			{
				TextView txtEvent = new TextView(daliyscreen.this);
	            RelativeLayout.LayoutParams wcfp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	            txtEvent.setLayoutParams(wcfp);
	            txtEvent.setGravity(Gravity.TOP);
	            txtEvent.setTextColor(Color.BLACK);
	            txtEvent.setTextSize(12);
	            txtEvent.setPadding(2, 0, 0,0);
	            txtEvent.setText("");
	            txtEvent.setId(ID+1);
	            Holder.Lin1.addView(txtEvent);
			}
			if(secondHalfUsed==false)
			{
				TextView txtEvent = new TextView(daliyscreen.this);
	            RelativeLayout.LayoutParams wcfp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	            txtEvent.setLayoutParams(wcfp);
	            txtEvent.setGravity(Gravity.TOP);
	            txtEvent.setTextColor(Color.BLACK);
	            txtEvent.setTextSize(12);
	            txtEvent.setPadding(2, 0, 0,0);
	            txtEvent.setText("");
	            txtEvent.setId(ID+1);
	            Holder.Lin2.addView(txtEvent);
			}
		} 
		catch (Exception e) 
		{
			com.alrenix.util.Log.error("DailyView",e.getMessage());
		}
		return convertView;
	}
}
	/**
	 * Caches a row's child views in its tag so getView can refill a recycled row.
	 */
	static class ViewHolder
	{
		RelativeLayout Re;
		TextView txtTime;
	    ImageView imgLine;
	    LinearLayout Lin1;
	    LinearLayout Lin2;
	}	
}
