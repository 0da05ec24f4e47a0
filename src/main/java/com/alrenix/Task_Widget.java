/*
 * Builds a list of today's tasks inside a LinearLayout by inflating the popup task layout into
 * itself. init formats today's date as dd/MM/yyyy and shows it as the heading. It then loads that
 * date's tasks from DatabaseHelper into ObjArray and attaches the inner adapter, which renders
 * each Task row from ObjArray using the time format captured in _TimeFormat. Both constructors run
 * init, and a failure there is logged by message, so the view is still created.
 */
package com.alrenix;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Task;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Task_Widget extends LinearLayout{

	TextView txtTitle;
	/**
	 * Starts empty, so the adapter's getCount is 0 until the database load replaces this list.
	 */
	ArrayList<Task> ObjArray = new ArrayList<Task>();
	CalendarWrapper calendarWrapper;
	
	String _Date = "";
	ListView listEvent;
	
	LinearLayout LinPopup, HideLin;
    private Context context_;
    /**
     * Copied from SysSetting once in init, so later changes to that setting do not affect the rows
     * of an existing widget.
     */
    int _TimeFormat;
    
    Bean bean;
    
    public Task_Widget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
    }
 
    public Task_Widget(Context context) {
        super(context);
        this.init(context);
    }
    
    private void init(Context context)  {
    	
        this.context_ = context;
        
        View v = LayoutInflater.from(context).inflate(R.layout.popuptask,this, true);
        try
        {
        	bean = new Bean();
        	
			LinPopup = (LinearLayout)v.findViewById(R.id.LinPopup);
			LinPopup.setBackgroundColor(Color.WHITE);
			
			listEvent = (ListView) findViewById(R.id.listTask);
			listEvent.setAdapter(new adapter(context_));
			
			//Set Current Date Format
			txtTitle = (TextView)v.findViewById(R.id.tvTitle);
	        txtTitle.setVisibility(View.VISIBLE);
	        txtTitle.setTextSize(20);
	        Date ObjDate=new Date();
	        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
	        _Date = sdf.format(ObjDate);
	        
	        // The formatted date is split back into numbers for calendarWrapper. The month is
	        // reduced by one before setMonth, so a month field of 12 is passed as 11.
	        String[] Day =_Date.split("/");
	        calendarWrapper  = new CalendarWrapper();
			calendarWrapper.setDay(Integer.parseInt(Day[0]));
			calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
			calendarWrapper.setYear(Integer.parseInt(Day[2]));	
			txtTitle.setText(calendarWrapper.toString("EEE, dd MMM yyyy"));
			
			_TimeFormat = SysSetting.defTimeFormat;
			
			DatabaseHelper ObjDB = new DatabaseHelper(context);
			ObjArray = ObjDB.TaskListByDate(_Date);
			
			// A fresh adapter is attached after ObjArray has been replaced, so the list reads the
			// loaded tasks.
			listEvent.setAdapter(new adapter(context));
			
			Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			// The list is given the full display width and height as fixed layout sizes.
			LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(display.getWidth(),display.getHeight());

			listEvent.setLayoutParams(para);
			HideLin = (LinearLayout)v.findViewById(R.id.layoutLin);
			// The layoutLin section of the popup layout is hidden in this widget.
			HideLin.setVisibility(View.GONE);
        }
        catch(Exception e)
    	{
        	Log.error("DaiyWidget",e.getMessage());
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    /**
     * getItem returns null and getItemId returns 0, so callers reach rows only through their
     * position in ObjArray, which getView reads directly.
     */
    private class adapter extends BaseAdapter
	{
		private LayoutInflater inflater1;
			
		public adapter(Context context) 
		 {
			inflater1 = LayoutInflater.from(context);
		 }
			
		public int getCount()  
		{ 
			return ObjArray.size(); 
		}
		public Object getItem(int Position)  
		{ 
			return null;
		}
		public long getItemId(int position) 
		{ 
			return 0; 
		}
		
		public View getView(int position, View ContextView, ViewGroup parent) 
		{
			
			try
			{
				ViewHolders Holders;
				// A view is inflated only when no recycled one is offered. Its TextViews are
				// cached in a ViewHolders tag so reuse skips the findViewById lookups.
				if(ContextView == null) 
				{
					Holders = new ViewHolders();
					ContextView = inflater1.inflate(R.layout.popuptaskrowfile, null);
					
					Holders.txtTaskTime = (TextView) ContextView.findViewById(R.id.txtTaskTime);
					Holders.txtTaskID = (TextView) ContextView.findViewById(R.id.txtTaskID);
					Holders.txtTaskTitle = (TextView) ContextView.findViewById(R.id.txtTaskTitle);

					ContextView.setTag(Holders);
				}
				else 
				{
					Holders = (ViewHolders) ContextView.getTag();
				}
					
				Task ObjTask = ObjArray.get(position);
	
				// The time is cleared first so that a recycled row does not keep the previous
				// task's time when this task's time is empty.
				Holders.txtTaskTime.setText("");
				if(!ObjTask.get_TIME().equals(""))
				{
					// Same 12-hour conversion as the alert screen. For example, 21:40 becomes
					// 09:40 PM, 00:05 becomes 12:05 AM and 11:30 becomes 11:30 AM.
					if(_TimeFormat == 2)
					{
						String str[]= ObjTask.get_TIME().split(":");
						int Houres = Integer.parseInt(str[0]);
						String Minuts = str[1];
						String AMPM = context_.getString(R.string.AM);
						String Zero = "0";
						if(Houres >= 12)
						{
							if(Houres > 12)
							{
								Houres=Houres-12;
							}
							AMPM = context_.getString(R.string.PM);
						}
						else if(Houres == 0)
						{
							Houres = 12;
						}
						if(Houres > 9)
						{
							Zero = "";
						}
						
						Holders.txtTaskTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+AMPM);
					}
					else
					{
						Holders.txtTaskTime.setText(ObjTask.get_TIME());
					}
				}
	
				Holders.txtTaskID.setText(String.valueOf(ObjTask.get_TASKID()));
				
				// The colour is reset to black on every bind because rows are recycled. Completion
				// is applied after importance, so it wins when both flags are 1.
				Holders.txtTaskTitle.setTextColor(Color.BLACK);
				
				if(ObjTask.get_ISIMPORTANT() == 1)
				{
					Holders.txtTaskTitle.setTextColor(Color.parseColor(SysSetting.strIMPTaskColor));
				}
				if(ObjTask.get_ISCOMPLETE() == 1)
				{
					Holders.txtTaskTitle.setTextColor(Color.parseColor(SysSetting.strCompTaskColor));
				}
				
				Holders.txtTaskTitle.setText(ObjTask.get_TITLE());
					
			}
			catch(Exception e)
			 {
				 // On failure the row is still returned, holding whatever fields were set before
				 // the exception.
				 Log.error("Task Popup", e.getMessage());
			 }

			return ContextView;
			
		}
	}
    
    /**
     * Per-row cache of the three TextViews, stored as the row view's tag.
     */
    static class ViewHolders
	{
		TextView txtTaskTime, txtTaskID, txtTaskTitle;
	}
    
}
