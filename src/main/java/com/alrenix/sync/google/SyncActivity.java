/*
 * An activity that syncs the phone's calendar events with a Google account. onCreate lists the
 * first Google account on the device, and Continue passes it to gotAccount, which asks
 * AccountManager for an auth token. If the reply carries an intent, that screen is launched, and a
 * RESULT_OK in onActivityResult retries with the same account. Once a token arrives, authenticated
 * puts it into the shared HTTP transport's headers and starts DoSync, which runs remove, import
 * and export in that order on a background thread, then shows a result message and closes the
 * activity. context, account, accounts and accountNames are static, so every instance and its
 * callbacks share them.
 */
package com.alrenix.sync.google;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.alrenix.free.R;
import com.alrenix.sync.google.model.RedirectHandler;
import com.alrenix.sync.google.model.Util;
import com.alrenix.util.Log;
import com.google.api.client.googleapis.GoogleHeaders;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.xml.atom.AtomParser;

public class SyncActivity extends Activity {

    /**
     * The token type passed to getAuthToken.
     */
    private static final String AUTH_TOKEN_TYPE = "cl";
    /**
     * Request code used to launch the authentication intent; onActivityResult matches on it to
     * know when to retry.
     */
    private static final int REQUEST_AUTHENTICATE = 0;
    private static int TOAST_LENGTH = Toast.LENGTH_LONG;

    /**
     * Static and overwritten by whichever constructor ran last. Listeners use it for
     * AccountManager.get, the adapter and toasts.
     */
    protected static Context context;
    private HttpTransport transport;
    /**
     * The account being synced. It is set by the Continue button or by selectAccount, and read
     * again by onActivityResult and every DoSync step.
     */
    private static Account account;
    public static Account[] accounts;
    public static String[] accountNames;

    private Spinner lstAccounts;
    private Button continueButton;
    private Button cancelButton;

    
    /**
     * Android creates the activity through this constructor, so the static context points at the
     * activity itself.
     */
    public SyncActivity() {
        context = this;
        // Devices at API level 8 or lower get the Apache transport; newer ones use the java.net
        // transport.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            transport = new ApacheHttpTransport();
        } else {
            transport = new NetHttpTransport();
        }

