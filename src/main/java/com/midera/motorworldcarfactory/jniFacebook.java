/*
 * Connects native game code to the Facebook SDK for login, permission checks, Graph API requests,
 * link sharing, invites, game requests and app event logging. init has to run first: it
 * initialises the SDK and creates the static callbackManager that the dialogs and LoginManager
 * register their callbacks with. onActivityResult feeds activity results into that manager, which
 * is what makes those callbacks fire. The token getters read the SDK's current access token
 * directly and do not cache it.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance carries m_addr for the native side. Instance graph requests report back through
 * onCompletedFacebookGraphPathJNI. Static dialogs report through the static callbacks, passing
 * p_callback back unchanged.
 */
public class jniFacebook
{
   private static String TAG = "jniFacebook";

   /**
    * Set once in the constructor; the Java code in this class never reads it back.
    */
   public int                 m_addr                       = 0;
   /**
    * Shared by every dialog and login flow in this class. It is null until init runs, and
    * checkWritePermissionsJNI replaces it before registering its own login callback.
    */
   private static CallbackManager callbackManager;

   /**
    * Graph requests made through the object built here report to that object's native completion
    * method.
    */
   public jniFacebook(int p_addr)
   {
      android.util.Log.v(TAG, "addr = " + String.valueOf(p_addr));

      m_addr = p_addr;
   }

   public static void init(Context _context)
   {
      // The SDK is initialised before the CallbackManager is created, so the manager is built
      // against a ready SDK.
      com.facebook.FacebookSdk.sdkInitialize(_context);
      callbackManager = CallbackManager.Factory.create();
   }

   public static Activity getActivity()
   {
      return CarFabricBox2D.sCurrentActivity;
   }

   public static Context getContext()
   {
      return CarFabricBox2D.getContext();
   }

   public static boolean isSessionValid()
   {
      // A session counts as valid whenever a current token exists; expiry and granted permissions
      // are not checked.
      return AccessToken.getCurrentAccessToken() != null;
   }

   /**
    * getAccessToken, getAppId and getExpire dereference the current token without a null check, so
    * with no token they throw NullPointerException. Call isSessionValid first.
    */
   public static String getAccessToken()
   {
      return AccessToken.getCurrentAccessToken().getToken();
   }

   public static String getAppId()
   {
      return AccessToken.getCurrentAccessToken().getApplicationId();
   }

   public static long getExpire()
   {
      // The expiry is returned as milliseconds since the epoch, taken from Date.getTime().
      return AccessToken.getCurrentAccessToken().getExpires().getTime();
   }

   /**
    * This is an instance native method, so each graph result goes back through the object that
    * issued the request.
    */
   public native void onCompletedFacebookGraphPathJNI(String body);

   /**
    * p_reconnect echoes the flag that was passed to connectJNI.
    */
   public static native void onCompletedFacebookLoginJNI(boolean p_reconnect, boolean p_success, long p_callback);
   
   public static native void onCompletedCheckWritePermissionsJNI(boolean p_success, long p_callback);

   /**
    * Both overloads delegate to requestFacebookGraphPath and return true as soon as the request is
    * queued. The actual result arrives later through onCompletedFacebookGraphPathJNI.
    */
   public boolean runForGraphPathJNI(String _lastPath, JSONObject params, String httpMethodString)
   {
      return requestFacebookGraphPath(_lastPath, params, httpMethodString);
   }

   public boolean runForGraphPathJNI(String _lastPath, String httpMethodString)
   {
      // This overload passes null for the parameters into PlatformInterface.JSONObjectToBundle.
      return requestFacebookGraphPath(_lastPath, null, httpMethodString);
   }

   /**
    * Success reports true; cancel and error both report false. Every outcome returns the unchanged
    * p_callback.
    */
   public static void shareLinkJNI(String _link, String _picture, String _description, final long p_callback)
   {
      // The shared content URL comes from _link, and _description becomes the quote.
      ShareLinkContent content = new ShareLinkContent.Builder().setQuote(_description).setContentUrl(Uri.parse(_link)).build();

      ShareDialog shareDialog = new ShareDialog(CarFabricBox2D.sCurrentActivity);
      // The callback is registered on the shared callbackManager, so it only fires after
      // onActivityResult forwards the dialog's result.
      shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
      {

         @Override
         public void onSuccess(Sharer.Result result)
         {
            Log.v("facebook", "shareLinkJNI onSuccess");

            onCompletedFacebookShareLinkJNI(true, p_callback);
         }

         @Override
         public void onCancel()
         {
            Log.v("facebook", "shareLinkJNI onCancel");

            onCompletedFacebookShareLinkJNI(false, p_callback);
         }

         @Override
         public void onError(FacebookException error)
         {
            Log.v("facebook", "shareLinkJNI onError: " + error.getMessage());

            onCompletedFacebookShareLinkJNI(false, p_callback);
         }

      });

