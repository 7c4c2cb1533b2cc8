/*
 * Bridges the native game code to Google Play Games through one static instance that holds a
 * GoogleApiClient and the host activity. setup must run first, and most public calls then check
 * the instance and a connected client before using the Games APIs. Native callers pass opaque long
 * callbacks, which come back through the JNI methods when sign-in completes, sign-out ends or
 * achievements load. Game-side achievement and leaderboard names map to Play ids through string
 * resources prefixed with ggp_. A shared-preferences flag records an explicit sign-out so that
 * automatic sign-in is skipped later.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MWGameCenterManager implements
GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener{
	
	/**
	 * Created lazily by the first setup call and reused by later ones; null until then, which is
	 * why every static entry point checks it.
	 */
	private static MWGameCenterManager instance = null;
	
	private Activity activity;
	
	private GoogleApiClient mGoogleApiClient;
	/**
	 * mResolvingError is true while a resolution activity started by onConnectionFailed is
	 * pending, which blocks a second launch; mConnectionError, once set by a failed sign-in
	 * activity, stops signIn and autoConnect. Only setup resets both.
	 */
	private static boolean mResolvingError = false; 
	private static boolean mConnectionError = false; 
    
	/**
	 * Native callback stored by signIn and handed back by onConnected; it stays 0 if signIn never
	 * ran.
	 */
	private long loginCallback = 0;
	
	private static final String TAG = "MWGameCenterManager";
	
    /**
     * Request codes for startActivityForResult; only RC_SIGN_IN is acted on in onActivityResult.
     */
    private static int RC_SIGN_IN = 9001;
    private static int REQUEST_ACHIEVEMENTS = 9002;
    private static int REQUEST_LEADERBOARD = 9003;
    
    
	public native static void onSignInJNI(long callback);
	public native static void onSignOutJNI(long callback);
	public native static void onCompleteloadAchievementsJNI(long callback, String achievementsStr);
	
	/**
	 * Resets both error flags and builds a fresh client on every call. The client is built on
	 * CarFabricBox2D.sCurrentActivity, while resources and preferences later come from the
	 * activity argument.
	 */
	public static void setup(Activity activity) {
	    Log.v(TAG, "setup");
		if (instance == null) {
			instance = new MWGameCenterManager();
		}
		
		mResolvingError = false;
		mConnectionError = false;
		
		instance.mGoogleApiClient = new GoogleApiClient.Builder(CarFabricBox2D.sCurrentActivity)
		        .addConnectionCallbacks(instance)
		        .addOnConnectionFailedListener(instance)
		        .addApi(Games.API).addScope(Games.SCOPE_GAMES)
		        .build();
		
		instance.activity = activity;
	}
	
	/**
	 * Joins game-side names to resource names: postAchievement("firstCar") looks up the string
	 * resource ggp_firstCar, whose value is the Play id.
	 */
	private static final String GGP_IDENTIFIER = "ggp_";
	
	/**
	 * Returns the empty string before setup or while the client is not connected.
	 */
	public static String getGooglePlayId() {
		if (instance != null && isSignedIn())
		{
			return Games.Players.getCurrentPlayerId(instance.mGoogleApiClient);
		}
		return "";
	}

	public static void postAchievement(String achievementName) {
		if (instance != null && isSignedIn())
		{
		    // getIdentifier returns 0 when no resource matches, so getString then throws
		    // NotFoundException; the catch makes unknown names a silent no-op.
		    int aId = instance.activity.getResources()
		            .getIdentifier(GGP_IDENTIFIER+achievementName, 
		                           "string",
		                           instance.activity.getPackageName());
		    try {
		        String androidAchievementId = instance.activity.getResources().getString(aId);
		        Games.Achievements
		            .unlock(instance.mGoogleApiClient, androidAchievementId);
		    }
		    catch (Resources.NotFoundException e) {
		       
		    }
		}
	}
	
	/**
	 * Runs on a background thread because await blocks for up to 60 seconds; the JNI callback
	 * fires on that thread. Nothing is reported when not signed in or when the status is not OK.
	 */
	public static void loadAchievements(final long callback) {
		if (instance != null && isSignedIn())
		{
			AsyncTask.execute(new Runnable() {	 
			    @Override
			    public void run() {
			    	PendingResult<Achievements.LoadAchievementsResult> pendingResult = Games.Achievements.load(instance.mGoogleApiClient, false);
			    	Achievements.LoadAchievementsResult r = pendingResult.await(60, TimeUnit.SECONDS);
			        
					int status = r.getStatus().getStatusCode();
					if (status != GamesStatusCodes.STATUS_OK) {
						r.release();
					} else {
						// Parse the achievement buffer.
						AchievementBuffer buf = r.getAchievements();
						int bufSize = buf.getCount();
						// Maps in-game names to unlocked flags, e.g. {"firstCar":true}. Ids with
						// no matching ggp_ resource all get the key "", so the last such entry
						// wins.
						JSONObject achievementObj = new JSONObject();
						for (int i = 0; i < bufSize; i++) {
						    Achievement ach = buf.get(i);
						    
						    String id = ach.getAchievementId();
						    boolean unlocked = ach.getState() == Achievement.STATE_UNLOCKED;
						    try {
						    	String inGameAchievement = getAchievementInGameName(id);
						    	achievementObj.put(inGameAchievement, unlocked);
						    } catch (JSONException e) {
								e.printStackTrace();
							}
						    
						}
						// Released only after every entry has been read, because the Achievement
						// objects are backed by the buffer.
						buf.release();
						r.release();
						
						onCompleteloadAchievementsJNI(callback, achievementObj.toString());
					}
			    }
			});
		}
	}
	
	/**
	 * Reverse lookup by reflection: every R.string field starting with ggp_ is resolved to its
	 * value and compared with the Play id. The first match returns the name minus the prefix
	 * (ggp_firstCar gives firstCar); no match returns "". Each call scans all string fields.
	 */
	private static String getAchievementInGameName(String achievementGGP) {
		Field[] ID_Fields = R.string.class.getFields();
		for(int count=0; count < ID_Fields.length; count++){
			String fieldName = ID_Fields[count].getName();
            if (fieldName.startsWith(GGP_IDENTIFIER)) {
            	int identifier = instance.activity.getResources().getIdentifier(fieldName,"string",instance.activity.getPackageName());
    			
            	String androidAchievementId = "";
            	try {
                	androidAchievementId = instance.activity.getResources().getString(identifier);
          		} catch (Resources.NotFoundException e) {
          			
          		}
            
            	if (androidAchievementId.equals(achievementGGP)) {
            		return fieldName.substring(GGP_IDENTIFIER.length());
            	}
            }
		}
		return "";
	}
	 
	/**
	 * The result comes back with REQUEST_ACHIEVEMENTS, which onActivityResult ignores.
	 */
	public static void showAchievements() {
		if (instance != null && isSignedIn())
		{
			instance.activity.startActivityForResult(Games.Achievements
			            .getAchievementsIntent(instance.mGoogleApiClient),
			            REQUEST_ACHIEVEMENTS);
		}
	}
	 
	/**
	 * Resolves the name the same way as postAchievement; an unknown name drops the score silently.
	 */
	public static void submitScore(String leaderboardName, int score) {
		if (instance != null && isSignedIn())
		{
		    int lId = instance.activity.getResources()
		            .getIdentifier(GGP_IDENTIFIER+leaderboardName, 
		                           "string",
		                           instance.activity.getPackageName());
		    try {
		    	String androidLeaderboardId = instance.activity.getResources().getString(lId);
				Games.Leaderboards
		            .submitScore(instance.mGoogleApiClient, androidLeaderboardId, score);
		    }
		    catch (Resources.NotFoundException e) {
		       
		    }
		}
	}
	 
	public static void showLeaderboard(String leaderboardName) {
		if (instance != null && isSignedIn())
		{
			// An empty name opens the list of all leaderboards; any other name opens one board
			// through its ggp_ resource, and an unknown name opens nothing.
			if (leaderboardName.isEmpty())
			{
				instance.activity.startActivityForResult(Games.Leaderboards
			            .getAllLeaderboardsIntent(instance.mGoogleApiClient),
			            REQUEST_LEADERBOARD);
			}
			else
			{
				int lId = instance.activity.getResources()
		            .getIdentifier(GGP_IDENTIFIER+leaderboardName, 
		                           "string",
		                           instance.activity.getPackageName());
				
				try {
					String androidLeaderboardId = instance.activity.getResources().getString(lId);
					instance.activity.startActivityForResult(Games.Leaderboards
							            .getLeaderboardIntent(instance.mGoogleApiClient, androidLeaderboardId),
							            REQUEST_LEADERBOARD);
			    }
			    catch (Resources.NotFoundException e) {
			       
			    }
			}
		}
	}
	 
	/**
	 * A client that is still connecting counts as not signed in.
	 */
	public static boolean isSignedIn() {
		return ( instance != null && instance.mGoogleApiClient != null && instance.mGoogleApiClient.isConnected() );        
	}
	 
	public static boolean isGPGSupported() {
		return true;
	}
	
	/**
	 * Automatic attempts (isUserAction false) are skipped while the stored signed-out flag is set;
	 * user actions ignore it, and connect then clears it. If the client is already connected,
	 * connect does nothing, so no onSignInJNI follows even though the callback is stored.
	 */
	public static void signIn(long callback, boolean isUserAction) {
		if (instance != null) {
			
			if (!mConnectionError) {
				boolean launchConnection = true;
				if (!isUserAction) {
					SharedPreferences sharedPref = instance.activity.getPreferences(Context.MODE_PRIVATE);
					boolean userSignedOut = sharedPref.getBoolean(instance.activity.getString(R.string.ggp_signed_out), false);
					if (userSignedOut)
					{
						launchConnection = false;
					}
				}
				if (launchConnection) {
					instance.connect();
					instance.loginCallback = callback;
					
				}
			}
		}
	}
	
	/**
	 * A SecurityException from Games.signOut is swallowed, so the disconnect, the native callback
	 * and the stored signed-out flag still happen. When not signed in, nothing happens and no
	 * callback fires.
	 */
	public static void signOut(long callback) {
		if (instance != null && isSignedIn()) {
			try {
				Games.signOut(instance.mGoogleApiClient);
	    	 } catch (java.lang.SecurityException exception) {
	    		 
	    	 }
			
			instance.mGoogleApiClient.disconnect();
			onSignOutJNI(callback);
			instance.saveSignOutPreferences();
		}
	}
	
	//=====================Google Listener===================

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Starts at most one resolution activity at a time; its result arrives in onActivityResult
		// under RC_SIGN_IN. If the intent cannot be sent, the flag is cleared and the connection
		// retried. Failures without a resolution are only logged, and native code is not told.
		Log.v(TAG, "onConnectionFailed : " + result.toString());
		if (!mResolvingError && !mGoogleApiClient.isConnecting() && result.hasResolution())
		{
				try {
					mResolvingError = true;
					result.startResolutionForResult(CarFabricBox2D.sCurrentActivity, RC_SIGN_IN);
				} catch (IntentSender.SendIntentException e) {
					mResolvingError = false;
					connect();
				}
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.v(TAG, "onConnected");
		// Fires for every connection, including ones from autoConnect, with whatever callback
		// signIn last stored.
		onSignInJNI(loginCallback);
	}

	/**
	 * Suspension is not reported to native code.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	/**
	 * Applies the same signed-out check as an automatic signIn, but stores no callback.
	 */
	public void autoConnect() {
		if (mGoogleApiClient != null && !mGoogleApiClient.isConnected() && !mConnectionError) {
			SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
			boolean userSignedOut = sharedPref.getBoolean(activity.getString(R.string.ggp_signed_out), false);
			if (!userSignedOut) {
				connect();
			}
		}
	}
	
	/**
	 * Clears the signed-out flag whenever a connection starts, so any attempt, including a
	 * resolution retry, counts as opting back in. commit writes synchronously.
	 */
	private void connect() {
		if (!mGoogleApiClient.isConnected())
		{
			mGoogleApiClient.connect();
			
			SharedPreferences sharedPref = instance.activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(instance.activity.getString(R.string.ggp_signed_out), false);
			editor.commit();
		}
	}
	
	/**
	 * Read back by signIn and autoConnect to suppress automatic connections.
	 */
	private void saveSignOutPreferences() {
		SharedPreferences sharedPref = instance.activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(instance.activity.getString(R.string.ggp_signed_out), true);
		editor.commit();
	}
	
	public static MWGameCenterManager getInstance() {
		return instance;
	}
	
	/**
	 * Unlike signOut, this neither notifies native code nor sets the signed-out flag, so
	 * autoConnect may reconnect later.
	 */
	public void disconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
	
	 /**
	  * Clears mResolvingError so later failures can resolve again. RESULT_OK retries the
	  * connection, cancel is stored as a sign-out, and any other code sets mConnectionError, which
	  * blocks further attempts until setup runs again.
	  */
	 public void onActivityResult(int request, int response, Intent data, Activity activity) {
		 if (request == RC_SIGN_IN)
	        {
	            mResolvingError = false;
	            if (response == Activity.RESULT_OK)
	            {
	                connect();
	            }
	            else if (response == Activity.RESULT_CANCELED)
	            {
	                // User cancelled.
	            	saveSignOutPreferences();
	            }
	            else
	            {
	            	mConnectionError = true;
	            }
	        }
	 }
}
