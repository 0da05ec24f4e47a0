/*
 * Lists tasks either for one day or for all days, and opens a task's details or a new task.
 * onCreate reads the day from the intent, titles the window through a CalendarWrapper, clears the
 * static IsAllTask flag and wires the buttons. onResume reloads ObjArray through the shared ObjDB
 * according to IsAllTask and sets a fresh adapter. The Today and All buttons flip IsAllTask,
 * retitle the window and reload. The adapter reads the same flag to choose between showing each
 * task's date and its time.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Task;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class popuptask extends Activity {
    Button btnAllTask;
    Button btnNewTask;
    Button btnToDayTask;
    
    /**
     * Created once in onCreate and reused by the button handlers and by onResume for every reload.
     */
    DatabaseHelper ObjDB;
	
    ListView listEvent;
    
    Bean bean; 
    ArrayList<Task> ObjArray= new ArrayList<Task>();
    
    String _Date="";
	int _TimeFormat;
	
    CalendarWrapper calendarWrapper;
    
    /**
     * Being static, the flag is shared by every instance of this class. onCreate resets it to
     * false; the buttons set it, and onResume reads it so the chosen mode survives a return from
     * taskview or addtask.
     */
    static Boolean IsAllTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This title stays only if setup fails before the date title is set further down in
        // onCreate.
        setTitle(R.string.TASKS);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
 		setContentView(R.layout.popuptask);
 		this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
        
 		try{
 	       bean = new Bean();
 	       ObjDB = new DatabaseHelper(this);
 	       IsAllTask=false;
 	       listEvent=(ListView)findViewById(R.id.listTask);
 	       listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemId always returns 0, so the task ID comes from the row's txtTaskID
					// text and is forwarded as a CharSequence under TaskID.
					TextView txtTaskID=((TextView) view.findViewById(R.id.txtTaskID)); 
					Intent intent = new Intent(getBaseContext(),taskview.class); 
					intent.putExtra("TaskID", txtTaskID.getText()); 
					startActivity(intent); 	
				}
			});
 
 	       Intent intent = getIntent();
 	       
 	       // Uses the same Bean-supplied key as the event list. The text must be dd/MM/yyyy for
 	       // the split and parsing below.
 	       _Date = intent.getStringExtra(bean.getDate());

 	       // Day, month and year text. The month is decremented before setMonth, so month 03 is
 	       // stored as 2.
 	       String[] Day = _Date.split("/");
 	       
 		   calendarWrapper = new CalendarWrapper();
 		   calendarWrapper.setDay(Integer.parseInt(Day[0]));
 		   calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
 		   calendarWrapper.setYear(Integer.parseInt(Day[2]));
 		   
 		   setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
 	  
 	       btnAllTask = (Button) findViewById(R.id.btnAllTask);
 	       btnNewTask = (Button) findViewById(R.id.btnNewTask);
 	       btnToDayTask = (Button) findViewById(R.id.btnTodayTask);
 	       
 	       btnAllTask.setOnClickListener(onclick);
 	       btnNewTask.setOnClickListener(onclick);
 	       btnToDayTask.setOnClickListener(onclick);
 		}catch(Exception ex)
 		{
 			Log.error("Task Popup", ex.getMessage());
 		}
 	}
    
