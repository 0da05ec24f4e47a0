/*
 * Shows one task's details and offers delete, complete and edit. onCreate parses the TaskID extra
 * into _TaskID and wires the three buttons. onResume loads the task with that ID and fills the
 * title, time, date and status views, and it runs again when addtask returns after an edit. Delete
 * and Complete each ask for confirmation in an AlertDialog and finish the activity after their
 * database call. Edit hands _TaskID to addtask.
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
import com.alrenix.db.Task;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class taskview extends Activity {
    TextView txtTitle;
    TextView txtDate;
    TextView txtTime;
    TextView txtImportant;
    TextView txtComplete;
    
    Button btnDelete;
    Button btnComplete;
    Button btnEdit;
    ArrayList<Task> ObjArray= new ArrayList<Task>();
    
    int _TaskID;
    int _TimeFormat;
	/**
	 * Used only to format the task's date in onResume.
	 */
	Bean bean = new Bean();
	String Task;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
 		setContentView(R.layout.taskview);
 		 try{
 			Intent intent = getIntent(); 
 			// The ID arrives as text and is parsed here. A missing or non-numeric extra throws
 			// into the catch before any view is looked up, leaving _TaskID at 0.
 			_TaskID =Integer.parseInt(intent.getStringExtra("TaskID"));
 				
 		
 	       txtTitle = (TextView) findViewById(R.id.tvTitle);
 	       txtTime = (TextView) findViewById(R.id.tvTime);
 	       txtDate = (TextView) findViewById(R.id.tvDate);
 	       txtImportant = (TextView) findViewById(R.id.tvImportant);
 	       txtComplete = (TextView) findViewById(R.id.tvComplete);
 	       
 	       btnDelete = (Button) findViewById(R.id.btnDeleteTask);
 	       btnComplete = (Button) findViewById(R.id.btnCompleteTask);
 	       btnEdit = (Button) findViewById(R.id.btnEditTask);
 	       
 	       btnDelete.setOnClickListener(onclick);
 	       btnComplete.setOnClickListener(onclick);
 	       btnEdit.setOnClickListener(onclick);
 		}catch(Exception ex)
 		{
 			Log.error("Task View", ex.getMessage());
 		}
    }
    

   private View.OnClickListener onclick = new View.OnClickListener() {
       public void onClick(View v) {
		   switch(v.getId()){
		   
		   case R.id.btnDeleteTask:
			   try{
				   // setButton and setButton2 supply the confirm and cancel buttons. Only confirm
				   // touches the database, then finish closes this screen.
				   AlertDialog MessageDelete = new AlertDialog.Builder(taskview.this).create();
				   MessageDelete.setTitle(R.string.DELETE);
				   MessageDelete.setMessage(getString(R.string.DELETE_TASK_MESSAGE));
				   MessageDelete.setButton(getString(R.string.DELETE),new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
					   DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
					   ObjDB.DeleteRecord(_TaskID,false);
					   finish();
				   	}
				   });
				   MessageDelete.setButton2(getString(R.string.CANCEL),new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			          	    // Cancel only dismisses the dialog; the task and this screen stay as
			          	    // they are.
			          	    dialog.cancel(); 
			          	    return;
					      }
				 	});
				   MessageDelete.show();
			   }catch(Exception ex)
			   {
			   		Log.error("Task Delete", ex.getMessage());
			   }
			    break;
			   
		   case R.id.btnCompleteTask:
			   try{
			   AlertDialog MessageComplete = new AlertDialog.Builder(taskview.this).create();
			   MessageComplete.setTitle(R.string.COMPLETE);
			   MessageComplete.setMessage(getString(R.string.COMPLETE_TASK_MESSAGE));
			   MessageComplete.setButton(getString(R.string.COMPLETE),new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   DatabaseHelper ObjData = new DatabaseHelper(getBaseContext());
				   // Marks the task complete with a new helper, then closes the screen instead of
				   // refreshing it.
				   ObjData.CompleteTask(_TaskID);
				   finish();
			   }
			   });
			   
			   MessageComplete.setButton2(getString(R.string.CANCEL),new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int which) {
			          	    dialog.cancel(); 
			          	    return;
					      }
				 	});
			   MessageComplete.show();
			   }catch(Exception ex)
			   {
			   		Log.error("Task Complete", ex.getMessage());
			   }
			    break;

		   case R.id.btnEditTask:{
			   Intent intent = new Intent(getBaseContext(),addtask.class); 
			   // The ID is passed back as text, the same form onCreate parses.
			   intent.putExtra("TaskID", String.valueOf(_TaskID));
			   startActivity(intent);	   	
			  }
			    break;
       }
      }
     };
     
   @Override
   protected void onResume() {
       super.onResume();
       try{ 
   		   _TimeFormat =SysSetting.defTimeFormat;
       
    	   DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
   	       // SelectTask is queried for this ID and only the first result is used. An empty result
   	       // makes get(0) throw, which is logged and leaves the views showing their earlier text.
   	       ObjArray = ObjDB.SelectTask(null,_TaskID,false);
		   Task ObjTask = ObjArray.get(0);
		   
		   txtTitle.setText(ObjTask.get_TITLE());  
   
        //Set Time
		   if(!ObjTask.get_TIME().equals(""))
		   {	 
       		// Format 2 converts "H:mm" to 12-hour text. For example, 7:45 becomes "07:45 AM" and
       		// 12:10 stays "12:10 PM".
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
     	       txtTime.setText(Zero+String.valueOf(Houres)+":"+Minuts+" "+ AMPM);
  			}
  			else
  			txtTime.setText(ObjTask.get_TIME());	
	   }
	   else txtTime.setText("");	  
	   
	   //Set Date
   		if(!ObjTask.get_DATE().equals(""))
   		  txtDate.setText(bean.getDateFromat(ObjTask.get_DATE(), DateFormat.getDateFormat(getApplicationContext())));	
   		else txtDate.setText("");

   		//Apply Settings
   		txtImportant.setText("");
   		// Every status view and the Complete button are reset before the flags are applied.
   		// onResume runs again after an edit, and a flag may have changed since.
   		txtComplete.setText("");
  		txtTitle.setTextColor(Color.BLACK);
  		btnComplete.setVisibility(View.VISIBLE);

  		// Here any nonzero flag counts, while the list screens test for exactly 1. Completed is
  		// applied second, so its colour wins and the Complete button is hidden.
  		if(ObjTask.get_ISIMPORTANT()!=0)
  		{
   			txtImportant.setText(R.string.IMPORTANT);
   			txtTitle.setTextColor(Color.parseColor(SysSetting.strImpEventColor));
  		}
  		
		if(ObjTask.get_ISCOMPLETE()!=0)
  		{
  			txtComplete.setText(R.string.COMPLETE);
  			txtTitle.setTextColor(Color.parseColor(SysSetting.strCOMPEventColor));
  		    btnComplete.setVisibility(View.GONE);
  		}
      }catch(Exception ex)
      {
     	 Log.error("Task View", ex.getMessage());
      }
  }
      
}
