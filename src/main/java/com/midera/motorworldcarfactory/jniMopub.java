/*
 * Provides empty init and onDestroy hooks with no effect.
 */
package com.midera.motorworldcarfactory;

public class jniMopub
{
   public static void init()
   {
   }

   public static void onDestroy()
   {
   }
}
