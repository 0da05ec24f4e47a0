/*
 * Shows one day's events in a list and lets the user step to the previous or next day or start a
 * new event. onCreate reads the day as dd/MM/yyyy text from the launching intent, mirrors it into
 * a CalendarWrapper for the window title and wires the buttons. onResume then loads the events for
 * _Date into ObjArray and attaches a fresh adapter. The Prev and Next handlers rewrite _Date,
 * refresh the title and reload in the same way. The inner adapter reads ObjArray, _Date and
 * _TimeFormat straight from the activity on each getView call.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.alrenix.db.Event;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class popup extends Activity {
    Button btnNewEvent;
    Button btnNext;
    Button btnPrev;
	
    ListView listEvent;
    
    Bean bean; 
    /**
     * Events for the day in _Date. Each reload replaces the whole list rather than changing it,
     * and the adapter reads it by position.
     */
    ArrayList<Event> ObjArray= new ArrayList<Event>();
    
    /**
     * Current day as dd/MM/yyyy text. It is the query key for EventListByDate and is passed on to
     * addevent.
     */
    String _Date="";
	/**
	 * Copied from SysSetting.defTimeFormat in onResume. A value of 2 selects the 12-hour display
	 * in the adapter; any other value shows the stored start time unchanged.
	 */
	int _TimeFormat;
	/**
	 * Read from the FromTime extra, with 0 when it is absent, and forwarded as the Time extra when
	 * a new event is started.
	 */
	int _FromTime;
	int _ToTime;
    
    CalendarWrapper calendarWrapper;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. The left icon drawable is set
        // only once the content view exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
 		setContentView(R.layout.popup);
 		this.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
        
 		// Any setup failure is logged here, such as a missing date extra or a non-numeric part.
 		// The fields after the failing step then stay unset.
 		try{
 	       bean = new Bean();
 	       listEvent=(ListView)findViewById(R.id.listEvent);
 	       listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemId always returns 0, so the event ID is read back from the row's
					// txtEventID view instead of from id. It is forwarded as a CharSequence under
					// EventID.
					TextView txtEventID=((TextView) view.findViewById(R.id.txtEventID)); 
					Intent intent = new Intent(getBaseContext(),eventview.class); 
					intent.putExtra("EventID", txtEventID.getText()); 
					startActivity(intent); 
				}
			});
 		
 	       Intent intent = getIntent();
 	       
 	       // The extra key is whatever bean.getDate() returns. The new-event handler below passes
 	       // the date to addevent under the same key.
 	       _Date = intent.getStringExtra(bean.getDate());
 	       _FromTime = intent.getIntExtra("FromTime",0);
 	       _ToTime = intent.getIntExtra("ToTime",0);

 	       // Splitting gives day, month and year text. The month is one-based in the string and is
 	       // decremented before setMonth, so day 05, month 03 sets day 5 and month 2.
 	       String[] Day = _Date.split("/");
 	       
 		   calendarWrapper = new CalendarWrapper();
 		   calendarWrapper.setDay(Integer.parseInt(Day[0]));
 		   calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
 		   calendarWrapper.setYear(Integer.parseInt(Day[2]));
 		   
 		   setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
 	       
 	       btnPrev = (Button) findViewById(R.id.btnPrev);
 	       btnNewEvent = (Button) findViewById(R.id.btnNewEvent);
 	       btnNext = (Button) findViewById(R.id.btnNext);
 	       
 	       // One shared listener serves all three buttons and dispatches on the clicked view's ID.
 	       btnPrev.setOnClickListener(onclick);
 	       btnNewEvent.setOnClickListener(onclick);
 	       btnNext.setOnClickListener(onclick);
 		}catch(Exception ex)
 		{
 			Log.error("Event Popup", ex.getMessage());
 		}
}
    
