/*
 * Empty hooks; init, onResume and onPause each return at once without doing anything.
 */
package com.midera.motorworldcarfactory;

import android.app.Activity;

public class jniSupersonic {

    public static void init() {
    }

    public static void onResume( Activity activity ) {
    }

    public static void onPause( Activity activity ) {
    }
}
