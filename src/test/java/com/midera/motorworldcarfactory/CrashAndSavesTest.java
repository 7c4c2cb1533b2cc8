/*
 * Checks two start-up jobs of CarFabricBox2D: handling HockeyApp native crash dumps, and restoring
 * saves kept in an external-storage directory named after the package. A start whose files
 * directory has no saves of its own copies the backup in. A start that already has saves copies
 * nothing.
 */
package com.midera.motorworldcarfactory;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.NativeCrashManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Natives.Game.class)
public class CrashAndSavesTest
{
   static File write(File dir, String name, String text) throws Exception
   {
      // Creates the directory and its parents first, so the write never fails on a missing folder.
      dir.mkdirs();
      return Files.write(new File(dir, name).toPath(), text.getBytes()).toFile();
   }

   static String read(File dir, String name) throws Exception
   {
      return new String(Files.readAllBytes(new File(dir, name).toPath()));
   }

   static File backup()
   {
      return new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getPackageName());
   }

   @Test
   public void aDumpIsPickedUpAndKeptWhenTheServerIsOutOfReach() throws Exception
   {
      CarFabricBox2D activity = Launcher.start();
      // With no dump file, handleDumpFiles starts no sending thread and returns null.
      assertNull(NativeCrashManager.handleDumpFiles(activity, activity.getString(R.string.hockey_app_id)));
      File dump = write(new File(Constants.FILES_PATH), "crash.dmp", "minidump");
      Thread sending = NativeCrashManager.handleDumpFiles(activity, activity.getString(R.string.hockey_app_id));
      // The sending thread must end within 20 s, and a dump it could not deliver stays on disk.
      sending.join(20000);
      assertFalse(sending.isAlive());
      assertTrue(dump.exists());
   }

   @Test
   public void aStartRestoresTheBackedUpSaves() throws Exception
   {
      write(new File(backup(), "slot"), "game.sav", "level 9");
      assertEquals("level 9", read(new File(Launcher.start().getFilesDir(), "slot"), "game.sav"));
   }

   @Test
   public void aStartWithNoBackupOrWithSavesChangesNothing() throws Exception
   {
      File saves = Launcher.start().getFilesDir();
      // A fresh start leaves only Adjust's files in the files directory, so there are no saves
      // yet.
      for (String name : saves.list())
      {
         assertTrue(name.startsWith("Adjust"));
      }
      write(saves, "game.sav", "level 2");
      write(backup(), "game.sav", "level 9");
      write(backup(), "more.sav", "level 9");
      Launcher.start();
      // The existing game.sav keeps level 2, and more.sav from the backup is not copied either.
      assertEquals("level 2", read(saves, "game.sav"));
      assertFalse(new File(saves, "more.sav").exists());
   }
}