private View.OnClickListener onclick = new View.OnClickListener() {
    public void onClick(View v) {
	   switch(v.getId()){
	   case R.id.btnNewEvent:{
		   Intent intent = new Intent(getBaseContext(),addevent.class); 
		   // Sends -1 as the EventID text, the current day under the Bean date key, and _FromTime
		   // as text under Time.
		   intent.putExtra("EventID", String.valueOf(-1));
		   intent.putExtra(bean.getDate(), _Date); 
		   intent.putExtra("Time", String.valueOf(_FromTime));
		   startActivity(intent); 
	   	}
	    break;
	    
	   case R.id.btnPrev:{	   
		   // A new formatter is built on each click. Formatting the result with the same pattern
		   // keeps _Date as dd/MM/yyyy with a zero-padded day and month.
		   SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	      	try {
	          Date date = dateFormat.parse(_Date); 
	          // The date steps back one calendar day, so a 23- or 25-hour day still moves one date.
	          // Next steps forward the same way.
	          date = new Date(date.getYear(), date.getMonth(), date.getDate() - 1);
	          _Date = dateFormat.format(date);
	          
	          //Update Calendar
	          String[] Day = _Date.split("/");

	          // The wrapper is rebuilt from the new text with the same month decrement as in
	          // onCreate, so the title follows the moved day.
	          calendarWrapper.setDay(Integer.parseInt(Day[0]));
	          calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
	          calendarWrapper.setYear(Integer.parseInt(Day[2]));
	          
	          setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
	          
	        } catch (ParseException e) {
	        	// When parsing fails, _Date and the title stay unchanged, and the list below is
	        	// still reloaded for that same date.
	        	Log.error("Event Popup", e.getMessage());
	            e.printStackTrace();
	        }
	        // A new DatabaseHelper is created for each reload. A fresh adapter replaces the old
	        // one, so the list re-reads ObjArray from the top.
	        DatabaseHelper ObjDB = new DatabaseHelper(popup.this);
			ObjArray =ObjDB.EventListByDate(_Date); 
			listEvent.setAdapter(new adapter(popup.this));	        
		   }
	    break;
	   case R.id.btnNext:{
		   SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	      	try {
	          Date date = dateFormat.parse(_Date); 
	          // Passing day-of-month plus one to Date lets it roll over month and year ends. For
	          // example, day 31 of a 31-day month becomes day 1 of the next month.
	          date = new Date(date.getYear(), date.getMonth(), date.getDate() + 1);
	          _Date = dateFormat.format(date);
	          
	          //Update Calendar
	          String[] Day = _Date.split("/");

	          calendarWrapper.setDay(Integer.parseInt(Day[0]));
	          calendarWrapper.setMonth(Integer.parseInt(Day[1])-1);
	          calendarWrapper.setYear(Integer.parseInt(Day[2]));
	          
	          setTitle(calendarWrapper.toString("EEE, dd MMM yyyy"));
	          
	        } catch (ParseException e) {
	        	Log.error("Event Popup", e.getMessage());
	            e.printStackTrace();
	        }
	        DatabaseHelper ObjDB = new DatabaseHelper(popup.this);
			ObjArray =ObjDB.EventListByDate(_Date); 
			listEvent.setAdapter(new adapter(popup.this));	        
	      }
	      break;		   
    }
   }
  };
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs after onCreate and again each time the activity returns to the front, for example
    	// after eventview or addevent finish. This picks up both database changes and a changed
    	// time-format setting.
    	_TimeFormat =SysSetting.defTimeFormat;
    	DatabaseHelper ObjDB = new DatabaseHelper(this);
		ObjArray =ObjDB.EventListByDate(_Date); 
		listEvent.setAdapter(new adapter(popup.this));
  }  

   /**
    * Keeps the three TextViews of one row in the row's tag, so a recycled row skips the
    * findViewById lookups.
    */
   static class ViewHolders {
		 TextView txtEventTime;
		 TextView txtEventID;
		 TextView txtEventTitle;
    }
   private class adapter extends BaseAdapter {
	        private LayoutInflater inflater1;
	       
		        public adapter(Context context) {
	            inflater1 = LayoutInflater.from(context);
		        }	       
	        
		        public int getCount() {
		            // Counts the ObjArray that is current at call time. Each reload also installs
		            // a new adapter, so the count and the rows stay in step.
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
		          	   // A null ContextView means there is no row to recycle. Otherwise the holder
		          	   // stored with setTag is reused, along with the old row's text and colours.
		          	   if (ContextView == null) 
		          	   { 
	                         Holders = new ViewHolders(); 
	                         ContextView = inflater1.inflate(R.layout.popuprowfile, null);              
		                     Holders.txtEventTime= (TextView) ContextView.findViewById(R.id.txtEventTime); 
		                     Holders.txtEventID= (TextView) ContextView.findViewById(R.id.txtEventID); 
		                     Holders.txtEventTitle= (TextView) ContextView.findViewById(R.id.txtEventTitle);
		                     ContextView.setTag(Holders);            
		          	   }
		          	   else Holders = (ViewHolders) ContextView.getTag();
		          	   Event ObjEvent = ObjArray.get(position);
       	               
       	        	  //Set Event Time
       	               if(_TimeFormat==2)
       	               {
       	            	 // Format 2 turns an "H:mm" start time into 12-hour text. 14:05 becomes
       	            	 // "02:05 PM", 12:30 stays "12:30 PM", 0:30 becomes "12:30 AM" and 9:15 becomes "09:15 AM". The
       	            	 // minutes keep their original text.
       	            	 String[] str = ObjEvent.get_STARTTIME().split(":");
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
            	        Holders.txtEventTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+ AMPM);
            	
       	               }
       	               else
       	            	   Holders.txtEventTime.setText(ObjEvent.get_STARTTIME()); // Start Time
       	                   
       	                   // The ID shown here is what the item click handler reads back and sends
       	                   // to eventview.
       	                   Holders.txtEventID.setText(String.valueOf(ObjEvent.get_EVENTID())); //EventID
    	               //Apply Settings
       	                   Holders.txtEventTitle.setTextColor(Color.BLACK);
       	                   
       	                // Recycled rows are first reset to black. When Bean.IsSmallDate(_Date) is
       	                // true, every row gets strPastEventColor and the flags are ignored.
       	                // Otherwise the completed check runs last and wins: a row with both flags
       	                // 1 ends up with strCOMPEventColor.
       	                if (Bean.IsSmallDate(_Date))
       	                	Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strPastEventColor));
       	                else
	       	            {
       	                   
       	                   if(ObjEvent.get_ISIMPORTANT()==1)
       	               	       Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
 	                   
       	                   if(ObjEvent.get_ISCOMPLETED()==1)
       	                	 Holders.txtEventTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
       	                }
       	                   Holders.txtEventTitle.setText(ObjEvent.get_TITLE()); //Event Title

		             }catch(Exception ex)
		             {
		            	 // A start time with no colon, a non-numeric hour or an unparsable colour
		            	 // string lands here. The row is still returned with whatever was set
		            	 // before the error.
		            	 Log.error("Event Popup", ex.getMessage());
		             }
		            return ContextView;
		        }
		    }
   
}
