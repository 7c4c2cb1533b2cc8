/*
 * Collects an email's subject, body, HTML flag and recipients in static fields, then show builds
 * an ACTION_SEND chooser intent from them and launches it on CarFabricBox2D.sCurrentActivity. The
 * state persists across calls, and recipients keep accumulating because nothing here resets them.
 */
package com.midera.motorworldcarfactory;

import android.content.Intent;
import android.widget.Toast;

public class EmailSender
{
	private static String sSubject = "";
	private static String sMessage = "";
	private static boolean bIsHtml = false;
			
	private static String[] recipients = new String[0];

	public static void setSubject (String _subject)
	{
		sSubject = _subject;
	}
	
	public static void setMessageBody (String _message, boolean _isHtml)
	{
		sMessage = _message;
		bIsHtml = _isHtml;
	}
	
	public static void addRecipient (String _emailAddress)
	{
		// Grows the array by one on each call by copying the old entries and appending at the end;
		// duplicates are kept.
		String[] tmp = new String[recipients.length + 1];
		System.arraycopy(recipients, 0, tmp, 0, recipients.length );
		tmp[tmp.length-1] = _emailAddress;
		recipients = tmp;
	}
	
	public static boolean canSendMail ()
	{
		// Returns the flag cached by InternetConnection's receiver rather than checking
		// connectivity again.
		return InternetConnection.isInternetConnection();
	}
	
	public static void show ()
	{
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
		
		// HTML bodies are turned into styled text with Html.fromHtml; plain bodies are sent as
		// they are.
		if (bIsHtml)
		{
			emailIntent.setType("text/html");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, android.text.Html.fromHtml(sMessage));
		}
		else
		{
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sMessage);
		}
		
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sSubject);
		
		// If no activity can handle the chooser, a toast is posted on the UI thread instead.
		try 
		{
			CarFabricBox2D.sCurrentActivity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
		}
		catch (android.content.ActivityNotFoundException ex) 
		{
			
			CarFabricBox2D.sCurrentActivity.runOnUiThread(new Runnable() 
			{
				public void run()
				{
		            Toast.makeText(CarFabricBox2D.sCurrentActivity, "There are no email apps installed.", Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
