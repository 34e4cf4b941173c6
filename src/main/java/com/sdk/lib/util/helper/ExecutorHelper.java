/*
 * Runs background work on one shared pool of four threads, optionally under a string key. Keyed
 * tasks are kept in a map guarded by its own lock: a new task under a key cancels the earlier one,
 * cancel(key) removes and cancels, and each task removes itself when it ends.
 */
package com.sdk.lib.util.helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 后台任务线程池。带 key 的任务可以按 key 取消；同一个 key 再次提交时，之前还没结束的任务被取消。
 */
public class ExecutorHelper {

    private static final int POOL_SIZE = 4;

    private static ExecutorHelper instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
    private final Map<String, KeyedTask> tasks = new HashMap<String, KeyedTask>();

    private ExecutorHelper() {
    }

    /**
     * The Context argument is unused; the first call creates the only instance.
     */
    public static synchronized ExecutorHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExecutorHelper();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public void execute(String key, Runnable runnable) {
        KeyedTask task = new KeyedTask(key, runnable);
        synchronized (tasks) {
            KeyedTask old = tasks.put(key, task);
            if (old != null) {
                // The entry is replaced before the old task is cancelled, so the old task's done()
                // sees it is no longer current and leaves the new entry alone.
                old.cancel(true);
            }
        }
        // Submitted outside the lock; if it is cancelled before a thread picks it up, the
        // FutureTask returns at once without running.
        executor.execute(task);
    }

    /**
     * 取消 key 对应的任务：还没开始的不再执行，正在执行的线程被中断
     */
    public void cancel(String key) {
        KeyedTask task;
        synchronized (tasks) {
            task = tasks.remove(key);
        }
        if (task != null) {
            task.cancel(true);
        }
    }

    private class KeyedTask extends FutureTask<Object> {
        private final String key;

        KeyedTask(String key, Runnable runnable) {
            super(runnable, null);
            this.key = key;
        }

        @Override
        protected void done() {
            // 结束（完成、出错或取消）后从表中移除，已被新任务替换时不动
            synchronized (tasks) {
                if (tasks.get(key) == this) {
                    tasks.remove(key);
                }
            }
        }
    }
}
