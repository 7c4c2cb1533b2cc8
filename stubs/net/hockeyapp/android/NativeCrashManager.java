// Stand-in for HockeyApp's NativeCrashManager, which HockeySDK 4.1.3 does not have; written from
// its caller, CarFabricBox2D.onCreate. It sends the native crash dumps (.dmp) in HockeyApp's
// storage folder, each with a short description of app and device, to HockeyApp's crash upload
// for the app id, on a thread of its own. A dump is deleted once sent and kept when sending fails.
package net.hockeyapp.android;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class NativeCrashManager {
    private static final String TAG = "NativeCrashManager";
    private static final String BOUNDARY = "NativeCrashManagerBoundary";

    // Returns the sending thread, or null when there is no dump.
    public static Thread handleDumpFiles(Activity activity, final String identifier) {
        final File[] dumps = new File(Constants.FILES_PATH).listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".dmp");
            }
        });
        if (dumps == null || dumps.length == 0) return null;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                for (File dump : dumps) {
                    if (send(dump, identifier)) dump.delete();
                }
            }
        });
        thread.start();
        return thread;
    }

    private static boolean send(File dump, String identifier) {
        HttpURLConnection connection = null;
        try {
            String description = "Package: " + Constants.APP_PACKAGE + "\nVersion: " + Constants.APP_VERSION
                    + "\nAndroid: " + Constants.ANDROID_VERSION + "\nManufacturer: " + Constants.PHONE_MANUFACTURER
                    + "\nModel: " + Constants.PHONE_MODEL + "\nDate: " + new Date() + "\n";
            connection = (HttpURLConnection) new URL("https://rink.hockeyapp.net/api/2/apps/" + identifier + "/crashes/upload").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = connection.getOutputStream();
            part(out, "log", "crash.log");
            out.write(description.getBytes("UTF-8"));
            part(out, "attachment0", dump.getName());
            try (InputStream in = new FileInputStream(dump)) {
                in.transferTo(out);
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            Log.d(TAG, "Sent " + dump.getName() + ": HTTP " + code);
            return code >= 200 && code < 300;
        } catch (IOException e) {
            Log.e(TAG, "Sending " + dump.getName() + " failed, kept for later", e);
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    // Starts a file part. The CRLF before the boundary ends the part before (or the empty preamble).
    private static void part(OutputStream out, String name, String fileName) throws IOException {
        out.write(("\r\n--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
                + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    }
}
