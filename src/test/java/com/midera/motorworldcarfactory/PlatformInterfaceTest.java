/*
 * Robolectric tests for the static helpers of PlatformInterface, covering app and system info,
 * time, files, plists, links, dialogs, Bundle and JSON conversion, and the user's country. A fresh
 * activity is launched before every test. File tests write into a TemporaryFolder.
 */
package com.midera.motorworldcarfactory;

import static com.midera.motorworldcarfactory.PlatformInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.*;

import com.dd.plist.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Game.class)
public class PlatformInterfaceTest
{
   /**
    * The folder is created anew for each test and deleted after it.
    */
   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   CarFabricBox2D activity;

   @Before
   public void start() throws Exception
   {
      activity = Launcher.start();
   }

   /**
    * Creates or overwrites the named file in the temporary folder and returns it.
    */
   File write(String name, String text) throws Exception
   {
      return Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes()).toFile();
   }

   @Test
   public void appInfo()
   {
      setIsStartUpComplete(true);
      // Expects version 1.21, version string 1.2.1, code 245 printed once as a floating value
      // (245.0) and once as a string, then no sandbox, and start-up complete only after the setter
      // above.
      assertEquals("1.21 1.2.1 245.0 245 " + Build.VERSION.RELEASE + " false true",
            appVersion() + " " + appVersionString() + " " + appVersionCode() + " " + appVersionCodeString() + " " + systemVersion() + " " + isSandbox() + " " + isStartUpComplete());
   }

   @Test
   public void time()
   {
      // Current time is in seconds, checked within 1 s, while uptime is in seconds within 1 ms.
      assertEquals(System.currentTimeMillis() / 1e3, getCurrentTime(), 1);
      assertEquals(SystemClock.elapsedRealtime() / 1e3, getSystemUptime(), 1e-3);
      assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK), weekday(), 0);
      // Parsing with one pattern and formatting with another turns 2024-03-15 10:30 into 15/03/24
      // 10:30.
      assertEquals("15/03/24 10:30", formatTime("dd/MM/yy HH:mm", dateFromString("2024-03-15 10:30", "yyyy-MM-dd HH:mm")));
      // A string that doesn't match the pattern gives 0.
      assertEquals(0, dateFromString("soon", "yyyy"), 0);
   }

   @Test
   public void files() throws Exception
   {
      String dir = tmp.getRoot() + "/";
      write("a.txt", "x\r\ny");
      write("b.dat", "z");
      tmp.newFolder("sub.txt");
      // Only names ending in the suffix are listed, and directories are left out, so the folder
      // sub.txt is missing here.
      assertArrayEquals(new String[] {"a.txt"}, getDirectoryContent(dir, ".txt"));
      // This listing includes every entry, the folder too, joined by the separator. Its order
      // isn't fixed, so it is sorted.
      String[] all = getDirectoryFilesString(dir, "|").split("\\|");
      Arrays.sort(all);
      assertEquals("[a.txt, b.dat, sub.txt]", Arrays.toString(all));
      copyFile(dir + "a.txt", dir + "c.txt");
      moveFile(dir + "b.dat", dir + "e.dat");
      // Content is read line by line: "\r\n" becomes "\n" and a final "\n" is added, so "x\r\ny"
      // reads "x\ny\n".
      assertEquals("x\ny\n", getFileContent(dir + "c.txt"));
      assertEquals("z\n", getFileContent(dir + "e.dat"));
      // A missing file reads as "", which also shows moveFile removed the source.
      assertEquals("", getFileContent(dir + "b.dat"));
   }

   @Test
   public void plists() throws Exception
   {
      NSDictionary dict = new NSDictionary();
      dict.put("cars", 3);
      for (NSObject root : new NSObject[] {dict, new NSArray(dict)})
      {
         File file = write("p", "");
         BinaryPropertyListWriter.write(file, root);
         // binToXmlFile rewrites the binary plist in place as XML that parses back equal to the
         // root, for both dictionary and array roots.
         assertTrue(binToXmlFile(file.getPath()));
         assertEquals(root, XMLPropertyListParser.parse(file));
      }
      // A file that isn't a plist gives false.
      assertFalse(binToXmlFile(write("t", "no plist").getPath()));
   }

   @Test
   public void links() throws Exception
   {
      openUrl("a.com");
      assertEquals("http://a.com", shadowOf(activity).getNextStartedActivity().getDataString());
      String url = "https://b.co";
      // tryOpenUrl is false while no activity resolves the URL and true once one does.
      assertFalse(tryOpenUrl(url));
      shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
      assertTrue(tryOpenUrl(url));
      assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

      assertTrue(showAlert("T", "M", "OK"));
      assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
      assertFalse(hasWindowFocus());
      Launcher.controller().setup().windowFocusChanged(true);
      assertTrue(hasWindowFocus());
   }

   @Test
   public void data() throws Exception
   {
      Bundle bundle = JSONObjectToBundle(new JSONObject("{\"n\":5}"));
      assertEquals("5", bundle.getString("n"));
      bundle.putString("x", null);
      // The null entry "x" is dropped, and each value is stored as its JSON-quoted string: "5"
      // becomes "\"5\"".
      assertEquals("{\"n\":\"\\\"5\\\"\"}", BundleToJSONObject(bundle).toString());
      assertEquals(2.5f, toFloat("2.5"), 0);
      // Text that isn't a number converts to 0.
      assertEquals(0, toFloat("fast"), 0);
   }

   @Test
   @Config(qualifiers = "fr-rFR")
   public void country()
   {
      // In a French locale the name, code and code hash are printed together, the hash as a
      // floating value.
      assertEquals("France FR 2252.0", getUserCountry() + " " + getUserCountryCode() + " " + getUserCountryCodeHash());
   }
}
