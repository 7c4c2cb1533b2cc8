/*
 * Gives native game code a set of static platform services: version data read once by init, URL
 * launching, file and directory helpers, date and time conversion, plist conversion, alerts,
 * Bundle and JSON conversion, and advertising ID and locale lookups. State lives in static fields,
 * so the version getters return their defaults until init has run. Calls that launch activities,
 * show dialogs or read resources go through the static current activity of CarFabricBox2D, which
 * must be set before they are used. Helpers that do I/O or parsing catch and log failures and
 * return a neutral value such as an empty string, zero, false, null or an empty array.
 */
package com.midera.motorworldcarfactory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class PlatformInterface
{
    private static final String TAG = "PlatformInterface";

    /**
     * Version name with only its first dot kept, built by init; appVersion is parsed from this
     * text.
     */
    private static String appVersionShortString = "";
    private static String appVersionString = "";
    private static float appVersion = 0;
    private static int appVersionCode = 0;
    private static String appVersionCodeString = "";
    /**
     * Written only through setIsStartUpComplete and read only through its getter.
     */
    private static boolean mStartUpComplete = false;
    /**
     * Cache for getAdvertisingID; stays empty until a lookup succeeds.
     */
    private static String advertisingID = "";

    /**
     * Must run once before the version getters are used; each of the two package lookups has its
     * own try, so a failure in one leaves the other's values intact.
     */
    public static void init(Context ctx) {
        try {
            appVersionString = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            // For a version name 1.2.3, the first dot becomes a comma giving 1,2.3, the remaining
            // dots are removed giving 1,23, and the comma turns back into a dot giving 1.23, which
            // parses to 1.23f.
            appVersionShortString = appVersionString.replaceFirst("[.]", ",");
            appVersionShortString = appVersionShortString.replaceAll("[.]", "");
            appVersionShortString = appVersionShortString.replaceFirst(",","."); // Now we have a long float

            appVersion = Float.parseFloat(appVersionShortString);
        }
        catch (Exception ex) {
            // A version name that is not numeric after the rewrite, or a failed package lookup,
            // leaves appVersion at 1.
            appVersion = 1;
            ex.printStackTrace();
        }

        try {
            appVersionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            // The string form is filled only when the code lookup succeeds; otherwise it stays
            // empty.
            appVersionCodeString = "" + appVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, String.format(Locale.getDefault(), "Version = %s (%s), code = %d (%s)", appVersionString, appVersionShortString, appVersionCode, appVersionCodeString));
    }

    public static void setIsStartUpComplete(boolean state) {
        Log.v(TAG, "isStartUpComplete = "+state);
        mStartUpComplete= state;
    }

    public static boolean isStartUpComplete(){
        return mStartUpComplete;
    }

    public static float appVersion(){
        return appVersion;
    }

    public static String appVersionString(){
        return appVersionString;
    }

    public static float appVersionCode(){
        return appVersionCode;
    }

    public static String appVersionCodeString(){
        return appVersionCodeString;
    }

    public static String systemVersion() {
        String version = Build.VERSION.RELEASE;
        Log.d(TAG, "systemVersion = " + version);
        // Guarded so callers never receive null.
        if (version == null) return "";
        return version;
    }

    public static void openUrl(String url){
        String murl = url;
        if (!murl.contains("://")) murl = "http://"+ url;
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(murl));
            CarFabricBox2D.sCurrentActivity.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openUrl, the URL is used as given; the activity is started only if the package
     * manager reports at least one default handler, and the result tells the caller whether
     * anything was launched.
     */
    public static boolean tryOpenUrl(String url) {
        boolean result = true;
        try {
            PackageManager packageManager = CarFabricBox2D.sCurrentActivity.getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            List<ResolveInfo> list = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

            boolean isIntentSafe = list.size() > 0;

            if (isIntentSafe) {
                CarFabricBox2D.sCurrentActivity.startActivity(i);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static boolean isConnectedToNet(){
        return InternetConnection.isInternetConnection();
    }

    /**
     * Returns the names of regular files in path whose names end with filesSuffix; an empty suffix
     * matches every name. The array is sized for all matches, then trimmed with copyOf to the
     * count that passed the isFile check, so subdirectories matching the suffix drop out. A
     * missing path is logged and gives an empty array, as does any exception, including the one
     * from listFiles returning null for a path that is not a directory.
     */
    public static String[] getDirectoryContent(String path, final String filesSuffix) {
        String[] dlist;
        try
        {
            File f = new File(path);
            if (f.exists()) {
                File files[] = f.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(filesSuffix);
                    }
                });
                dlist = new String[files.length];
                int i = 0;
                for (File file : files) {
                    if (file.isFile()) {
                        dlist[i] = file.getName();
                        i++;
                    }
                }
                return java.util.Arrays.copyOf(dlist, i);
            }
            Log.e(TAG, "Directory doesn't exist: "+path);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * Joins the entry names of path with separator between them; for example, entries a and b with
     * a comma give a,b. Subdirectories are included, and the order is whatever File.list returns.
     * A path that is not a readable directory makes list return null, and the resulting exception
     * yields an empty string.
     */
    public static String getDirectoryFilesString(String path, String separator)
    {
        String request_final = "";
        try
        {
            // On recupere la liste des fichiers du dossier
            String[] dlist;
            File f = new File(path);
            dlist = f.list();

            // On construit une chaine avec les noms des fichiers separes par le separateur
            for(int i = 0; i < dlist.length; i++)
            {
                request_final += (i == 0 ? dlist[i]:(separator+dlist[i]));
            }
        }
        catch( Exception e )
        {
            Log.e(TAG, "PlatformInterface.getDirectoryFilesString. Error: " + e.toString());
        }
        return request_final;
    }

    /**
     * Renames only when the source exists; exceptions are printed and swallowed.
     */
    public static void moveFile(String from, String to) {
        try
        {
            File afile =new File(from);
            if (afile.exists()) {
                File bfile =new File(to);
                afile.renameTo(bfile);
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    public static void hideSplash (){
        CarFabricBox2D.sCurrentActivity.hideSplash();
    }

    /**
     * Copies in 1024-byte chunks, creating or truncating the destination; nothing happens if the
     * source is missing.
     */
    public static void copyFile(String from, String to) {
        try
        {
            File f = new File(from);

            if (f.exists()) {
                try (InputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {

                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }

                    // Forcing the channel and syncing the descriptor push the written bytes to
                    // storage before the try-with-resources block closes the streams.
                    FileChannel channel = out.getChannel();
                    channel.force(true);
                    out.getFD().sync();
                    channel.close();
                }
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Reads line by line and appends a newline after every line, so CRLF endings become plain
     * newlines and a last line without a terminator gains one; an unreadable file gives an empty
     * string.
     */
    public static String getFileContent(String path) {
        String tContents = "";
        try (FileInputStream fIn = new FileInputStream(new File(path))) {
            BufferedReader myReader = new BufferedReader(new InputStreamReader( fIn));
            String aDataRow = "";
            String aBuffer = "";
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer += aDataRow + "\n";
            }
            tContents = aBuffer;
        }
        catch( Exception e )
        {
            Log.e(TAG, "PlatformInterface.getFileContent. Error: " + e.toString());
        }
        return tContents;
    }

    /**
     * Parses date with the given SimpleDateFormat pattern in the default locale and returns
     * seconds since the epoch as a double, or 0.0 if parsing fails.
     */
    public static double dateFromString(String date, String format) {
        double dateInt = 0.0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date inputDate = sdf.parse(date);

            long timeInMillisSinceEpoch = inputDate.getTime();

            // The formatter zone's raw offset minus the default zone's raw offset is added to the
            // parsed instant; for a formatter still on the default zone the two offsets are equal
            // and the instant is unchanged.
            double diff = (timeInMillisSinceEpoch - TimeZone.getDefault().getRawOffset() + sdf.getTimeZone().getRawOffset());

            dateInt = diff/1000.0;

        } catch (Exception e) {
            Log.e(TAG, "PlatformInterface.dateFromString. Error: " + e.toString());
        }
        return dateInt;
    }

    /**
     * The ms argument is taken as seconds since the epoch and multiplied by 1000, so 1.5 becomes
     * 1500 milliseconds before formatting; a bad pattern gives an empty string.
     */
    public static String formatTime(String format, double ms ) {
        String date_formated = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date resultdate = new Date((long)(ms * 1000));
            date_formated = sdf.format(resultdate);

        } catch (Exception e) {
            Log.e(TAG, "PlatformInterface.formatTime. Error: " + e.toString());
        }
        return date_formated;
    }

    /**
     * Wall-clock time in seconds with a millisecond fraction; for example, 1500 ms since the epoch
     * becomes 1.5.
     */
    public static double getCurrentTime() {
        double time;
        try {
            Calendar calendar = Calendar.getInstance();
            long mlong = calendar.getTime().getTime();

            time = mlong / 1000.0;

        } catch (Exception e) {
            Log.e(TAG, "PlatformInterface.getCurrentTime. Error: " + e.toString());
            return 0;
        }

        return time;
    }

    public static double getSystemUptime() {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, so the result in
        // seconds keeps rising even when the wall clock is changed.
        return 0.001 * SystemClock.elapsedRealtime();
    }

    /**
     * Uses Calendar numbering, from 1 for Sunday through 7 for Saturday; 1 is also the fallback
     * when the lookup fails.
     */
    public static double weekday() {
        int weekday = 1;
        try {
            Calendar calendar = Calendar.getInstance();
            weekday = calendar.get(Calendar.DAY_OF_WEEK);
        }
        catch (Exception e){
            Log.e(TAG, "PlatformInterface.weekday. Error: "+ e.toString());
        }
        return weekday;
    }

    /**
     * Rewrites a property list file in place as XML. The file is parsed fully into memory before
     * it is deleted, and the XML is saved to the same path.
     */
    public static boolean binToXmlFile(String path) {
        boolean success = true;

        File binFile = new File(path);
        File xmlfile = null;
        NSDictionary rootDict = null;
        NSArray rootArray = null;

        try {
            rootDict = (NSDictionary)PropertyListParser.parse(binFile);
            if( binFile.exists() ){
                binFile.delete();
            }
            xmlfile = new File(path);
            PropertyListParser.saveAsXML(rootDict, xmlfile);
        }
        catch (Exception e){
            Log.e(TAG, "PlatformInterface.binToXmlFile. Error for "+ path +". " + e.getMessage());
            success = false;

            // if the root is an array
            try {
                rootArray = (NSArray)PropertyListParser.parse(binFile);
                if( binFile.exists() ){
                    binFile.delete();
                }
                xmlfile = new File(path);
                PropertyListParser.saveAsXML(rootArray, xmlfile);

                success = true;
            }
            catch (Exception ei){
                Log.e(TAG, "PlatformInterface.binToXmlFile. Error for "+ path +". " + ei.getMessage());
                success = false;
            }
        }

        return success;
    }

    public static boolean hasWindowFocus() {
        return CarFabricBox2D.sCurrentActivity.hasWindowFocus();
    }

    /**
     * Shows a dialog whose single button only dismisses it, since its listener is null; true is
     * returned unconditionally once show returns.
     */
    public static boolean showAlert(String title, String message, String button) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(CarFabricBox2D.sCurrentActivity);
        alertBox.setMessage(message).setTitle(title)
                .setPositiveButton(button, null);
        AlertDialog alert = alertBox.create();
        alert.show();
        return true;
    }

    /**
     * Copies each top-level entry into the Bundle as a string via toString, so numbers become text
     * and nested objects or arrays become their JSON text. A null object gives an empty Bundle,
     * and an error stops the copy but keeps the entries added so far.
     */
    public static Bundle JSONObjectToBundle(JSONObject jsonObject)
    {
        Bundle aReturnBundle = new Bundle();
        if (jsonObject != null) {
            try {
                Iterator<?> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String value = jsonObject.get(key).toString();
                    aReturnBundle.putString(key, value);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error. PlatformInterface.JSONObjectToBundle. " + e.toString());
            }
        }
        return aReturnBundle;
    }

    /**
     * Each value is stored as JSONObject.quote of its toString, so the stored string keeps its
     * surrounding quotes: a value abc becomes the five-character text with quote marks, which
     * serializes with escaped quotes. A key whose value is null throws on toString and is logged
     * and left out.
     */
    public static JSONObject BundleToJSONObject(Bundle bundle)
    {
        JSONObject aReturnJSON = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    aReturnJSON.put(key, JSONObject.quote(bundle.get(key).toString()));
                } catch (Exception e) {
                    Log.e(TAG, "Error. PlatformInterface.BundleToJSONObject. " + e.toString());
                }
            }
        }
        return aReturnJSON;
    }

    /**
     * Starts a picker for any image type; callback is passed unchanged, together with the intent,
     * to the activity's startIntentWithCppCallBack.
     */
    public static void pickImageFromLocalStorage(long callback) {
        Log.v(TAG, "java method pickImageFromLocalStorage start with callback " + callback);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        CarFabricBox2D.sCurrentActivity.startIntentWithCppCallBack(intent,callback);
    }

    /**
     * The first successful lookup is cached in advertisingID and returned on later calls. If the
     * Play services lookup throws, null is returned and nothing is cached, so the next call tries
     * again.
     */
    public static String getAdvertisingID(){
        if(advertisingID == ""){
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(CarFabricBox2D.sCurrentActivity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if( adInfo == null ){
                return null;
            }

            advertisingID = adInfo.getId();
        }
        return advertisingID;
    }

    public static boolean isSandbox() {
        return false;
    }

    /**
     * Unparseable or null input gives 0.
     */
    public static float toFloat(String value){
        float nb = 0;
        try {
            nb = Float.parseFloat(value);
        }
        catch(Exception ignore){}
        return nb;
    }

    /**
     * On API 24 and above, the first entry of the configuration's locale list is used; older
     * versions read the single locale field. The country's English display name is returned
     * whatever the UI language, and any failure gives an empty string.
     */
    public static String getUserCountry() {
        try {
            Locale aLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                aLocale = CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0);
            }
            else {
                aLocale = CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            }

            return aLocale.getDisplayCountry(Locale.ENGLISH);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the locale's country code, such as FR, or an empty string when the locale has none
     * or the lookup fails.
     */
    public static String getUserCountryCode() {
        try {
            Locale aLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                aLocale = CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().getLocales().get(0);
            }
            else {
                aLocale = CarFabricBox2D.sCurrentActivity.getResources().getConfiguration().locale;
            }

            return aLocale.getCountry();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The String.hashCode of the country code, widened to double.
     */
    public static double getUserCountryCodeHash() {
        return getUserCountryCode().hashCode();
    }
}
