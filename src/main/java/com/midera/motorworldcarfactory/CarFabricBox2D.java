/*
 * Hosts the native game inside a Cocos2d-x activity: the static block loads the "game" library,
 * and onCreate sets up billing, third-party services, a time-change receiver, a connectivity
 * monitor and crash handling, then stores itself in sCurrentActivity for static callers such as
 * EmailSender. setContentView wraps the first game view in a layout holding an overlay layer, a
 * hidden loading view and a white splash, which hideSplash later hides. Every activity result goes
 * first to MWGameCenterManager and jniFyber, then is routed by request code: codes from
 * startIntentWithCppCallBack return to native code as JSON, 1001 goes to jniOB, and the rest go to
 * jniFacebook. Lifecycle methods forward pause, resume, start, stop and destroy to the services
 * set up in onCreate.
 */
package com.midera.motorworldcarfactory;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abc.abc.getui.IntentService;
import com.abc.abc.getui.MyReceiver;
import com.abc.abc.getui.PushService;
import com.adjust.sdk.Adjust;
import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.igexin.sdk.PushManager;
import com.savegame.SavesRestoring;

import java.util.HashMap;
import java.util.Map;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class CarFabricBox2D extends Cocos2dxActivity{
	
	/**
	 * Set in onCreate and never cleared in this class, so getInstance and EmailSender.show see
	 * null before the first onCreate and keep the last activity after destroy.
	 */
	public static CarFabricBox2D sCurrentActivity = null;
	private static final String TAG = CarFabricBox2D.class.getSimpleName();
	/**
	 * Static, so a later onCreate replaces the reference; onDestroy unregisters whichever receiver
	 * it holds at that moment.
	 */
	private static BroadcastReceiver mTimeChangedReceiver;
	/**
	 * Static for the whole process, so only the first setContentView call builds the splash
	 * layout; later calls, even from a recreated activity, take the plain branch.
	 */
	private static boolean showSplash = true;
	private View loadingLayout = null;

	/**
	 * Stays 0.0 until the splash is first built, then holds PlatformInterface.getCurrentTime from
	 * that moment; read through getShowSplashTime.
	 */
	private static double showSplashTime = 0.0;

	/**
	 * Empty full-screen layer stacked directly above the game view; set to null whenever
	 * setContentView takes the plain branch.
	 */
	private RelativeLayout gameViewLayer = null;
	private ImageView splash = null;

	public IabHelper mHelper;

	protected InternetConnection mInternetConnection;
	private MyReceiver pushReceiver;
	/**
	 * Maps request codes issued by startIntentWithCppCallBack to native callback handles; entries
	 * are only added, so a code stays mapped after its result has been delivered.
	 */
	private Map<Integer, Long> activitiesCallback = new HashMap<>();
	/**
	 * Starting at 2048 keeps issued codes above 1001, which onActivityResult treats as a purchase
	 * result; it only ever increments.
	 */
	private int lastRequestCode = 2048;
	static {
		// Runs when the class initializes, so the native methods below are bound before any
		// instance can call them.
		System.loadLibrary("game");
	}

	/**
	 * Registers the push receiver with the local broadcast manager for the custom action, then
	 * starts the push SDK with its service classes. onDestroy unregisters pushReceiver
	 * unconditionally, so this must have run first; onCreate calls it as its last step.
	 */
	public void initGeTui() {
		pushReceiver=new MyReceiver(this);
		IntentFilter filter=new IntentFilter("com.abc.abc.getui.BROADCAST");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,filter);
		PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IntentService.class);
	}

	/**
	 * On API 23 and above, checks each permission in turn and, at the first one not granted,
	 * requests both at once with request code 1; the break prevents a second request for the same
	 * pair. Below API 23 it does nothing, since those versions grant permissions at install.
	 */
	public void checkPermision() {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			String[] permission={
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE
			};
			for (int i=0;i<permission.length;i++){
				int result= ContextCompat.checkSelfPermission(this, permission[i]);
				if (result!=PackageManager.PERMISSION_GRANTED){
					ActivityCompat.requestPermissions(this,permission,1);
					break;
				}
			}
		}
	}
	public static CarFabricBox2D getInstance() {
	    return sCurrentActivity;
	  }
	private static final int MY_PERMISSIONS_REQUEST_GET_ACCOUNTS = 10000;
	/**
	 * Cleared when a result for MY_PERMISSIONS_REQUEST_GET_ACCOUNTS arrives, whether or not it was
	 * granted.
	 */
	boolean isRequestAccountDisplayed = false;

	@Override public Cocos2dxGLSurfaceView onCreateView(){
		return super.onCreateView();
	}
	
	/**
	 * Implemented in the native "game" library; called once from onCreate.
	 */
	private native void setUpBreakpad(String filesPath);
	private native void nativeCrash();

	/**
	 * The saves restorer runs before super.onCreate. sCurrentActivity is set before
	 * PlatformInterface.init and the jni services start. The elapsed-time log spans billing setup
	 * through MWGameCenterManager.setup, and checkPermision and initGeTui run after it.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override protected void onCreate(android.os.Bundle savedInstanceState)
	{
		// Init savegame restorer
		SavesRestoring.DoSmth(this);

		// Do overrided thing
		super.onCreate(savedInstanceState);

		long startInitTimeStamp = java.util.Calendar.getInstance().getTimeInMillis();

		final String obPublicKey = getString(R.string.base64key);
		final String clearPublicKey = com.android.vending.util.PublicKeyObfuscator.deObfuscate(obPublicKey);
		
		mHelper = new IabHelper(this, clearPublicKey);
		// startSetup reports back through the listener, which only logs a failure and returns;
		// nothing else in onCreate waits for setup to finish.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
		   public void onIabSetupFinished(IabResult result) 
		   {                                                                                                                             
		      Log.d(TAG, "Setup finished.");
		
		      if (!result.isSuccess()) 
		      {
		         // Oh noes, there was a problem.
		         Log.e(TAG, "Problem setting up in-app billing: " + result);
		         return;
		      }  
		
		      // Have we been disposed of in the meantime? If so, quit.
		      if (mHelper == null) return;
		   }
		});

		// Receives the application context, whereas PlatformInterface.init below receives the
		// activity itself.
		jniFacebook.init(this.getApplicationContext());
				
		Log.i(TAG, "Helpshift services started");
		
		// Save instance
		sCurrentActivity = this;
		Log.v(TAG, "Event: onCreate");

		// lock landscape
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
		{
			// Sensor landscape allows either landscape direction but not portrait; the guard
			// matches the GINGERBREAD level named in @TargetApi.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		// Initialize the internet connection monitor
		mInternetConnection = new InternetConnection(this);
		
		// Initialize the platform interface
		PlatformInterface.init(sCurrentActivity);

		// Hide status bar and keep the screen on
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// onCreate already runs on the UI thread, so runOnUiThread executes startSession
		// immediately. Its body is empty here, so subclasses can override it.
		runOnUiThread(new Runnable() {
		      public void run() {
					CarFabricBox2D.this.startSession();
				}
		    });
		
		try{
			// A failure here is only logged, and initialization continues.
			android.webkit.CookieSyncManager.createInstance(this);
		}
		catch(Exception e)
		{
			Log.e(TAG, "CookieSyncManager.createInstance error: " + e.toString());
		}
		
		android.content.IntentFilter mIntentFilter = new android.content.IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		
		// onReceive does nothing, so time and timezone changes are received but not acted on;
		// onDestroy removes this registration.
		mTimeChangedReceiver = new android.content.BroadcastReceiver()
        {
            public void onReceive(android.content.Context context, android.content.Intent intent)
            {
            	// Well, let's not handle this message for the moment ...
            }
        };
        // register receiver that listens for time and timezone changes
        registerReceiver(mTimeChangedReceiver, mIntentFilter);
		
        // Hockey App Breakpad integration
		net.hockeyapp.android.Constants.loadFromContext(this);
		// Must follow Constants.loadFromContext, which fills FILES_PATH.
		setUpBreakpad(net.hockeyapp.android.Constants.FILES_PATH);

		// Handle previous crashes
		net.hockeyapp.android.NativeCrashManager.handleDumpFiles(this, getString(R.string.hockey_app_id));

    	// Init Adjust
    	jniAdjust.onCreate();

    	// Init Everyplay
    	jniEveryplay.init();

    	// Init OneSignal
    	jniOneSignal.init(this.getApplicationContext());

    	// Init MoPub
    	jniMopub.init();

        // Init AdinCube
        jniAdinCube.init();
		// Init gamecenter manager
        MWGameCenterManager.setup(this);

		long finishInitTimeStamp = java.util.Calendar.getInstance().getTimeInMillis();
		// Both timestamps are in milliseconds; for example, 1200 and 1450 log 250.
		Log.d(TAG, "Android platform initialized in " + (finishInitTimeStamp - startInitTimeStamp));
		// Runs after the timing log, so permission prompts are not counted in the measured time.
		checkPermision();
		initGeTui();
	}
	
	/**
	 * In the splash branch, the children of rootLayout from bottom to top are the game view,
	 * gameViewLayer, the hidden loading view and the splash. Later children draw over earlier
	 * ones, so the white splash covers the game until hideSplash runs.
	 */
	@Override
	public void setContentView(View view) {
		PlatformInterface.init(this);

		if (showSplash)
		{
			showSplash = false;
			showSplashTime = PlatformInterface.getCurrentTime();
			view.setKeepScreenOn(true);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.splash, null);
			splash = (ImageView) rootLayout.findViewById(R.id.splash);
			
			// The splash must leave its inflated parent before it is added again as the top child,
			// because addView throws for a view that already has a parent.
			rootLayout.removeViewInLayout(splash);


			// Load Loading layout
			loadingLayout = inflater.inflate(R.layout.loading, rootLayout, false);
			loadingLayout = loadingLayout.findViewById(R.id.loading_layout);
			loadingLayout.setVisibility(View.GONE);

			gameViewLayer = new RelativeLayout(this);

			RelativeLayout.LayoutParams gameViewLayerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			gameViewLayer.setLayoutParams(gameViewLayerParams);
			
			rootLayout.addView(view);
			rootLayout.addView(gameViewLayer);
			rootLayout.addView(loadingLayout);
			rootLayout.addView(splash);

			
		    // Forces the splash to fill the root whatever size the splash layout gave it.
		    ViewGroup.LayoutParams lp = splash.getLayoutParams();
		    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		    splash.setLayoutParams(lp);
		    splash.setBackgroundColor(Color.WHITE);
			
			super.setContentView(rootLayout);
		}
		else
		{
			// In this branch there is no overlay layer, and splash and loadingLayout are left
			// untouched.
			gameViewLayer = null;
			super.setContentView(view);
		}
	}

	// Hides the splash and loading views on the ui thread
	public void hideSplash()
	{
	    // Posted with runOnUiThread so callers on other threads can use it. The null checks cover
	    // an activity that never built these views in setContentView.
	    runOnUiThread(new Runnable()
	    {
	        public void run()
	    	{
			if (splash != null) {
	        		splash.setVisibility(View.GONE);
	            	}
			if (loadingLayout != null) {
				loadingLayout.setVisibility(View.GONE);
	            	}
		}
	    });
	}
	
	/**
	 * startSession and stopSession are empty hooks: the first runs from onCreate, the second from
	 * onDestroy.
	 */
	protected void startSession() {
	}

	protected void stopSession() {
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent)
	{
		MWGameCenterManager.getInstance().onActivityResult(requestCode,resultCode,intent,this);
		jniFyber.onActivityResult(requestCode, resultCode, intent);

		Log.v(TAG, "Event: onActivityResult " + requestCode);
		super.onActivityResult(requestCode, resultCode, intent);

		// A result code of 10001 signs out of the game center for any request code, before the
		// routing below.
		if (resultCode == 10001) {
			MWGameCenterManager.signOut(0);
		}
		// For codes issued by startIntentWithCppCallBack, the extras become a JSON object, the
		// data's encoded path is added under "uri", and the string goes to native code with the
		// stored handle. Any exception is printed, and the callback is then not invoked.
		if (this.activitiesCallback.containsKey(requestCode)) {
			Log.v(TAG, "Event: onActivityResult activitiesCallback contains " + requestCode);
			long callback = this.activitiesCallback.get(requestCode);
			Log.v(TAG, "Event: onActivityResult callback =" + callback);
			try {
				JSONObject json = PlatformInterface.BundleToJSONObject(intent != null ? intent.getExtras() : null);
				if (intent != null && intent.getData() != null)
					json.put("uri", intent.getData().getEncodedPath());
				if (json != null) {
					onCompletedActivityJNI(callback, json.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1001) {
			// With request code 1001, a missing intent counts as response code 0 with empty
			// purchase strings. Success needs both RESPONSE_CODE 0 and resultCode -1 (RESULT_OK).
			// For example, response 0 with a cancelled result of 0 reports failure with nulls.
			int responseCode = intent != null ? intent.getIntExtra("RESPONSE_CODE", 0) : 0;
			if (responseCode == 0) {
				String purchaseData = intent != null ? intent.getStringExtra("INAPP_PURCHASE_DATA") : "";
				String dataSignature = intent != null ? intent.getStringExtra("INAPP_DATA_SIGNATURE") : "";
				long callback = intent != null ? intent.getLongExtra("callback", 0L) : 0L;
				Log.v(TAG, "resultCode = " + resultCode + ", callback = " + callback);
				if (resultCode == -1) {
					jniOB.onTransactionFinished(true, purchaseData, dataSignature);
				} else {
					jniOB.onTransactionFinished(false, null, null);
				}
			} else {
				jniOB.onTransactionFinished(false, null, null);
			}
		} else {
			// All remaining request codes are passed to jniFacebook.
			jniFacebook.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		// Only MY_PERMISSIONS_REQUEST_GET_ACCOUNTS is handled; any other code leaves the switch
		// with no action. An empty grantResults means a cancelled request, so native code is told
		// only when the first permission is actually granted.
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_GET_ACCOUNTS:
				isRequestAccountDisplayed = false;
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onRequestAccountsPermissionJNI();
				}
				return;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v(TAG, "Event: onPause");

		// Supersonic pause
		jniSupersonic.onPause(this);

		// Pause is forwarded to jniSupersonic and Adjust after the superclass has run.
		Adjust.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "Event: onResume");
         // Send any crashes since last session
		CrashManager.register(this, getString(R.string.hockey_app_id), new CrashManagerListener() {
			public boolean shouldAutoUploadCrashes() {
				return true;
			}
		});

		// Supersonic resume
		jniSupersonic.onResume(this);

		// Adjust resume
		Adjust.onResume();

		// Returns focus to the GL view if another view holds it, so that key input reaches the
		// game.
		if(getCurrentFocus()!=Cocos2dxGLSurfaceView.getInstance()) {
			Cocos2dxGLSurfaceView.getInstance().requestFocus();
		}
	}

	@Override
	public void onStart() {
		Log.v(TAG, "Event: onStart");
		super.onStart();
		// autoConnect here and disconnect in onStop pair the game center connection with the
		// visible part of the lifecycle.
		MWGameCenterManager.getInstance().autoConnect();
	}

	@Override
	public void onStop() {
		Log.v(TAG, "Event: onStop");
		super.onStop();
		MWGameCenterManager.getInstance().disconnect();
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "Event: onRestart");
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "Event: onDestroy");
		// The first three cleanup steps each sit in their own try, so a failure such as
		// IllegalArgumentException for a receiver that is not registered does not skip the later
		// steps. super.onDestroy runs last.
		try {
			// The billing service is unbound only when jniOB currently holds one.
			if (jniOB.mService != null)
				unbindService(jniOB.mServiceConn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopSession();
		try {
			if (mTimeChangedReceiver != null)
				unregisterReceiver(mTimeChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// InternetConnection's constructor registered this receiver on this activity, so it is
			// removed here.
			if (mInternetConnection != null)
				unregisterReceiver(mInternetConnection.receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
		jniMopub.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(android.content.Intent intent)
	{
		Log.v(TAG, "Event: onNewIntent");
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this one; any "deeplink"
		// extra is passed to native code.
		setIntent(intent);
		if (intent.hasExtra("deeplink"))
		{
			String deeplink = intent.getStringExtra("deeplink");
			onLocalNotifReceived(deeplink);
		}
    }

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		Log.v(TAG, "Event: onPostCreate");
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Log.v(TAG, "Event: onPostResume");
		super.onPostResume();
	}

	@Override
	protected void onUserLeaveHint() {
		Log.v(TAG, "Event: onUserLeaveHint");
		super.onUserLeaveHint();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		Log.v(TAG, "Event: onSaveInstanceState");
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "Event: onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation and keyboard changes are only logged; nothing is rebuilt here.
		Log.v(TAG, "Event: onConfigurationChanged");
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			Log.v(TAG,"Changed the orientation to LANDSCAPE"); 
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			Log.v(TAG,"Changed the orientation to PORTRAIT"); 
		}

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) 
		{ 
			Log.v(TAG,"Keyboard slide out event "); 
		} 
		else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) 
		{ 
			Log.v(TAG,"Keyboard slide in event"); 
		} 
	}
	
	/**
	 * Static natives from the game library, called here by onNewIntent, onActivityResult and
	 * onRequestPermissionsResult.
	 */
	static public native void onLocalNotifReceived(String deeplink);

	static public native void onCompletedActivityJNI(long callback, String result);

	//When a request permission get result
	static public native void onRequestAccountsPermissionJNI();

	public FragmentManager getSupportFragmentManager()
	{
		return null;
	}

	public void startIntentWithCppCallBack(Intent intent, long callback)
	{
		// The post-increment hands out 2048, 2049 and so on, giving each launch a fresh code. The
		// handle is stored before startActivityForResult so that onActivityResult can find it.
		int requestCode = lastRequestCode++;
		activitiesCallback.put(requestCode, callback);
		startActivityForResult(intent,requestCode);
	}

	public static String getUserId_2()
	{
		String userId = MWGameCenterManager.getGooglePlayId();
		Log.d(TAG, "getUserId = " + userId);
		// A null id is replaced by an empty string, so callers never receive null.
		if (userId == null)
		{
			userId = "";
		}

		return userId;
	}

	public static String getDeviceId_2()
	{
		// Reads ANDROID_ID through getContext; null becomes an empty string.
		final String deviceId = android.provider.Settings.Secure.getString(getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		Log.d(TAG, "getDeviceId = " + deviceId);
		if (deviceId == null)
		{
			return "";
		}
		return deviceId;
	}
	public static double getShowSplashTime() {return showSplashTime;}
}
