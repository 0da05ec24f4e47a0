/*
 * Lets the user create a task, or edit an existing one when a nonzero "TaskID" extra arrives, and
 * saves it through DatabaseHelper. The picked date and time live in the m* fields, which the time
 * and date pickers, updateDisplay and BindControl all read and write. The text fields show the
 * values in display form: 24-hour or AM/PM time, and the device date format. Save turns these back
 * into stored form: "HH:mm" time and the date via bean.getBackDateFromat. It then inserts or
 * updates depending on _TaskID.
 */
package com.alrenix;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.Task;
import com.alrenix.free.R;

import java.util.ArrayList;
import java.util.Calendar;

public class addtask extends Activity  implements OnFocusChangeListener
{
	/**
	 * Current date and time shared by the pickers, the text fields and BindControl; mMonth is
	 * zero-based as in Calendar and DatePicker, so it gets +1 whenever written as text.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	/**
	 * 0 means a new task; a nonzero id switches onCreate to edit mode and makes save call
	 * UpdateTask instead of InsertTask.
	 */
	int _TaskID;
	/**
	 * 1 shows "HH:mm"; updateDisplay treats any other value as 12-hour with AM/PM, while save
	 * converts AM/PM text back only when the value is 2.
	 */
	int _TimeFormat;
    Bean bean=new Bean();
    /**
     * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog.
     */
    static final int TIME_DIALOG_ID = 0;
    static final int DATE_DIALOG_ID = 1;
    
