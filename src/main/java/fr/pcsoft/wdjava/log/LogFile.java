/*
 * Static logger that sends messages to the device log, to a file, or both, depending on the flags
 * passed to start. Two switches drive write. enabled sends text to LogBackend, directly on the
 * main thread or by posting a DeferredWrite from other threads. persist appends each line to a
 * RandomAccessFile positioned at its end. Every public method synchronizes on the class, so the
 * shared file, path and flags change under one lock, and a ResetListener registered at class load
 * calls reset from its onFinish callback.
 */
package fr.pcsoft.wdjava.log;

import fr.pcsoft.wdjava.core.application.ApplicationRuntime;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.thread.UiThreadDispatcher;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

public class LogFile
{
   private static final String[] labels = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
   /**
    * Path of the opened file; openFile compares it with the requested path to decide whether to
    * open again.
    */
   private static String currentPath = null;
   private static RandomAccessFile file = null;

   private static boolean enabled = true;
   /**
    * When true, write also appends each message as a line to the file.
    */
   private static boolean persist = false;
   /**
    * Checked first in write, ahead of both outputs.
    */
   private static boolean silent = false;

   static {
      // Registered once, when the class loads.
      ApplicationRuntime.getInstance().addListener(new ResetListener());
   }

   /**
    * Keeps the open file when the path is unchanged. Otherwise it opens localFile for appending,
    * and gives false when the path is not a regular file or cannot be created or opened. A missing
    * file is created only when its parent directory exists, and with reset an existing file is
    * truncated first.
    */
   private static boolean openFile(final String localFile, final boolean reset) {
      if (file == null || !currentPath.equals(localFile)) {
         final File filePointer = FileUtils.getFile(localFile);
         if (filePointer.exists()) {
            if (filePointer.isFile()) {
               if (reset) {
                  // Opening a FileWriter truncates the existing file
                  BufferedWriter fileWriter = null;
                  try {
                     fileWriter = new BufferedWriter(new FileWriter(filePointer));
                     fileWriter.write("");
                  }
                  catch (final IOException ignored) {
                  }
                  finally {
                     if (fileWriter != null) {
                        try {
                           fileWriter.close();
                        }
                        catch (final IOException ignored) {
                        }
                     }
                  }
               }
            }
            else {
               return false;
            }
         }
         else if (filePointer.getParentFile().exists()) {
            try {
               if (!filePointer.createNewFile()) {
                  return false;
               }
            }
            catch (final IOException e) {
               return false;
            }
         }
         try {
            file = new RandomAccessFile(filePointer, labels[0]);
            // Seeks to the end so that new lines follow the existing content.
            file.seek(file.length());
            currentPath = filePointer.getPath();
         }
         catch (final Exception e) {
            return false;
         }
      }
      return true;
   }

   /**
    * Flags: 0x0008 or 0x1000 turns on device output, and with 0x0004 as well adds file output;
    * 0x0004 alone gives file-only output; 0x0010 truncates the file. Example: 0x000C gives both
    * outputs. With none of 0x0008, 0x1000 or 0x0004, enabled and persist keep their earlier
    * values.
    */
   public static synchronized void start(final int params, String path) {
      // Bit 0x02 drops every message passed to write()
      silent = (params & 0x02) == 0x02;
      // With an active back end, only silent is updated; the shown LogBackend.isActive always
      // returns false.
      if (LogBackend.isActive()) {
         return;
      }
      // Closes any file from an earlier start before the flags are read again.
      if (file != null) {
         try {
            file.close();
         }
         catch (final IOException ignored) {
         }
         file = null;
         currentPath = null;
      }
      if ((params & 0x0008) == 0x0008 || (params & 0x1000) == 0x1000) {
         enabled = true;
         persist = (params & 0x0004) == 0x0004;

         LogBackend.onOpen();
      }
      else if ((params & 0x0004) == 0x0004) {
         persist = true;
         enabled = false;
      }
      final boolean reset = (params & 0x0010) == 0x0010;
      // A reset with persist off still opens and truncates the file, but write will not append to
      // it.
      if (persist || reset) {
         // With no path given, builds one in the current directory around the main project's name.
         if ((path == null) || path.equals("")) {
            final String projectName = ApplicationRuntime.getInstance().getMainProject().getNomProjet();
            path = FileUtils.normalizePath(ApplicationRuntime.getInstance().getCurrentDirectory().getPath()) + labels[2] + projectName + labels[1];
         }
         // If the file cannot be opened, falls back to device output only.
         if (!openFile(path, reset)) {
            enabled = true;
            persist = false;
         }
      }
   }

   /**
    * Restores the defaults (device output on, file output off) and closes any open file.
    */
   public static synchronized void reset() {
      LogBackend.onReset();

      persist = false;
      enabled = true;

      if (file != null) {
         try {
            file.close();
         }
         catch (final IOException ignored) {
         }
         file = null;
         currentPath = null;
      }
   }

   /**
    * Flushes device output when enabled, on the main thread or by posting a DeferredFlush. When
    * file output is on, it then closes the file and deletes it from disk.
    */
   public static synchronized void close() {
      if (enabled) {
         if (UiThreadDispatcher.isMainThread()) {
            LogBackend.onFlush();
         }
         else {
            UiThreadDispatcher.post(new DeferredFlush());
         }
      }
      if (persist && file != null) {
         try {
            file.close();
            if (!StringUtils.isEmpty(currentPath)) {
               FileUtils.getFile(currentPath).delete();
            }
         }
         catch (final IOException ignored) {
         }
         file = null;
      }
   }

   /**
    * silent overrides both outputs; NullPointer and array-index exceptions raised during output
    * are swallowed, so the caller never sees them.
    */
   public static synchronized void write(final String text) {
      if (silent) {
         return;
      }
      try {
         if (enabled) {
            if (UiThreadDispatcher.isMainThread()) {
               LogBackend.output(text);
            }
            else {
               UiThreadDispatcher.post(new DeferredWrite(text));
            }
         }

         if (persist) {
            writeLine(text);
         }
      }
      catch (NullPointerException | ArrayIndexOutOfBoundsException ignored) {
      }
   }

   /**
    * Calls openFile first so that the file at currentPath is reopened if it is not open. Appends
    * the text plus the separator from the system property named by labels[3]. writeBytes keeps
    * only the low byte of each char.
    */
   private static void writeLine(final String text) {
      openFile(currentPath, false);
      if (file != null) {
         try {
            file.writeBytes(text + System.getProperty(labels[3]));
         }
         catch (final IOException ignored) {
         }
      }
   }

   /**
    * XORs each char with 80, 50, 114 or 96 for positions 0 to 3 mod 5, and with the initial key 1
    * at position 4, then interns the result.
    */
   private static String decode(char[] string) {
      final int length = string.length;
      for (int i = 0; i < length; ++i) {
         final int value = string[i];
         int key = 1;
         switch (i % 5) {
            case 0: {
               key = 80;
               break;
            }
            case 1: {
               key = 50;
               break;
            }
            case 2: {
               key = 114;
               break;
            }
            case 3: {
               key = 96;
               break;
            }
         }
         string[i] = (char) (value ^ key);
      }
      return new String(string).intern();
   }

   /**
    * A single-character input is also XORed with 0x1 before decode runs.
    */
   private static char[] toChars(final String v) {
      final char[] chars = v.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x1;
      }
      return chars;
   }
}
