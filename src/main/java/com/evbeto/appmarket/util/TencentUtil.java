/*
 * Binds to a system-optimize service and uses it to clean background processes and read memory
 * usage. The constructor starts an asynchronous bind on the application context;
 * systemOptimizeService stays null until onServiceConnected sets it, and calls made before then
 * throw inside their try blocks and are only printed. cleanRunningTasks asks for the running
 * tasks, collects every package not in excludedPackages into pendingKillPackages, then
 * killCollectedTasks passes that list to the service and empties it. getInstance keeps one shared
 * instance; release unbinds and drops it so the next getInstance binds again.
 */
package com.evbeto.appmarket.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sdk.lib.log.statistics.StatisticsLogger;
import com.evbeto.appmarket.App;
import com.tencent.tmsecurelite.commom.DataEntity;
import com.tencent.tmsecurelite.commom.ITmsCallback;
import com.tencent.tmsecurelite.optimize.ISystemOptimize;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Tencent 加速器
 *
 */
public class TencentUtil {

    /**
     * Created on first getInstance and reset to null by release.
     */
    private static TencentUtil instance;

    private ISystemOptimize systemOptimizeService;

    private Context context;

    private ServiceConnection serviceConnection;

    private List<String> excludedPackages;

    /**
     * Filled by cleanRunningTasks, emptied by killCollectedTasks and by release.
     */
    private List<String> pendingKillPackages = new ArrayList<>();

    public TencentUtil(){
        // The application context lets the binding outlive any single Activity.
        context = App.getInstance().getApplicationContext();
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Cleared on disconnect so isConnected reports false until the service connects
                // again.
                systemOptimizeService = null;
                StatisticsLogger.error(getClass(), "onServiceDisconnected");
            }

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                systemOptimizeService = (ISystemOptimize) com.tencent.tmsecurelite.commom.a.getInterface(0, arg1);
                StatisticsLogger.info(getClass(),"onServiceConnected");
            }
        };
        Intent intent = com.tencent.tmsecurelite.commom.a.getIntent(0);
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later through
        // onServiceConnected.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static TencentUtil getInstance(){
        // Lazy creation: the first call binds, later calls reuse the same object until release.
        if(instance == null) {
            instance = new TencentUtil();
        }

        return instance;
    }

    public boolean isConnected(){
        StatisticsLogger.error(getClass(), "isConnected = " + (systemOptimizeService != null));

        return systemOptimizeService != null;
    }

    /**
     * 清理后台进程
     */
    public void cleanRunningTasks(final ITmsCallback callback){
        try {
            // The running tasks come back through onArrayResultGot, each DataEntity giving a
            // package name and RAM size.
            systemOptimizeService.getAllRuningTaskAsync(true, new com.tencent.tmsecurelite.commom.TmsCallbackStub() {
                @Override
                public void onResultGot(int i, DataEntity dataEntity) throws RemoteException {
                    StatisticsLogger.error(getClass(), "doCleanMemory error code = " + i);
                }

                @Override
                public void onArrayResultGot(int i, ArrayList<DataEntity> al) throws RemoteException {
                    // A failure reading an entry ends the loop, but the packages gathered so far
                    // are still killed because killCollectedTasks runs after the catch; for
                    // entries A, B (excluded) and C the list sent is [A, C].
                    try {
                        StatisticsLogger.error(getClass(), "doCleanMemory error code = " + i);
                        for (DataEntity dataEntity : al) {
                            long ramSize = dataEntity.getLong("RamSize");
                            String task = dataEntity.getString("PackageName");
                            StatisticsLogger.error(getClass(),
                                    "RunningProcess = " +task+" || "+ ramSize);

                            //skip excluded packages
                            if(excludedPackages != null && excludedPackages.size() >0) {
                                if (excludedPackages.contains(task)) {
                                    continue;
                                }
                            }

                            pendingKillPackages.add(task);
                        }
                    } catch (Exception e) {
                    }

                    killCollectedTasks(callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理收集的后台进程
     */
    private void killCollectedTasks(ITmsCallback callback){
        try {
            systemOptimizeService.killTasksAsync(pendingKillPackages, callback);
            // Cleared so the next clean starts empty; if killTasksAsync throws, the clear is
            // skipped and the list is kept.
            pendingKillPackages.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 获取内存信息
     */
    public void refreshMemInfo(final MemInfoCallBack callback){
        try {
            systemOptimizeService.getMemoryUsageAsync(new com.tencent.tmsecurelite.commom.TmsCallbackStub() {
                @Override
                public void onResultGot(int i, DataEntity dataEntity) throws RemoteException {
                    StatisticsLogger.error(getClass(), "refreshMemInfo error code = " + i);
                    int usage = 0;
                    try {
                        // usage stays 0 when IntValue cannot be read, and the callback still gets
                        // the status code.
                        usage = dataEntity.getInt("IntValue");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsLogger.error(getClass(), "refreshMemInfo usage = " + usage);
                    if (callback != null) {
                        callback.doSomething(i, usage);
                    }
                }

                @Override
                public void onArrayResultGot(int i, ArrayList<DataEntity> al) throws RemoteException {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release(){
        // Unbinds only while connected; if the service never connected or has disconnected, no
        // unbind is done.
        if(systemOptimizeService != null) {
            context.unbindService(serviceConnection);
        }

        pendingKillPackages.clear();
        // The next getInstance builds a fresh object and binds again.
        instance = null;
    }

    public interface MemInfoCallBack {
        /**
         * status is the service's result code and usage the value read from IntValue.
         */
        void doSomething(int status, int usage);
    }
}
