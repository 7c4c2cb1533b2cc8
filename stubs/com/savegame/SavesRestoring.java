// Stand-in for com.savegame.SavesRestoring, which is not served; written from its caller,
// CarFabricBox2D.onCreate. When the app has no saved files yet and a backup of them lies in
// external storage in a folder named after the package, it copies the backup into the app's
// files folder. Otherwise it does nothing. Errors are logged.
package com.savegame;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SavesRestoring {
    private static final String TAG = "SavesRestoring";

    public static void DoSmth(Context context) {
        try {
            File saves = context.getFilesDir();
            File backup = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
            String[] saved = saves.list();
            String[] backedUp = backup.list();
            if ((saved == null || saved.length == 0) && backedUp != null && backedUp.length > 0) {
                copy(backup, saves);
                Log.i(TAG, "Saves restored from " + backup);
            }
        } catch (Exception e) {
            Log.e(TAG, "Saves not restored", e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                copy(new File(from, name), new File(to, name));
            }
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            in.transferTo(out);
        }
    }
}