private View.OnClickListener onclick = new View.OnClickListener() {
    public void onClick(View v) {
	   switch(v.getId()){
	   case R.id.btnNewTask:{
		   Intent intent = new Intent(getBaseContext(),addtask.class); 
		   // A new task is started with TaskID "0" and no date extra.
		   intent.putExtra("TaskID", "0");
		   startActivity(intent); 
	   	}
	    break;
	    
	   case R.id.btnTodayTask:{
		   // The flag is set before the new adapter is built, because getView reads it to decide
		   // what the time column shows.
		   IsAllTask=false;
		   setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
		   ObjArray =ObjDB.TaskListByDate(_Date); 
	       listEvent.setAdapter(new adapter(popuptask.this));   
		  }
	    break;
	   case R.id.btnAllTask:{	  
		   IsAllTask=true;
		   setTitle(R.string.ALL_TASK );
		   // All-task mode queries with an empty string instead of _Date. _Date itself is kept, so
		   // Today returns to the same day.
		   ObjArray =ObjDB.TaskListByDate(""); 
		   listEvent.setAdapter(new adapter(popuptask.this));	 
	      }
	      break;		   
    }
   }
  };
    @Override
    protected void onResume() {
    	super.onResume();
    	_TimeFormat =SysSetting.defTimeFormat;

    	// The same flag the buttons set decides which query runs on every return to this screen.
    	if(IsAllTask)
    		ObjArray =ObjDB.TaskListByDate(""); 
		else
 		    ObjArray =ObjDB.TaskListByDate(_Date); 
    	
		listEvent.setAdapter(new adapter(popuptask.this));
  }  

   static class ViewHolders {
		 TextView txtTaskTime;
		 TextView txtTaskID;
		 TextView txtTaskTitle;
    }
   private class adapter extends BaseAdapter {
	        private LayoutInflater inflater1;
	       
		        public adapter(Context context) {
		            inflater1 = LayoutInflater.from(context);
			        }	       
	        
		        /**
		         * Counts the ObjArray current at call time. Each reload installs a new adapter
		         * alongside the new list.
		         */
		        public int getCount() {
		            return ObjArray.size();
		        }
	       
		        public Object getItem(int Position) {
		            return null;
		        }
	       
		        public long getItemId(int position) {
		            return 0;
		        }
	       
		        public View getView(int position, View ContextView, ViewGroup parent) {
		            ViewHolders Holders;             
		             try{
		          	   // A null ContextView means a new row is inflated and its holder stored with
		          	   // setTag. Otherwise the recycled row's holder is reused, along with its old
		          	   // text and colours.
		          	   if (ContextView == null) 
		          	   { 
	                         Holders = new ViewHolders(); 
	                         ContextView = inflater1.inflate(R.layout.popuptaskrowfile, null);              
		                     Holders.txtTaskTime= (TextView) ContextView.findViewById(R.id.txtTaskTime); 
		                     Holders.txtTaskID= (TextView) ContextView.findViewById(R.id.txtTaskID); 
		                     Holders.txtTaskTitle= (TextView) ContextView.findViewById(R.id.txtTaskTitle);
		                     ContextView.setTag(Holders);            
		          	   }
		          	   else Holders = (ViewHolders) ContextView.getTag();
		          	  Task ObjTask = ObjArray.get(position);
       	                   // ID and title come first, so a row that fails further down still names its own task.
       	                   Holders.txtTaskID.setText(String.valueOf(ObjTask.get_TASKID())); 
       	                   Holders.txtTaskTitle.setText(ObjTask.get_TITLE()); //Task Title
       	             
       	               //Set Task Date/Time
       	                Holders.txtTaskTime.setText("");
       	               
       	               // The time column was cleared just above because rows are recycled. In
       	               // all-task mode it shows the task's date in the device's date format
       	               // through bean.getDateFromat; otherwise it shows the task's time. An empty
       	               // stored value leaves the column blank.
       	               if(IsAllTask)
       	               {
       	            	   if(!ObjTask.get_DATE().equals(""))
       	            		  Holders.txtTaskTime.setText(bean.getDateFromat(ObjTask.get_DATE(), DateFormat.getDateFormat(getApplicationContext())));
       	            	   else
       	            		  Holders.txtTaskTime.setText("");
       	               }
       	               else
       	               {
       	            	   if(!ObjTask.get_TIME().equals(""))
       	            	   {
       	            		   // Uses the same 12-hour rule as the event list: 23:40 becomes
       	            		   // "11:40 PM" and 7:05 becomes "07:05 AM". A time with no colon
       	            		   // makes str[1] throw into the catch below.
       	            		   if(_TimeFormat==2)
       	            		   {
       	            			   String[] str = ObjTask.get_TIME().split(":");
                    	             int Houres = Integer.parseInt(str[0]);
                    	             String Minuts = str[1];
                        	         String AMPM =getString(R.string.AM);
                        	         String Zero = "0";
                        	         if(Houres>=12)
                        	          {
                        	             if(Houres>12) Houres = Houres - 12;
                        	             AMPM =getString(R.string.PM);
                        	          }
                        	         else if(Houres==0) Houres = 12;
                        	         if(Houres>9)Zero="";
                        	         Holders.txtTaskTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+ AMPM);
       	            		   }
       	            		   else
       	            			  Holders.txtTaskTime.setText(ObjTask.get_TIME()); // Start Time	
       	            	   }
       	               }
       	                   
    	               //Apply Settings
       	                   Holders.txtTaskTitle.setTextColor(Color.BLACK);
       	                
       	                   // Title colour is reset to black first because rows are recycled.
       	                   // Completed is checked last, so a task flagged both important and
       	                   // completed shows strCOMPEventColor. Unlike the event list, there is no
       	                   // past-date colour.
       	                   if(ObjTask.get_ISIMPORTANT()==1)
       	               	       Holders.txtTaskTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
 	                   
       	                   if(ObjTask.get_ISCOMPLETE()==1)
       	                	 Holders.txtTaskTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
       	                

		             }catch(Exception ex)
		             {
		            	 // A malformed time, date or colour setting lands here. The row is
		            	 // returned as it stood when the error hit, with its task's ID and title.
		            	 Log.error("Task Popup", ex.getMessage());
		             }
		            return ContextView;
		        }
		    }
   
}
