/*
 * Shows a pick list of values whose group id arrives as the LOVID string extra. The known ids
 * 10300 and 10400 also set the reminder or repeat title. Rows come from DatabaseHelper.SelectValue
 * and are drawn by an adapter that recycles views. Tapping a row copies its id and name into
 * addevent's static fields and closes the popup.
 */
package com.alrenix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.ValueInfo;
import com.alrenix.free.R;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class ReminderPopup extends Activity
{
	ListView List;
	ArrayList<ValueInfo> ObjArray = new ArrayList<ValueInfo>();
		
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.reminderpopup);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);
		
		try {
			// A missing or non-numeric LOVID makes parseInt throw. The catch logs it and the list
			// is left without an adapter.
			final int ID = Integer.parseInt(getIntent().getStringExtra("LOVID"));
			
			if (ID==10300) { setTitle(R.string.REMINDER); }
			if (ID==10400) { setTitle(R.string.REPEAT); }
			
			DatabaseHelper ObjDB = new DatabaseHelper(getBaseContext());
			ObjArray = ObjDB.SelectValue(ID);
			
			List = (ListView) findViewById(R.id.ListReminder);
			List.setOnItemClickListener(new AdapterView.OnItemClickListener () 
			{
				public void onItemClick(AdapterView<?> a, View v, int position, long id)
				{					
					// Values are read back from the row's text views, because the adapter's
					// getItem returns null.
					TextView txtValID = (TextView) v.findViewById(R.id.txtValueID);
					TextView txtVal = (TextView) v.findViewById(R.id.txtValue);
					// 10300 stores the chosen reminder and 10400 the chosen repeat. Any other id
					// stores nothing, and the popup closes either way.
					if (ID==10300)
					{
						addevent._ReminderID = (Integer.parseInt(txtValID.getText().toString()));
						addevent.Reminder = txtVal.getText().toString();
					}
					
					if (ID==10400)
					{
						addevent._RepeatID = Integer.parseInt(txtValID.getText().toString());
						addevent.Repeat = txtVal.getText().toString();
					}
					
					finish();
				}
			});
			List.setAdapter(new adapter(this));
		} catch (Exception e) {
			Log.error("Reminder Popup", e.getMessage());
		}		
	}
	
private class adapter extends BaseAdapter
	{        
		private LayoutInflater inflater;
		
		public adapter(Context context) 
		{
			inflater = LayoutInflater.from(context);		
		}

		public int getCount()
		{
			return ObjArray.size();
		}
		
		public Object getItem(int position) 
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
			try {
				// A new row is inflated only when none is recycled. Its two text views are kept in
				// a ViewHolder tag, so recycled rows skip the lookups.
				if (convertView == null)
				{
					Holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.reminderrowfile, null);
					Holder.txtValue = (TextView) convertView.findViewById(R.id.txtValue);
					Holder.txtValueID = (TextView) convertView.findViewById(R.id.txtValueID);
					convertView.setTag(Holder);
				}
				else
				{
					Holder = (ViewHolder) convertView.getTag();
				}
				ValueInfo ObjValue = ObjArray.get(position);
				Holder.txtValue.setText(ObjValue.get_NAME());
				Holder.txtValueID.setText(String.valueOf(ObjValue.get_VID()));
			} catch (Exception e) {
				Log.error("Reminder Popup", e.getMessage());
			}	
			return convertView;
		}
	}

	static class ViewHolder
	{
		TextView txtValue, txtValueID;		
	}	
}
