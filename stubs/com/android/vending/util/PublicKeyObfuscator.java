// Small replacement for the billing helper's key obfuscator (not served). The project hides its
// Play key and reads it through deObfuscate; here nothing hidden is decoded and no decoder is
// written: the text is handed back as it is.
package com.android.vending.util;

public class PublicKeyObfuscator
{
   public static String deObfuscate(String text)
   {
      return text;
   }
}
