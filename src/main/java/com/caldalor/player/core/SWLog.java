/*
 * Tagged logger: getLogger returns one cached instance per category, and every level method
 * forwards to a process-wide, swappable LogInterface. The default sink writes to Android's Log and
 * drops the Throwable. setImpl replaces that sink, and passing null silences all output because
 * each method checks for null.
 */
package com.caldalor.player.core;

import android.util.Log;

import java.util.HashMap;

public class SWLog {

    public interface LogInterface {

        void log(int level, String name, String msg, Throwable t);

    }

    /**
     * Volatile so a sink set by setImpl on one thread is seen by loggers on others.
     */
    private static volatile LogInterface logImpl = new LogInterface() {
        @Override
        public void log(int level, String name, String msg, Throwable t) {
            Log.println(level, name, msg);
        }
    };

    private static final HashMap<String, SWLog> loggers = new HashMap<>();

    private final String tag;

    public static void setImpl(LogInterface impl) {
        SWLog.logImpl = impl;
    }

    public static SWLog getLogger(String category) {
        // The class lock guards the plain HashMap, so concurrent calls for one category share one
        // instance.
        synchronized (SWLog.class) {
            SWLog logger = loggers.get(category);
            if (null == logger) {
                logger = new SWLog(category);
                loggers.put(category, logger);
            }
            return logger;
        }
    }

    private SWLog(String category) {
        // A category of "PlayFragment" gives the tag "[PC]PlayFragment".
        tag = String.format("[%s]%s", "PC", category);
    }

    public void debug(String msg) {
        if (logImpl != null) {
            logImpl.log(Log.DEBUG, tag, msg, null);
        }
    }

    public void debugWithThrowable(String msg, Throwable t) {
        if (logImpl != null) {
            logImpl.log(Log.DEBUG, tag, msg, t);
        }
    }

    public void warn(String msg) {
        if (logImpl != null) {
            logImpl.log(Log.WARN, tag, msg, null);
        }
    }

    public void warnWithThrowable(String msg, Throwable t) {
        if (logImpl != null) {
            logImpl.log(Log.WARN, tag, msg, t);
        }
    }

    public void error(String msg) {
        if (logImpl != null) {
            logImpl.log(Log.ERROR, tag, msg, null);
        }
    }

    public void errorWithThrowable(String msg, Throwable t) {
        if (logImpl != null) {
            logImpl.log(Log.ERROR, tag, msg, t);
        }
    }
}
