/*
 * Provides no-op recording, sharing and front-camera hooks. Every method body is empty, and
 * isRecording, isFrontCameraActive and isRecordingSupported all return false, so callers always
 * see recording as unsupported and inactive.
 */
package com.midera.motorworldcarfactory;

import org.json.JSONObject;

public class jniEveryplay
{

   public static void init()
   {
   }

   public static void setTargetFPS(int _fps)
   {
   }

   public static void startRecording()
   {
   }

   public static void stopRecording()
   {
   }

   public static void showEveryplaySharingModal()
   {
   }

   public static void setUserProperties(JSONObject _params)
   {
   }

   public static boolean isRecording()
   {
      return false;
   }

   public static void startFrontCameraDisplay()
   {
   }

   public static boolean isFrontCameraActive()
   {
      return false;
   }

   public static void stopFrontCameraDisplay()
   {
   }

   public static boolean isRecordingSupported()
   {
      return false;
   }

}
