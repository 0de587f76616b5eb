/*
 * Writes log lines to text files on external storage, one file per clock hour, and keeps separate
 * files for Tack and other components. tree() lazily creates and then reuses a Timber tree. Its
 * tag builder marks calls from Tack or io.socket classes with "[TACK]", and log() routes any tag
 * containing that marker to the Tackapp file. cleanLog trims the directory to the newest files of
 * both kinds together.
 */
package com.meltavex.storage.data.timber;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class DirectFileWriterTree {
  /**
   * The cap applies to Storage and Tackapp log files combined, because cleanLog counts both
   * prefixes together.
   */
  public static final int MELTAVEX_FEATURE_DEBUG_MAX_FILE_LOG = 8;
  public static final String LOG_FILE_PREFIX = "[Storage]log_";
  public static final String LOG_TACKAPP_FILE_PREFIX = "[Tackapp]log_";

  /**
   * Orders files by last-modified time, oldest first, so the head of a sorted list holds the files
   * to delete.
   */
  private static Comparator<File> mFileComparator = (file, file1) -> (new Date(file.lastModified())).compareTo(new Date(file1.lastModified()));
  private Timber.Tree tree;
  /**
   * Hour-level pattern for file names, so every message within the same hour appends to the same
   * file.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH", Locale.US);
  private SimpleDateFormat dateFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

  /**
   * Builds the tree on first call and returns the same instance afterwards. Planting it more than
   * once therefore reuses one tree.
   */
  public Timber.Tree tree() {
    if (tree == null) {
      tree = grow();
    }
    return tree;
  }

  private Timber.Tree grow() {
    return new Timber.DebugTree() {

      @Override
      protected void log(int priority, String tag, String message, Throwable t) {
        // The tag is normally the one built by createStackElementTag below, so the "[TACK]" check
        // follows that method's prefix rules.
        if (tag.contains("[TACK]")) {
          logToFile(getTackappLogFileName(), tag, message);
        } else {
          logToFile(getLogFileName(), tag, message);
        }
      }

      @Override
      protected String createStackElementTag(StackTraceElement element) {
        // These prefixes are broader than ComponentTagDebugTree's "com.meltavex.tack.lib" and also
        // cover io.socket classes. Those classes therefore go to the Tackapp file as well.
        String tackClassPrefix = "com.meltavex.tack.";
        String ioSocketClassPrefix = "io.socket.";
        String tokenClassPrefix = "com.meltavex.token";
        String componentPrefix = "";

        if (element.getClassName().contains(tackClassPrefix) ||
            element.getClassName().contains(ioSocketClassPrefix)) {
          componentPrefix = "[TACK]";
        } else if (element.getClassName().contains(tokenClassPrefix)) {
          componentPrefix = "[TOKEN]";
        }
        // Full class name, method and line are kept, for example
        // "[TACK][com.meltavex.tack.x.Foo::send:42]". This differs from the simple name the base
        // DebugTree would use.
        String elementTag = "[" + element.getClassName() + "::" + element.getMethodName() + ":"
            + element.getLineNumber() + "]";

        return componentPrefix + elementTag;
      }
    };
  }

  /**
   * Creates the directory on demand before each use, so callers always get a path even if the
   * folder was removed.
   */
  private File getOpusLocalCopyDir() {
    File opusLocalCopyDir = new File(Environment.getExternalStorageDirectory(), "AXEL local folder");
    if (!opusLocalCopyDir.exists()) {
      opusLocalCopyDir.mkdirs();
    }

    return opusLocalCopyDir;
  }

  public void cleanLog() {
    File[] allLogs = getOpusLocalCopyDir().listFiles(file -> file.getName().startsWith(LOG_FILE_PREFIX) || file.getName().startsWith(LOG_TACKAPP_FILE_PREFIX));
    // listFiles returns null when the directory cannot be read. That case and an empty directory
    // both leave nothing to trim.
    if (allLogs == null || allLogs.length == 0) return;
    List<File> allLogFiles = Arrays.asList(allLogs);
    // Example: with 11 matching files and a cap of 8, the list is sorted oldest first and
    // subList(0, 3) removes the 3 oldest. At 8 or fewer, nothing is deleted.
    if (allLogFiles.size() > MELTAVEX_FEATURE_DEBUG_MAX_FILE_LOG) {
      Collections.sort(allLogFiles, mFileComparator);
      List<File> filesToDelete = allLogFiles.subList(0, allLogFiles.size() - MELTAVEX_FEATURE_DEBUG_MAX_FILE_LOG);
      for (File file : filesToDelete) {
        file.delete();
      }
    }
  }

  /**
   * SimpleDateFormat is not thread-safe, so this method and the other synchronized methods keep
   * use of the shared formatters to one thread at a time per instance.
   */
  private synchronized String getLogFileName() {
    return LOG_FILE_PREFIX + sdf.format(new Date()) + ".txt";
  }

  private synchronized String getTackappLogFileName() {
    return LOG_TACKAPP_FILE_PREFIX + sdf.format(new Date()) + ".txt";
  }

  /**
   * Synchronized so lines from different threads are not interleaved inside a file. The FileWriter
   * opens in append mode. Each line is time, pid-tid, then "tag: message".
   */
  private synchronized void logToFile(String logFileName, String tag, String message) {

    File file = new File(getOpusLocalCopyDir(), logFileName);
    if (!file.exists()) {
      try {
        file.createNewFile();
      } catch (IOException e) {
        // A failed create or write triggers cleanLog, which frees room by deleting the oldest
        // files beyond the cap. The message being written is not retried.
        cleanLog();
      }
    }
    try (BufferedWriter buf = new BufferedWriter(new FileWriter(file, true))) {
      buf.append(dateFormatter.format(new Date()) + " ");
      buf.append(android.os.Process.myPid() + "-" + android.os.Process.myTid() + " ");
      buf.append(tag + ": " + message);
      buf.newLine();
      buf.close();
    } catch (IOException e) {
      cleanLog();
    }
  }
}