        GoogleHeaders headers = new GoogleHeaders();
        headers.setApplicationName("Google-CalendarAndroidSample/1.0");
        headers.gdataVersion = "2.1";
        // These headers are sent with every request. authenticated later casts them back to
        // GoogleHeaders to add the login token, so they must stay of that type.
        transport.defaultHeaders = headers;
        AtomParser parser = new AtomParser();
        parser.namespaceDictionary = Util.DICTIONARY;
        transport.addParser(parser);
    }
    
    /**
     * Stores the given context in the static field, replacing the one used by every other
     * instance.
     */
    public SyncActivity(Context context) {
        SyncActivity.context = context;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            transport = new ApacheHttpTransport();
        } else {
            transport = new NetHttpTransport();
        }

        GoogleHeaders headers = new GoogleHeaders();
        headers.setApplicationName("Google-CalendarAndroidSample/1.0");
        headers.gdataVersion = "2.1";
        transport.defaultHeaders = headers;
        AtomParser parser = new AtomParser();
        parser.namespaceDictionary = Util.DICTIONARY;
        transport.addParser(parser);
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.SYNC);
        // Window features must be requested before setContentView, or setting the left icon fails.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.syncgoogledialog);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.google_icon);
    			
	    Log.debug(getClass() + " :: onCreat()", " ============= ===== ============== " );
	    Log.debug(getClass() + " :: onCreat()", " ============= START ============== " );
	    Log.debug(getClass() + " :: onCreat()", " ============= ===== ============== " );
        
        lstAccounts = (Spinner) findViewById(R.id.lstAccounts);
        continueButton = (Button) findViewById(R.id.btnContinue);
        cancelButton =  (Button) findViewById(R.id.btnCancel);
        
	    continueButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View view) {

		        AccountManager manager = AccountManager.get(context);
		        try {
	    			// The spinner holds a single name, so position 0 selects accounts[0]. Any
	    			// failure, such as an empty array, is caught and shown in a toast.
	    			account = accounts[lstAccounts.getSelectedItemPosition()];
	    			
	    	    	Log.debug(getClass() + " :: onCreate() ", "continueButton.onClick() :: Sync Account :: "+account.name );
	    			
			        gotAccount(manager, account);
			    }

		       	catch (Exception e ) {
		           	Toast.makeText(context, "Sync with Google : Unknown error :: " + e.getMessage(), TOAST_LENGTH ).show();
		           	Log.error(getClass() + " :: onCreate() :: exception", e );
		        }			    	
		    }
	    });
			    
	    cancelButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
		    	Log.debug( "onCreat()", " cancelButton.onClick() " );
		    	Log.debug( "onCreat()", " ============= END ============== " );
		    	finish();	    	    	
			}	    	
	    });

	    // This call fills accounts and accountNames, which the check below depends on.
	    getAccountList();
	    
			    
	    // With no Google account, Continue is hidden, a toast explains where to add one, and the
	    // activity closes straight away.
	    if((accounts != null) && (accounts.length != 0) ) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
		            android.R.layout.simple_dropdown_item_1line, accountNames) {
			        
			    };
			    
			lstAccounts.setAdapter(adapter);
			lstAccounts.setPrompt("Select Account");
			lstAccounts.setSelection(0);
	    }
	    else {
			continueButton.setVisibility(View.GONE);
			cancelButton.setText("Back");	    	
			
	    	Toast.makeText(context, "Google Account is not configured.\n\nRefer 'Settings >> Account & Sync'", Toast.LENGTH_LONG ).show();
	    	Log.debug(getClass() + " :: onCreat()", " Google Account is not configured " );
	    	Log.debug(getClass() + " :: onCreat()", " ============= END ============== " );

			finish();
	    }
	    
    }
    
    /**
     * Fetches the Google accounts but lists only the first, so the spinner has one entry matching
     * accounts[0].
     */
    public void getAccountList() {
    	
    	//Fetch the Google accounts on the phone
		accounts = AccountManager.get(context).getAccountsByType("com.google");
		// Returns early and leaves accountNames unchanged.
		if (accounts == null || accounts.length <= 0){
			return;  //if there no account found.
		}

		//Only the first account is listed
		accountNames = new String[1];

		// Only index 0 is filled: accountNames[0] is set to accounts[0].name.
		int i = 0;
		accountNames[i] = accounts[i].name;
		Log.debug(getClass() + " :: getAccountList()", " Calendars ["+i+"] :: "+accountNames[i] );
		
    }
    
    /**
     * Reads the saved "accountName" from the preference file. With no saved name it takes the
     * first Google account; otherwise it searches the accounts by name.
     */
    public void getAccount() {

		SharedPreferences settings = context.getSharedPreferences("PREFERENCES_VALUES",Context.MODE_PRIVATE);
		String accountName = settings.getString("accountName", null);

	    if (accountName == null) selectAccount();
	    else selectAccount(accountName);
    }

    private void selectAccount () {

    	//Fetch all available Google account in user phone
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

		// If the device has no Google account, the static field keeps whatever value it already
		// held.
		if (accounts.length > 0) account = accounts[0];
		
	    Log.debug(getClass() + " :: selectAccount()", " Sync for the first time :: Account Name :: "+ ((account==null)?"NULL":account.name));
	    
    }

    private void selectAccount (String accountName) {

    	//Fetch all available Google account in user phone
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

		Log.debug(getClass() + " :: selectAccount(String accountName)", " Search for Account Name :: "+ accountName);
		
	    // Linear search that stops at the first account whose name matches exactly.
	    for (int i = 0; i < accounts.length ; i++) {
	    	Log.debug(getClass() + " :: selectAccount(String accountName)", "Configured Account List :: "+ accounts[i].name);
			if (accounts[i].name.equals(accountName)) {
				account = accounts[i]; break;
			}
	    }
	    
		//Fall back to the first Google account
		if (accounts.length > 0 && account == null) account = accounts[0];
		
	    Log.debug(getClass() + " :: selectAccount(String accountName)", "Found Account Name :: "+ ((account==null)?"NULL":account.name));

    }

	public void gotAccount(AccountManager manager, Account account) {
		// The callback runs on the main thread once the AccountManager has answered, so getResult()
		// there returns at once instead of blocking the main thread.
		manager.getAuthToken(account, AUTH_TOKEN_TYPE, true, new AccountManagerCallback<Bundle>() {
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					Bundle bundle = future.getResult();
			
					try {
						// A KEY_INTENT reply means the user must approve access before a token can
						// be issued.
						if (bundle.containsKey(AccountManager.KEY_INTENT)) {
							Log.debug(getClass() + "getAccount()", " Authentication required " );
					
							Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
							int flags = intent.getFlags();
							// An activity started with FLAG_ACTIVITY_NEW_TASK through
							// startActivityForResult returns RESULT_CANCELED at once. Clearing the
							// flag lets the real approval result come back to onActivityResult.
							flags &= ~Intent.FLAG_ACTIVITY_NEW_TASK;
							intent.setFlags(flags);
							startActivityForResult(intent, REQUEST_AUTHENTICATE);
						} else if (bundle.containsKey(AccountManager.KEY_AUTHTOKEN)) {
							Log.debug(getClass() + "getAccount()", " Authorized " );
							authenticated(bundle.getString(AccountManager.KEY_AUTHTOKEN));
						}
					} catch (Exception e) {
						// The inner catch covers handling of the reply bundle. The outer catch
						// covers getResult failing, such as a cancelled or failed request, and
						// also shows a toast.
						handleException(e);
						Log.error(getClass() + "gotAccount :: Exception 1 : ",e);
					}
				} catch (Exception e) {
					handleException(e);
					Toast.makeText(context, "Sync with Google : Unknown error :: " + e.getMessage(), TOAST_LENGTH ).show();
					Log.error(getClass() + "gotAccount :: Exception 2 : ",e);
				}
			}
		}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AccountManager manager = AccountManager.get(context);

		switch (requestCode) {
	        case REQUEST_AUTHENTICATE:
				if (resultCode == RESULT_OK) {
					Log.debug("getAccount() :: Authentication " , " Accept " );

		            // Retries with the same static account, so after approval the reply can reach
		            // the KEY_AUTHTOKEN branch and start the sync.
		            gotAccount(manager, account);
		            
				} else {
					// Declining leaves the activity open without syncing.
					Log.debug("getAccount() :: Authentication " , " Declain " );
					
				}
				break;
		}
	}

	public void authenticated(String authToken) {
		// set the authentication header in the HTTP transport
		((GoogleHeaders) transport.defaultHeaders).setGoogleLogin(authToken);
		// Called after the token is set, so the transport used by DoSync already carries the login
		// header.
		RedirectHandler.resetSessionId(transport);

		// Initiate retrieving data
	    new DoSync(this).execute();
	}

	public void handleException(Exception e) {
		// Just dump the exception
		e.printStackTrace();
	}


	/**
	 * Runs the three sync steps off the main thread behind a progress dialog, then reports the
	 * first non-zero result code.
	 */
	class DoSync extends AsyncTask<Void, Void, Integer>
	{
	    public ProgressDialog mProgressDialog;
	    /**
	     * Closed in onPostExecute once the result message has been shown.
	     */
	    public Activity mActivity;
	    
	    public DoSync(Activity activity)
	    {
	    	mActivity = activity;
	    }
	    
	    @Override
	    protected void onPreExecute()
	    {
	        mProgressDialog = new ProgressDialog(SyncActivity.this);
	        mProgressDialog.setMessage("Sync with Google, please wait...");
	        mProgressDialog.setIndeterminate(true);
	        // The dialog cannot be dismissed, so the user cannot interact with the activity while
	        // the background steps run.
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	    }
	    
	    @Override
	    protected Integer doInBackground(Void... args)
	    {

	    	Sync sync = new Sync();
	    	int ErrorNo = 0;

	    	//Remove events that were added from Google
	    	ErrorNo = sync.removeEvent(SyncActivity.this, transport, account);

	    	// Each step runs only if the previous one returned 0. For example, if removeEvent
	    	// returns 300100, import and export are skipped and "Remove Event: Unknown error" is
	    	// shown.
	    	if (ErrorNo == 0)
	    	{
	    		//Add events from Google
	    		ErrorNo = sync.importEvent(SyncActivity.this, transport, account);

		    	if (ErrorNo == 0)
		    	{
		    		//Add events to Google
		    		ErrorNo = sync.exportEvent(SyncActivity.this, transport, account);
		    	}
	    	}
	    	
	        // The result is 0 only when all three steps returned 0; otherwise it is the code of
	        // the step that stopped the chain.
	        return ErrorNo;
	    }

	    @Override
	    protected void onPostExecute(Integer resultObj)
	    {
	    	Toast toast = null;
	    	
	        // Runs on the main thread after doInBackground, so the dialog can be dismissed here.
	        mProgressDialog.dismiss();

	    	Log.debug(getClass() + " :: onPostExecute()", "Error No :: "+resultObj);
	    	
	    	if (resultObj == 0) toast = Toast.makeText(SyncActivity.this, "Successfully Completed", TOAST_LENGTH );
		    else if (resultObj == 100100) toast = Toast.makeText(SyncActivity.this, "Import Event: Unknown error", TOAST_LENGTH );
		    else if (resultObj == 100105) toast = Toast.makeText(SyncActivity.this, "Import : I/O error", TOAST_LENGTH );
		    else if (resultObj == 100110) toast = Toast.makeText(SyncActivity.this, "Import : Unable to connect www.google.com", TOAST_LENGTH );
		    else if (resultObj == 200100) toast = Toast.makeText(SyncActivity.this, "Export Event_Add: Unknown error", TOAST_LENGTH );
		    else if (resultObj == 200200) toast = Toast.makeText(SyncActivity.this, "Export Event_Edit: Unknown error", TOAST_LENGTH );
		    else if (resultObj == 300100) toast = Toast.makeText(SyncActivity.this, "Remove Event: Unknown error", TOAST_LENGTH );
	    	    	    	
	    	toast.show();

		    // Close the current activity
	        mActivity.finish();
	    }
	    
	}

}
