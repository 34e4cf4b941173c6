/*
 * Static logging utility that writes each message to logcat, to an append-only file and as a
 * broadcast, each channel gated by its own minimum priority. All public level methods end in
 * println, which handles logcat and the file; the ApcLog variants also broadcast through
 * printlnApcLog. By default DEBUG and above go to logcat, while the file and broadcast thresholds
 * sit at 8, above every level used, so those two stay off until enabled. Broadcasting also needs
 * setContext, and close drops both the file stream and the context.
 */
package com.obtatec.push;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PushLog
{
  public static final int PRIORITY_LOWEST = 0;
  public static final int PRIORITY_HIGHEST = 8;
  public static final int VERBOSE = 2;
  public static final int DEBUG = 3;
  public static final int INFO = 4;
  public static final int WARN = 5;
  public static final int ERROR = 6;
  public static final int ASSERT = 7;
  public static final String GPE_GLOBAL_TAG = "PUSH.SDK.";
  public static String sGlobalTag = "PUSH.SDK.";
  private static String localLogFileName;
  /**
   * Indexed directly by priority, so priorities passed to println and the ApcLog methods must lie
   * in 0 to 7. LEVEL_NAMES below uses the same indexing.
   */
  private static final char[] LEVEL_CHARS = "LLVDIWEA".toCharArray();
  private static Context appContext;
  private static FileOutputStream logFileStream;
  /**
   * A message reaches a channel when its priority is at least that channel's threshold.
   */
  private static int adbLogcatPriority = 3;

  private static int fileLogPriority = 8;
  private static int apcPriority = 8;
  private static final Object fileLock = new Object();
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
  /**
   * These prefix lengths are measured by formatting empty inputs during class initialization,
   * which runs in textual order. dateFormat and LEVEL_CHARS must therefore stay declared above
   * them. The lengths only size StringBuilder buffers.
   */
  private static final int traceTagPrefixLength = formatTag("", "", "") .length();
  private static final int fileLogPrefixLength = formatFileLine(3, "", "").length();
  private static final int apcLogPrefixLength = formatApcLine(3, "", "").length();

  private static final String[] LEVEL_NAMES = { "", "", "normal", "normal", "normal", "warning", "error", "error" };

  /**
   * One shared intent is reused for every broadcast, and its extras are overwritten on each send.
   */
  private static final Intent logIntent = new Intent("com.obtatec.cloud.intent.action.LOGPRINT");

  private static final int priorityFor(boolean enabled) {
    // 0 lets every priority through, and 8 blocks all the levels in use.
    return enabled ? 0 : 8;
  }

  public static final void setGlobalTag(String globalTag) {
    sGlobalTag = globalTag;
  }

  public static final void setLocalLogFileName(String filename) {
    // Passing the current name, or null while none is set, keeps the open stream. Any change
    // closes it, so the next write opens the new path; null reverts to log.txt in external
    // storage.
    if ((filename == null) && (localLogFileName == null))
      return;
    if ((filename != null) && (filename.equals(localLogFileName))) {
      return;
    }
    closeLogFile();
    localLogFileName = filename;
  }

  public static final void setFilePriority(int priority) {
    fileLogPriority = priority;
  }

  public static final void setFileLogEnabled(boolean flag) {
    setFilePriority(priorityFor(flag));
  }

  public static final void setAdbLogcatPriority(int priority) {
    adbLogcatPriority = priority;
  }

  public static final void close() {
    closeLogFile();
    clearContext();
  }

  /**
   * The stream is set to null even when close fails, so writeToFile will try to reopen it.
   */
  private static final void closeLogFile()
  {
    synchronized (fileLock) {
      if (logFileStream != null)
        try {
          logFileStream.close();
          Log.i(sGlobalTag, "log file is closed.");
        } catch (IOException e) {
          Log.e(sGlobalTag, "log file close error.", e);
        } finally {
          logFileStream = null;
        }
    }
  }

  public static final int println(int priority, String tag, String msg)
  {
    if (tag == null) {
      tag = "";
    }
    if (msg == null) {
      msg = "";
    }

    int ret = 0;
    // Logcat gets the global tag prepended, while the file line keeps the bare tag. The return
    // value is Log.println's result, or 0 when logcat filters the message out.
    if (priority >= adbLogcatPriority) {
      ret = Log.println(priority, sGlobalTag + tag, msg);
    }
    if (priority >= fileLogPriority) {
      writeToFile(priority, tag, msg);
    }

    return ret;
  }

  private static final void writeToFile(int priority, String tag, String msg) {
    String state = Environment.getExternalStorageState();
    // Nothing is written unless external storage is mounted. Any failure, including the
    // RuntimeException from openLogFile, is caught here and closes the stream, so the next write
    // tries to open the file again.
    if (state.equals("mounted")) {
      try {
        if (logFileStream == null) {
          openLogFile();
        }
        // The stream is still null when the file does not exist. In that case the message is
        // dropped and the open is retried on the next write.
        if (logFileStream != null) {
          byte[] logBuffer = formatFileLine(priority, tag, msg).getBytes();
          logFileStream.write(logBuffer);
          logFileStream.flush();
        }
      } catch (Throwable e) {
        Log.w(sGlobalTag, "LogUtils.saveToFile error.", e);
        closeLogFile();
      }
    }
  }

  private static final void openLogFile() {
    synchronized (fileLock) {
      try {
        File f;
        if (localLogFileName != null) {
          f = new File(localLogFileName);
          Log.d(sGlobalTag + "CREAT_LOG_FILE", "log file path: " + localLogFileName);
        } else {
          f = new File(Environment.getExternalStorageDirectory(), "log.txt");
        }
        // only appends to a log file that already exists
        if (f.exists())
          logFileStream = new FileOutputStream(f, true);
      } catch (IOException e) {
        throw new RuntimeException("create log file error.", e);
      }
    }
  }

  private static final String formatFileLine(int priority, String tag, String msg) {
    int sb_capacity = fileLogPrefixLength + tag.length() + msg.length();
    StringBuilder sb = new StringBuilder(sb_capacity);
    sb.append("[").append(currentTimestamp()).append("]");
    // Produces lines of the form [timestamp][D][tag]: msg followed by a newline, with the level
    // letter taken from LEVEL_CHARS.
    sb.append("[").append(LEVEL_CHARS[priority]).append("]");
    sb.append("[").append(tag).append("]: ").append(msg).append("\n");
    return sb.toString();
  }

  private static final String currentTimestamp()
  {
    Calendar c = Calendar.getInstance();
    return dateFormat.format(c.getTime());
  }

  public static final String getTime(long millisTime) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millisTime);
    return dateFormat.format(c.getTime());
  }

  public static final int v(String tag, String msg)
  {
    return println(2, tag, msg);
  }

  public static final int d(String tag, String msg)
  {
    return println(3, tag, msg);
  }

  public static final int i(String tag, String msg)
  {
    return println(4, tag, msg);
  }

  public static final int w(String tag, String msg)
  {
    return println(5, tag, msg);
  }

  public static final int w(Throwable tr) {
    return w("FAILED", Log.getStackTraceString(tr));
  }

  public static final int w(String tag, String msg, Throwable tr) {
    return w(tag, msg + "\n" + Log.getStackTraceString(tr));
  }

  public static final int e(String tag, String msg)
  {
    return println(6, tag, msg);
  }

  public static final int e(String tag, String msg, Throwable tr) {
    return e(tag, msg + "\n" + Log.getStackTraceString(tr));
  }

  public static final int e(Throwable tr) {
    return e("FAILED", Log.getStackTraceString(tr));
  }

  public static final int printTime(long nanoTime) {
    return println(4, "TRACE", callerTag() + nanoTime + ", " + getTime(nanoTime));
  }

  public static final int trace() {
    return println(4, "TRACE", callerTag());
  }

  public static final int trace(String message) {
    return println(4, "TRACE", callerTag() + message);
  }

  private static final String callerTag() {
    String tag = "";
    StackTraceElement[] stes = Thread.currentThread().getStackTrace();
    // Index 4 skips the stack capture frames, callerTag itself and the one public PushLog method
    // that called it, so the tag names the code that called trace or traceApcLog. Adding another
    // wrapper layer would report the wrapper instead. Output looks like
    // [threadName(id)][GpePushAgent.register].
    if ((stes != null) && (stes.length >= 5)) {
      int i = 4;

      StackTraceElement ste = stes[i];

      String cls = ste.getClassName();
      cls = cls.substring(cls.lastIndexOf('.') + 1);
      String mtd = ste.getMethodName();
      Thread th = Thread.currentThread();
      long tid = th.getId();
      String tname = th.getName() + "(" + tid + ")";
      tag = formatTag(tname, cls, mtd);
    }
    return tag;
  }

  private static final String formatTag(String thname, String cls, String mtd) {
    int builder_capacity = traceTagPrefixLength + thname.length() + cls.length() + mtd.length();
    StringBuilder sb = new StringBuilder(builder_capacity);
    sb.append("[").append(thname).append("]").append("[").append(cls).append(".").append(mtd).append("]");
    return sb.toString();
  }

  public static final int traces() {
    return println(4, "TRACE", stackTraceString());
  }

  private static final String stackTraceString() {
    String stacktrace = "";
    StackTraceElement[] stes = Thread.currentThread().getStackTrace();
    if (stes != null) {
      StringBuilder sb = new StringBuilder();

      // Starts at the same index as callerTag, so the dump begins at the caller of traces.
      for (int i = 4; i < stes.length; i++) {
        sb.append("\t").append("at ").append(stes[i].toString()).append("\n");
      }
      stacktrace = sb.toString();
    }
    return stacktrace;
  }

  public static final int printlnApcLog(int priority, String tag, String msg) {
    int ret = println(priority, tag, msg);
    // The message always goes through println first; the broadcast is an extra channel gated by
    // apcPriority.
    if (priority >= apcPriority) {
      sendApcLog(priority, tag, msg);
    }
    return ret;
  }

  public static final void setContext(Context context) {
    appContext = context.getApplicationContext();
  }

  public static final void setApcPriority(int priority) {
    apcPriority = priority;
  }

  public static final void setApcLogEnabled(boolean flag) {
    setApcPriority(priorityFor(flag));
  }

  private static final void clearContext() {
    appContext = null;
  }

  private static final void sendApcLog(int priority, String tag, String msg) {
    String doWhat = formatApcLine(priority, tag, msg);
    String logType = levelName(priority);
    broadcastLog(doWhat, logType);
  }

  private static final void broadcastLog(String doWhat, String logType) {
    logIntent.putExtra("doWhat", doWhat);
    logIntent.putExtra("type", logType);
    // Without setContext, or after close, the broadcast is skipped silently. Send failures are
    // logged to logcat and swallowed.
    if (appContext != null)
      try {
        appContext.sendBroadcast(logIntent);
      } catch (Exception e) {
        Log.e(sGlobalTag, "sendBroadcast error.", e);
      }
  }

  private static final String levelName(int priority)
  {
    // Maps 2 to 4 to normal, 5 to warning, and 6 and 7 to error. The value travels as the type
    // extra.
    return LEVEL_NAMES[priority];
  }

  private static final String formatApcLine(int priority, String tag, String msg) {
    int builder_capacity = apcLogPrefixLength + tag.length() + msg.length();
    StringBuilder sb = new StringBuilder(builder_capacity);
    sb.append("[").append(currentTimestamp()).append("]");
    sb.append("[").append(tag).append("]: ").append(msg);
    return sb.toString();
  }

  public static final int vApcLog(String tag, String msg)
  {
    return printlnApcLog(2, tag, msg);
  }

  public static final int dApcLog(String tag, String msg)
  {
    return printlnApcLog(3, tag, msg);
  }

  public static final int iApcLog(String tag, String msg)
  {
    return printlnApcLog(4, tag, msg);
  }

  public static final int wApcLog(String tag, String msg)
  {
    return printlnApcLog(5, tag, msg);
  }

  public static final int wApcLog(String tag, String msg, Throwable tr) {
    return wApcLog(tag, msg + "\n" + Log.getStackTraceString(tr));
  }

  public static final int eApcLog(String tag, String msg)
  {
    return printlnApcLog(6, tag, msg);
  }

  public static final int eApcLog(String tag, String msg, Throwable tr) {
    return eApcLog(tag, msg + "\n" + Log.getStackTraceString(tr));
  }

  public static final int printTimeApcLog(long nanoTime) {
    return printlnApcLog(4, "TRACE", callerTag() + nanoTime + ", " + getTime(nanoTime));
  }

  public static final void updateAPCTitle(String title) {
    // Title broadcasts are gated as if at INFO level and sent with type title. The DEBUG copy goes
    // through println regardless.
    if (4 >= apcPriority) {
      broadcastLog(title, "title");
    }
    d("TITLE", title);
  }

  public static final int traceApcLog() {
    return printlnApcLog(4, "TRACE", callerTag());
  }

  public static final int traceApcLog(String message) {
    return printlnApcLog(4, "TRACE", callerTag() + message);
  }
}
