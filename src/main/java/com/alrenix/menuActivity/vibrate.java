/*
 * A settings screen that shows a single-choice list of names loaded from the database and
 * pre-checks the row whose index is saved in shared preferences. Tapping a row saves that row's
 * position in the preference file, copies it into SysSetting.Vibrate and closes the screen. Cancel
 * closes the screen without writing anything. The saved value is a list position, not a name, so
 * it only points at the same name while SelectValue returns its rows in the same order.
 */
package com.alrenix.menuActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alrenix.SysSetting;
import com.alrenix.db.DatabaseHelper;
import com.alrenix.db.ValueInfo;
import com.alrenix.free.R;
import com.alrenix.util.Const;
import com.alrenix.util.Log;

import java.util.ArrayList;

public class vibrate extends Activity {

    ListView lstVibrate;
    Button btnCancelVibrate;

    /**
     * Name of the preference file. SyncActivity.getAccount reads the same file for its
     * "accountName" entry.
     */
    public static final String PREFS_VIBRATE ="PREFERENCES_VALUES";
    /**
     * The value is the checked row's index stored as a decimal string; for example, the third row
     * is saved as "2".
     */
    public static final String KEY_SELECTED_VAL ="KEY_SELECTED_VIBRATE_VAL";

    private SharedPreferences sharedPreferences;

    private View.OnClickListener Onclick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btnCancelVibrate:
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view,
                				int position, long id)
        {
            try {
                sharedPreferences = getSharedPreferences(PREFS_VIBRATE, Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsPrivateEditor = sharedPreferences.edit();
                // The index is written as a string, which is why onCreate turns it back into a
                // number with Integer.parseInt.
                prefsPrivateEditor.putString(KEY_SELECTED_VAL, String.valueOf(position));
                // The in-memory setting is updated as well as the stored one, so code that reads
                // SysSetting sees the new choice without reloading preferences.
                SysSetting.Vibrate = position;
                // commit writes synchronously, so the value is on disk before finish closes the
                // screen.
                prefsPrivateEditor.commit();
                finish();
            }
            catch(Exception e)
            {
                Log.error( "Vibrate", e.getMessage() );
            }
        }
    };

    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Android requires window features to be requested before setContentView; otherwise the
        // left icon cannot be set.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.vibrate);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.activity_icon);

        try
        {
            lstVibrate = (ListView) findViewById(R.id.lstVibrate);

            DatabaseHelper databaseHelper = new DatabaseHelper(this.getBaseContext());
            ArrayList<ValueInfo> ObjArray = databaseHelper.SelectValue(10900);
            // Names are copied in query order, so array index i, list row i and the saved position
            // all refer to the same row.
            String[] Vibrate = new String[ObjArray.size()];

            int pos = 0;
            for (ValueInfo ObjValue : ObjArray) {
                Vibrate[pos] = ObjValue.get_NAME();
                pos++;
            }

            lstVibrate.setAdapter(new ArrayAdapter<String>( this.getBaseContext(),
                    android.R.layout.select_dialog_singlechoice, Vibrate));

            Context otherAppsContext = null;
            try
            {
                otherAppsContext = createPackageContext(Const.PACKAGE_NAME, 0);
            }
            catch (PackageManager.NameNotFoundException e){}
            sharedPreferences = otherAppsContext.getSharedPreferences(PREFS_VIBRATE, Context.MODE_PRIVATE );
            // The default "0" checks the first row when nothing has been saved yet.
            String val = sharedPreferences.getString(KEY_SELECTED_VAL, "0");
            // Any exception in this block, such as a stored value that is not a number, jumps to
            // the catch. The cancel and item listeners below are then never attached.
            lstVibrate.setItemChecked(Integer.parseInt(val), true);

            setTitle(R.string.VIBRATE);
            btnCancelVibrate = (Button) findViewById(R.id.btnCancelVibrate);
            btnCancelVibrate.setOnClickListener(Onclick);

            lstVibrate.setOnItemClickListener(onItemClickListener);
        }
        catch(Exception e)
        {
            Log.error( "Vibrate", e.getMessage() );
        }
    }
}
