/*
 * Opens a tweet composer in the browser. setText and setImage store static values that show()
 * URL-encodes into a Twitter intent link, and canSendTweet depends only on the internet check.
 */
package com.midera.motorworldcarfactory;

import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class tweetSender {

    private static String   m_message    = "";
    private static String   m_image_path = "";

    public static void setText( String text ) {
        m_message = text;
    }

    public static boolean setImage( String pathImage ) {
        m_image_path = pathImage;
        // Stores the path unchecked and always reports true.
        return true;
    }

    public static boolean canSendTweet() {
        return InternetConnection.isInternetConnection();
    }

    public static void show() {
        try {
            // Encoding keeps spaces and ampersands from breaking the query; for example, "a b&c"
            // becomes "a+b%26c".
            String url = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode( m_message, "UTF-8" ) + "&img=" + URLEncoder.encode( m_image_path, "UTF-8" );
            Uri    uri = Uri.parse( url );

            CarFabricBox2D.sCurrentActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