    EditText txtTime;
    EditText txtDate;
    Button btnSave;
    Button btnCancel;
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.NEW_TASK);
		// Window features must be requested before setContentView; the icon drawable can only be
		// set afterwards.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.add_task);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,R.drawable.activity_icon);
		try
		{
		     txtTime =(EditText)  findViewById(R.id.txtTime);
		     txtDate =(EditText)  findViewById(R.id.txtDate);
		     
			 btnSave =(Button)  findViewById(R.id.btnSave);
			 btnCancel=(Button)  findViewById(R.id.btnCancel);
			 txtTime.setOnClickListener(onclick);
			 txtDate.setOnClickListener(onclick);
			 btnSave.setOnClickListener(onclick);
			 btnCancel.setOnClickListener(onclick);
			 // Copied once, so a change to the setting while this screen is open has no effect
			 // here.
			 _TimeFormat=SysSetting.defTimeFormat;
			 // The id arrives as a string extra; a missing or non-numeric value throws, and the
			 // catch then skips both branches below and the focus listeners.
			 _TaskID=Integer.parseInt(this.getIntent().getStringExtra("TaskID"));
			 if(_TaskID!=0)
			 {
				setTitle(R.string.EDIT_TASK);
				this.BindControl();
			 }
			 else
			 {
				 // New task: the pickers and both fields start at the current date and time.
				 final Calendar c = Calendar.getInstance();
			        mYear = c.get(Calendar.YEAR);
			        mMonth = c.get(Calendar.MONTH);
			        mDay = c.get(Calendar.DAY_OF_MONTH);
			        mHour = c.get(Calendar.HOUR_OF_DAY);
			        mMinute = c.get(Calendar.MINUTE);
				 updateDisplay();
				 // The date is first built as "dd/MM/yyyy" and then reformatted for the device;
				 // day 5 with mMonth 2 gives "05/03/" followed by the year.
				 txtDate.setText(bean.getDateFromat(pad(mDay) + "/" +
	                		pad((mMonth + 1)) + "/" +
	                		(mYear), DateFormat.getDateFormat(getApplicationContext())));
			 }
			 // Attached only after the initial texts are set, since gaining focus clears a field
			 // and opens its picker.
			 txtTime.setOnFocusChangeListener(this);
			 txtDate.setOnFocusChangeListener(this);
		}
		catch(Exception ex)
		{
			com.alrenix.util.Log.error("Add Task",ex.getMessage());
		}
    }
	/**
	 * Loads the task with _TaskID and fills the title, check boxes and time and date fields, also
	 * setting the m* fields so the pickers open at the stored values.
	 */
	private void BindControl()
	{
		try
		{
			 EditText txtTitle =(EditText)  findViewById(R.id.txtTitle);
			 CheckBox chkImportant=(CheckBox)findViewById(R.id.chkImportant);
			 CheckBox chkCompleted=(CheckBox)findViewById(R.id.chkCompleted);
			 DatabaseHelper ObjDB=new DatabaseHelper(this.getBaseContext());
			 // Only the first row is used; an empty result throws on get(0), and the exception is
			 // logged with the form left blank.
			 ArrayList<Task> ObjArray=ObjDB.SelectTask(null, _TaskID,false);
			 Task ObjTask = ObjArray.get(0);
			 txtTitle.setText(ObjTask.get_TITLE());
			 // Both boxes are reset first, then checked only when the stored flag is exactly 1.
			 chkImportant.setChecked(false);
			 chkCompleted.setChecked(false);
			 if(ObjTask.get_ISIMPORTANT()==1)
			 {
				 chkImportant.setChecked(true);
			 }
			 if(ObjTask.get_ISCOMPLETE()==1)
			 {
				 chkCompleted.setChecked(true);
			 }			 
			 // Stored time is 24-hour "HH:mm", e.g. "19:45" gives mHour 19 and mMinute 45. When it
			 // is empty, both keep their default 0, so the time picker opens at 00:00.
			 if(!ObjTask.get_TIME().equals(""))
			 {
				 String[] strTime=ObjTask.get_TIME().split(":");
				 mHour=Integer.parseInt(strTime[0]);
				 mMinute=Integer.parseInt(strTime[1]);
				 updateDisplay(); 
			 }
			 else
			 {
				 txtTime.setText("");
			 }
			 if(!ObjTask.get_DATE().equals(""))
			 {
				 // Stored date is "dd/MM/yyyy": index 2 is the year, and the month is made
				 // zero-based.
				 String[] strDate=ObjTask.get_DATE().split("/");
				 mYear=Integer.parseInt(strDate[2]);;
				 mMonth=Integer.parseInt(strDate[1])-1;
				 mDay=Integer.parseInt(strDate[0]);
				 txtDate.setText(bean.getDateFromat(pad(mDay) + "/" +
		                		pad((mMonth + 1)) + "/" +
		                		(mYear), DateFormat.getDateFormat(getApplicationContext())));
			 }
			 else
			 {
				 txtDate.setText("");
				 // The date picker then opens at today.
				 final Calendar c = Calendar.getInstance();
				 mYear = c.get(Calendar.YEAR);
				 mMonth = c.get(Calendar.MONTH);
				 mDay = c.get(Calendar.DAY_OF_MONTH);
			 }
		}
		catch(Exception ex)
		{
			com.alrenix.util.Log.error("Add Task",ex.getMessage());
		}
	}
	/**
	 * Single click handler for both text fields and both buttons, told apart by view id.
	 */
	OnClickListener onclick = new OnClickListener() 
    {
	        public void onClick(View view) 
	        {
	            switch (view.getId()) 
	            {
	            case R.id.txtTime:
	                showDialog(TIME_DIALOG_ID);
	                break;
	            case R.id.txtDate:
	                showDialog(DATE_DIALOG_ID);
	                break;
	            // The time is normalised to 24-hour "HH:mm" before storing, whatever the display
	            // format. With format 2, "07:45 PM" splits into "07:45" and PM, and 7+12 gives
	            // "19:45"; "12:10 PM" stays "12:10". AM text keeps its hours unchanged.
	            case R.id.btnSave:
	            	try
	            	{
	            		EditText edtTitle =(EditText)  findViewById(R.id.txtTitle);
		            	EditText edtTime =(EditText)  findViewById(R.id.txtTime);
		         		EditText edtDate =(EditText)  findViewById(R.id.txtDate);
		         		CheckBox chkImportant=(CheckBox)findViewById(R.id.chkImportant);
		         		CheckBox chkCompleted=(CheckBox)findViewById(R.id.chkCompleted);
		         		// Stays "" when the time field is empty, so the task is stored with no
		         		// time.
		         		String FormatedTime="";
		         		if(!edtTime.getText().toString().equals(""))
		         		{
			         		if(_TimeFormat==2)
			         		{
			         			String[] str=edtTime.getText().toString().split(" ");
			         			String strTime=str[0];
			         			// str[1] is the AM/PM marker, compared with the localized PM
			         			// string that updateDisplay appends.
			         			if(str[1].equals(getString(R.string.PM)))
			         			{
			         				int Hours=Integer.parseInt(strTime.substring(0, strTime.indexOf(":")));
			         				String Minits=strTime.substring(strTime.indexOf(":")+1);
			         				// The %12 keeps 12 PM at 12 rather than 24: 7 gives 19, and 12
			         				// gives 12.
			         				Hours=Hours%12+12;
			         				FormatedTime=String.valueOf(String.valueOf(Hours))+":"+Minits;
			         			}
			         			else
			         			{
			         				 FormatedTime=strTime;
			         			}
			         		}
			         		else
			         		{
			         			FormatedTime=edtTime.getText().toString();
			         		}
		         		} 

		         		Task task=new Task();
		         		// Set even for a new task, where it is 0.
		         		task.set_TASKID(_TaskID);
		         		task.set_TITLE(edtTitle.getText().toString());
		         		task.set_TIME(FormatedTime);
		         		// Uses the same device date format as the display, so the shown text
		         		// converts back to stored form.
		         		task.set_DATE(bean.getBackDateFromat(edtDate.getText().toString(),DateFormat.getDateFormat(getApplicationContext())));
		         		if(chkImportant.isChecked())
		         		{
		         			task.set_ISIMPORTANT(1);
		         		}
		         		else
		         		{
		         			task.set_ISIMPORTANT(0);
		         		}
		         		if(chkCompleted.isChecked())
		         		{
		         			task.set_ISCOMPLETE(1);
		         		}
		         		else
		         		{
		         			task.set_ISCOMPLETE(0);
		         		}
		         		Context baseContext = getBaseContext();
		         		DatabaseHelper ObjDB=new DatabaseHelper(baseContext);
		         		if(_TaskID!=0)
		         		{
		         			ObjDB.UpdateTask(task);
		         			Toast.makeText(addtask.this.getBaseContext(),R.string.SAVING_TASK, Toast.LENGTH_SHORT).show();		 		     		
		         		}
		         		else
		         		{
		         			ObjDB.InsertTask(task);
		         			Toast.makeText(addtask.this.getBaseContext(),R.string.CREATING_TASK, Toast.LENGTH_SHORT).show();
		         		}
		         		// Reached only when saving succeeded; on an exception the error is logged
		         		// and the screen stays open.
		         		addtask.this.finish();
	            	}
	            	catch(Exception ex)
	            	{
	            		com.alrenix.util.Log.error("Insert Task",ex.getMessage());
	            	}
	            	break;
	            case R.id.btnCancel:
	            	// Closes without writing anything.
	            	addtask.this.finish();
	            	break;
	            }
	        }
    };
    /**
     * Stores the picked date; DatePicker months are zero-based, hence the +1 when building
     * "dd/MM/yyyy".
     */
    private OnDateSetListener mDateSetListener =
            new OnDateSetListener() 
    {
                public void onDateSet(DatePicker view, int year, 
                                      int monthOfYear, int dayOfMonth) 
                {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    txtDate.setText(bean.getDateFromat(pad(mDay) + "/" +
	                		pad((mMonth + 1)) + "/" +
	                		(mYear), DateFormat.getDateFormat(getApplicationContext())));	                    
                }
     };
     @Override
     protected Dialog onCreateDialog(int id) 
     {
         // Called by showDialog only the first time each id is shown; later calls reuse the
         // dialog, which is why onPrepareDialog refreshes it.
         Dialog dialog=null;
         switch (id) 
         {
         case TIME_DIALOG_ID:
             // The final false makes the picker 12-hour whatever _TimeFormat says.
             dialog= new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
             break;
         case DATE_DIALOG_ID:
        	 dialog=new DatePickerDialog(this,mDateSetListener,mYear, mMonth, mDay);
             break;
         }
         return dialog;
     }  
     @Override
     protected void onPrepareDialog(int id, Dialog dialog) 
     {
         // Runs before every show, so a reused dialog opens at the latest m* values.
         switch (id) 
         {
         case TIME_DIALOG_ID:
             ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
             break;
         case DATE_DIALOG_ID:
        	 ((DatePickerDialog) dialog).updateDate(mYear,mMonth, mDay);
             break;
         }
     } 
     /**
      * Writes mHour and mMinute into txtTime: format 1 gives "HH:mm", any other value gives
      * 12-hour text with the localized AM or PM marker.
      */
     private void updateDisplay() 
     {
    	 try
    	 {		 
    		 	if(_TimeFormat==1)
		 		{
		 			txtTime.setText(new StringBuilder()
	                .append(pad(mHour)).append(":")
	                .append(pad(mMinute)));	 
		 		}
		 		else 
		 		{
		 			// Equal to mHour. 19 shows "07" PM, 12 shows "12" PM, and 0 shows "00" AM,
		 			// since only hours above 12 are reduced.
		 			int Hour = Integer.parseInt(pad(mHour));;
		 			String AMPM=getString(R.string.AM);
		 			if(Hour>=12)
		 			{
		 				if(Hour>12) Hour=Hour-12;
		 				AMPM=getString(R.string.PM);
		 			}
		 			txtTime.setText(new StringBuilder()
		        			.append(pad(Hour)).append(":")
		        			.append(pad(mMinute)).append(" ").append(AMPM));
		 		}
    	 }
    	 catch(Exception ex)
    	 {
    		 
    		 com.alrenix.util.Log.error("Add Task",ex.getMessage());
    	 }
     }
     private TimePickerDialog.OnTimeSetListener mTimeSetListener =
         new TimePickerDialog.OnTimeSetListener() 
     {
             public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
             {
                  mHour = hourOfDay;
                  mMinute = minute;
                  updateDisplay();
             }
     };
     /**
      * Two-digit text for values from 0 to 9: 7 gives "07", while 10 and above pass through
      * unchanged.
      */
     private static String pad(int c) 
     {
         if (c >= 10)
        	 return String.valueOf(c);
         else
        	 return "0" + String.valueOf(c);
     }
    @Override
    public void onFocusChange(View v, boolean IsFocus) 
    {
    	// Gaining focus clears the field and opens its picker; the field is refilled only when a
    	// value is set in the picker.
    	switch (v.getId()) 
        {
        case R.id.txtTime:
        	if(IsFocus)
        	{
        		txtTime.setText("");
            	showDialog(TIME_DIALOG_ID);
        	}
            break;
        case R.id.txtDate:
        	if(IsFocus)
        	{
        		txtDate.setText("");
        		showDialog(DATE_DIALOG_ID);
        	}
            break;
        }
       
	}
}
