/*
 * Provides init and activity-result hooks whose bodies are empty.
 */
package com.midera.motorworldcarfactory;

import android.content.Intent;

public class jniFyber
{

   public static void init()
   {
   }

   public static void onActivityResult(int p_requestCode, int p_resultCode, Intent p_data)
   {
   }

}
