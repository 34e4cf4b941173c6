/*
 * Keeps a started service running that tracks a memory-usage percentage and, on request, runs a
 * clean cycle over it. Static fields hold the single live instance, the one-minute Timer and the
 * flags shared with callers: actionStartClean either cleans at once or sets startPending so that
 * startMonitoring cleans once the service is up. Readings come from TencentUtil while it is
 * connected and otherwise from Util's available and total memory; results are posted to
 * MemoryHandler, which starts a MemoryReleaseThread that steps memPercent down below 5 and back up
 * to the reported value. Unless stopService set stopRequested, destruction or task removal starts
 * the service again.
 */
package com.evbeto.appmarket.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.sdk.lib.util.Util;
import com.evbeto.appmarket.util.TencentUtil;
import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.TmsCallbackStub;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FastCleanService extends Service {
    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private static FastCleanService instance = null;
    /**
     * Set when a clean cycle starts and cleared only by MemoryReleaseThread when it reaches its
     * target; while it is set, cleanMemory and updateMemPercent do nothing.
     */
    private static boolean isCleaning = false;
    private static boolean startPending = false;
    /**
     * Nothing in this class sets it back to false, so once stopService was called, no later
     * destroy restarts the service.
     */
    private static boolean stopRequested = false;
    private MemoryHandler handler;
    /**
     * Last used-memory percentage (0 to 100), written by the timer task, the TencentUtil callbacks
     * and MemoryReleaseThread.
     */
    private static int memPercent = 50;

    public static void actionStartClean(Context context) {
        // With a live instance the clean runs directly; otherwise the flag makes startMonitoring
        // in onStartCommand clean once the service has been created.
        if (instance != null) {
            instance.cleanMemory(context);
        } else {
            startPending = true;
            Intent intent = new Intent(context, FastCleanService.class);
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        // The flag must be set before stopping, so that cleanupAndRestart in onDestroy does not
        // start the service again.
        stopRequested = true;
        Intent intent = new Intent(context, FastCleanService.class);
        context.stopService(intent);
    }

    public static void startService(Context context) {
        if (instance == null) {
            Intent intent = new Intent(context, FastCleanService.class);
            context.startService(intent);
        } else {
            instance.startMonitoring();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TencentUtil.getInstance();
        handler = new MemoryHandler();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startMonitoring();
        // START_STICKY asks the system to recreate the service after it is killed, and
        // onStartCommand then runs startMonitoring again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TencentUtil.getInstance().release();

        cleanupAndRestart();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        cleanupAndRestart();
    }

    private void startMonitoring() {
        if (startPending) {
            startPending = false;
            cleanMemory(this);
        }

        // Every start command replaces the timer with a fresh one-minute schedule and also takes
        // an immediate reading.
        scheduleMemCheck(this);
        updateMemPercent(this);
    }

    private void cleanupAndRestart() {
        // instance is cleared first so that startService below sends a new intent instead of
        // calling back into this dying instance.
        instance = null;
        if(timer != null) {
            timer.cancel();
        }
        if(timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;

        if (!stopRequested) {
            startService(this);
        }
    }

    public void cleanMemory(final Context context) {
        if (!isCleaning) {
            isCleaning = true;
            // A result code below 0 from cleanRunningTasks falls back to handler case 2, which
            // uses the system figures; any other code takes a fresh reading through
            // reportMemPercent.
            if (TencentUtil.getInstance().isConnected()) {

                TencentUtil.getInstance().cleanRunningTasks(new TmsCallbackStub() {

                    @Override
                    public void onResultGot(int resultCode, DataEntity outData) throws RemoteException {
                        Log.e("TencentUtil", "killprocess error code = " + resultCode);

                        // 腾讯管家返回异常，走取系统内存的方式
                        if(resultCode < 0) {
                            handler.requestStart();
                        } else {
                            reportMemPercent(context);
                        }

                    }

                    @Override
                    public void onArrayResultGot(int resultCode,ArrayList<DataEntity> list) throws RemoteException {

                    }

                });
            } else {
                reportMemPercent(context);
            }

            // The one-minute timer restarts after every accepted clean request.
            scheduleMemCheck(context);
        }
    }

    /**
     * @return 内存使用百分比
     */
    private int getUsedMemPercent(Context context) {
        // 系统可用内存
        long availMem = Util.getAvailMem(context);
        long totalMem = Util.getTotalMemory();
        // 系统当前剩余内存百分比
        int avaliMemPercent= (int) (availMem * 100 / totalMem);
        return 100 - avaliMemPercent;
    }

    private void reportMemPercent(final Context context) {
        if(TencentUtil.getInstance().isConnected()) {
            TencentUtil.getInstance().refreshMemInfo(new TencentUtil.MemInfoCallBack() {

                @Override
                public void doSomething(int err, int percent) {
                    if(err < 0) {
                        percent = getUsedMemPercent(context);
                    }

                    // The reported percentage becomes the target that MemoryReleaseThread climbs
                    // back to.
                    handler.requestCleanup(percent);
                }
            });
        } else {
            int percent = getUsedMemPercent(context);

            handler.requestCleanup(percent);
        }
    }

    private void scheduleMemCheck(final Context context) {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {

            timerTask.cancel();
            timerTask = null;
        }

        timer = new Timer();

        timerTask = new TimerTask() {
            @Override
            public void run() {
                updateMemPercent(context);
            }
        };

        //1分钟后且每1分钟更新一次可用内存百分比
        timer.schedule(timerTask, 1 * 60 * 1000l, 1 * 60 * 1000l);
    }

    private void updateMemPercent(final Context context) {
        // Skipped during a clean cycle so that timer readings do not overwrite the values
        // MemoryReleaseThread is stepping through.
        if (!isCleaning) {
            if(TencentUtil.getInstance().isConnected()) {
                TencentUtil.getInstance().refreshMemInfo(new TencentUtil.MemInfoCallBack() {

                    @Override
                    public void doSomething(int result, int percent) {
                        if(result < 0) {
                            memPercent = getUsedMemPercent(context);
                        } else {
                            memPercent = percent;
                        }

                        handler.requestMemUpdate();
                    }
                });
            } else {
                memPercent = getUsedMemPercent(context);

                handler.requestMemUpdate();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    class MemoryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // The no-argument Handler was created in onCreate, so these run on the main thread;
            // what 1 carries the target percent in obj, and what 2 reads system memory and
            // re-posts it as what 1.
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    int expectedPercent = (Integer)msg.obj;
                    // Each cleanup message starts a new thread, so the 30 ms sleeps stay off the
                    // main thread.
                    new MemoryReleaseThread(expectedPercent,FastCleanService.this).start();
                    break;
                case 2:
                    requestCleanup(getUsedMemPercent(FastCleanService.this));
                    break;
                default:
                    break;
            }
        }

        public void requestMemUpdate() {
            // Message 0 needs no handling in handleMessage; removing earlier copies keeps at most
            // one queued.
            removeMessages(0);
            sendEmptyMessage(0);
        }

        public void requestCleanup(int percent) {
            removeMessages(1);
            Message msg = obtainMessage(1);
            msg.obj = percent;
            sendMessage(msg);
        }

        public void requestStart() {
            removeMessages(2);
            sendEmptyMessage(2);
        }

    }

    class MemoryReleaseThread extends Thread {

        private Context context;

        private int targetPercent;

        public MemoryReleaseThread(int targetPercent, Context context) {
            this.targetPercent = targetPercent;
            this.context = context;
        }

        @Override
        public void run() {
            Util.getTotalMemory();

            //用于标识是清理内存还是释放内存
            boolean cleanFlag = false;

            // The first phase subtracts 3 every 30 ms until memPercent is below 5, the second adds
            // 3 until it passes targetPercent - 5, then sets it to the target and clears
            // isCleaning. For example, starting at 50 with target 60: 50, 47, ..., 2, then 5, 8,
            // ..., 56, which passes 55, so it ends at 60.
            while (memPercent < targetPercent || !cleanFlag) {

                if(!cleanFlag) {
                    memPercent = memPercent - 3;
                    //降到5%以下后转为回升
                    if(memPercent < 5) {
                        cleanFlag = true;
                    }
                } else {
                    memPercent = memPercent + 3;
                    //直到释放到略小于目标可用百分比
                    if(memPercent > (targetPercent - 5)){
                        memPercent = targetPercent;
                        isCleaning = false;
                        return;
                    }
                }

                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (memPercent >= 80) {}
            }
        }
    }
}