      shareDialog.show(content);
   }

   /**
    * Every outcome reports a duration of 0. Only onSuccess reports true.
    */
   public static void inviteFriendsJNI(final long p_callback)
   {
      Log.v("facebook", "inviteFriendsJNI: " + p_callback);

      AppInviteDialog appInviteDialog = new AppInviteDialog(CarFabricBox2D.sCurrentActivity);
      appInviteDialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>()
      {

         @Override
         public void onCancel()
         {
            Log.v("facebook", "inviteFriendsJNI onCancel");

            onCompletedFacebookInviteFriendsJNI(false, 0, p_callback);
         }

         @Override
         public void onError(FacebookException error)
         {
            Log.v("facebook", "inviteFriendsJNI onError: " + error.getMessage());

            onCompletedFacebookInviteFriendsJNI(false, 0, p_callback);
         }

         @Override
         public void onSuccess(AppInviteDialog.Result result)
         {
            Log.v("facebook", "inviteFriendsJNI onSuccess");

            onCompletedFacebookInviteFriendsJNI(true, 0, p_callback);
         }

      });

      AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl("https://fb.me/APP_LINK_ID")
            .build();

      appInviteDialog.show(content);
   }
   public static native void onCompletedFacebookInviteFriendsJNI(boolean p_success, int p_durationS, long p_callback);

   public static native void onCompletedFacebookShareLinkJNI(boolean p_success, long p_callback);

   /**
    * Reports success immediately when the current token already holds user_friends. Otherwise it
    * starts a read-permission login and reports from the login callback. reconnect is passed
    * straight through to the native result.
    */
   public static void connectJNI(final boolean reconnect, final long p_callback)
   {
      Log.v("facebook", "facebook connectJNI");

      if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("user_friends")) //$NON-NLS-1$
      {
         onCompletedFacebookLoginJNI(reconnect, true, p_callback);
      }
      else
      {
         // The callback must be registered before logInWithReadPermissions so the login result is
         // delivered. It reuses whichever callbackManager is current at that point.
         LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
         {

            @Override
            public void onSuccess(LoginResult loginResult)
            {
               Log.v("facebook", "connectJNI onSuccess");
               // A login that succeeds without user_friends being granted still reports failure.
               if (loginResult.getAccessToken().getPermissions().contains("user_friends")) //$NON-NLS-1$
               {
                  onCompletedFacebookLoginJNI(reconnect, true, p_callback);
               }
               else
               {
                  onCompletedFacebookLoginJNI(reconnect, false, p_callback);
               }
            }

            @Override
            public void onCancel()
            {
               Log.v("facebook", "connectJNI onCancel");
               onCompletedFacebookLoginJNI(reconnect, false, p_callback);
            }

            @Override
            public void onError(FacebookException exception)
            {
               Log.v("facebook", "connectJNI onError");
               onCompletedFacebookLoginJNI(reconnect, false, p_callback);
            }

         });
         LoginManager.getInstance().logInWithReadPermissions(CarFabricBox2D.sCurrentActivity, Arrays.asList("user_friends")); //$NON-NLS-1$
      }

   }
   
   /**
    * Mirrors connectJNI, but checks for and requests publish_actions, and reports through
    * onCompletedCheckWritePermissionsJNI.
    */
   public static void checkWritePermissionsJNI(final long p_callback)
   {

      if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions")) //$NON-NLS-1$
      {
         onCompletedCheckWritePermissionsJNI(true, p_callback);
      }
      else
      {
         // Replacing the shared manager means results forwarded by onActivityResult reach only
         // callbacks registered on this new manager.
         callbackManager = CallbackManager.Factory.create();         
         LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
         {

            @Override
            public void onSuccess(LoginResult loginResult)
            {
               Log.v("facebook", "checkWritePermissions onSuccess");
               // A login that succeeds without publish_actions being granted counts as failure.
               if (loginResult.getAccessToken().getPermissions().contains("publish_actions")) //$NON-NLS-1$
               {
                  onCompletedCheckWritePermissionsJNI(true, p_callback);
               }
               else
               {
                  onCompletedCheckWritePermissionsJNI(false, p_callback);
               }
            }

            @Override
            public void onCancel()
            {
               Log.v("facebook", "checkWritePermissions onCancel");
               onCompletedCheckWritePermissionsJNI(false, p_callback);
            }

            @Override
            public void onError(FacebookException exception)
            {
               Log.v("facebook", "checkWritePermissions onError");
               onCompletedCheckWritePermissionsJNI(false, p_callback);
            }

         });
         LoginManager.getInstance().logInWithPublishPermissions(CarFabricBox2D.sCurrentActivity, Arrays.asList("publish_actions")); //$NON-NLS-1$
      }

   }

   /**
    * Clears the SDK login state and always returns true.
    */
   public static boolean logoutJNI()
   {
      Log.d(TAG, "***logoutJNI");
      LoginManager.getInstance().logOut();
      return true;
   }

   /**
    * The request uses the current token, which may be null. httpMethodString must exactly match an
    * HttpMethod constant name such as "GET" or "POST"; otherwise valueOf throws
    * IllegalArgumentException before anything is sent. The return value means the request was
    * queued, not that it succeeded.
    */
   public boolean requestFacebookGraphPath(final String path, JSONObject params, String httpMethodString)
   {
      GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), path, PlatformInterface.JSONObjectToBundle(params), HttpMethod.valueOf(httpMethodString),//
            new GraphRequest.Callback()
            {
               public void onCompleted(GraphResponse response)
               {
                  // The raw response text is forwarded unparsed to this object's native callback.
                  onCompletedFacebookGraphPathJNI(response.getRawResponse());
               }
            });
      request.executeAsync();

      return true;
   }

   /**
    * Must be called from the activity's result handling so that dialog and login callbacks fire.
    * Before init, callbackManager is null and this call throws.
    */
   public static void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      Log.v("facebook", "facebook onActivityResult");
      callbackManager.onActivityResult(requestCode, resultCode, data);
   }

   public static void reportPurchase(String _id, double _price)
   {
      AppEventsLogger logger = AppEventsLogger.newLogger(CarFabricBox2D.sCurrentActivity);
      // BigDecimal.valueOf uses the double's string form, so a price of 1.99 is logged as exactly
      // 1.99 USD rather than its binary approximation.
      logger.logPurchase(BigDecimal.valueOf(_price), Currency.getInstance("USD"));
   }

   public static void reportEvent(String _event, JSONObject _params)
   {
      try
      {
         AppEventsLogger logger = AppEventsLogger.newLogger(CarFabricBox2D.sCurrentActivity);
         // If the JSON-to-Bundle conversion fails, the stack trace is printed and the event is not
         // logged.
         logger.logEvent(_event, com.facebook.internal.BundleJSONConverter.convertToBundle(_params));
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

   /**
    * startSession and endSession activate and deactivate app event logging for the current
    * activity.
    */
   public static void startSession()
   {
      AppEventsLogger.activateApp(CarFabricBox2D.sCurrentActivity);
   }

   public static void endSession()
   {
      AppEventsLogger.deactivateApp(CarFabricBox2D.sCurrentActivity);
   }

   /**
    * "message" and "actionType" are required keys in parameters. If either is missing,
    * JSONException is caught and no dialog is shown.
    */
   public static void sendRequestJNI(String destinationId, JSONObject parameters, final String actionTypeS)
   {
      try
      {
         final GameRequestContent.Builder requestBuilder = new GameRequestContent.Builder().setMessage(parameters.getString("message")).setTo(destinationId);

         String actionType = parameters.getString("actionType");
         // "send" maps to SEND, "challenge" to TURN and "help" to ASKFOR. Any other value leaves
         // the action type unset.
         if ("send".equals(actionType))
         {
            requestBuilder.setActionType(GameRequestContent.ActionType.SEND);
         }
         else if ("challenge".equals(actionType))
         {
            requestBuilder.setActionType(GameRequestContent.ActionType.TURN);
         }
         else if ("help".equals(actionType))
         {
            requestBuilder.setActionType(GameRequestContent.ActionType.ASKFOR);
         }

         if (parameters.has("objectId"))
         {
            // objectId is applied only for send and help. For challenge or unknown types it is
            // ignored even when present.
            if ("help".equals(actionType) || "send".equals(actionType))
            {
               requestBuilder.setObjectId(parameters.getString("objectId"));
            }
         }

         GameRequestContent content = requestBuilder.build();
         
         GameRequestDialog requestDialog = new GameRequestDialog(CarFabricBox2D.sCurrentActivity);
         // These callbacks only log, so native code receives no completion for game requests.
         requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>()
         {

            @Override
            public void onSuccess(GameRequestDialog.Result result)
            {
               Log.v("facebook", "sendRequestJNI onSuccess");

            }

            @Override
            public void onCancel()
            {
               Log.v("facebook", "sendRequestJNI onCancel");

            }

            @Override
            public void onError(FacebookException error)
            {
               Log.v("facebook", "sendRequestJNI onError: " + error.getMessage());

            }

         });

         requestDialog.show(content);
         
      }
      catch (JSONException e)
      {
         e.printStackTrace();
      }
   }

}
