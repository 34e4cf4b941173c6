/*
 * Requests runtime permissions and checks or grants usage access through app ops.
 * requestAllPermission starts a batch request and does not use its outcome. checkUsagePermission
 * delegates to checkPermission, which reads this process's mode. setUsagePermission writes a mode
 * by reflection.
 */
package com.evbeto.appmarket.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;

import com.evbeto.appmarket.util.permission.Permission;
import com.evbeto.appmarket.util.permission.RxPermissions;

import java.lang.reflect.Method;

import io.reactivex.functions.Consumer;

/**
 * description: 权限申请类
 */

public class PermissionUtil {

    /**
     * 申请相关的权限
     */
    @SuppressLint("CheckResult")
    public static boolean requestAllPermission(AppCompatActivity activity) {
        // The request is bound to the given activity, and each permission's result later arrives
        // separately at the consumer below.
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.EXPAND_STATUS_BAR,
                Manifest.permission.GET_PACKAGE_SIZE,
                Manifest.permission.INSTALL_PACKAGES,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                // Every branch is empty, so the results have no effect here.
                if (permission.granted) {
                    // 用户已经同意该权限
                } else if (permission.shouldShowRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』
                } else {
                    // 用户拒绝了该权限，并且选中『不再询问』
                }
            }
        });
        // Always returns false, whatever the user grants, because the answers arrive
        // asynchronously after the method returns.
        return false;
    }

    /**
     * 检查应用是否有访问权限
     *
     * @param context 上下文对象
     * @return true代表有权限、false代表无权限
     */
    public static boolean checkUsagePermission(Context context) {
        return checkPermission(context, AppOpsManager.OPSTR_GET_USAGE_STATS);
    }

    /**
     * 设置用量统计权限
     *
     * @param context 上下文对象
     */
    public static void setUsagePermission(Context context) {
        // This op number is passed to setAppOpsMode unchanged.
        setAppOpsMode(context, 43);
    }

    /**
     * 检查是否有权限
     */
    public static boolean checkPermission(Context context, String operation) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Only MODE_ALLOWED counts as granted; any other mode, or an exception, returns false.
            int mode = appOpsManager.checkOpNoThrow(operation,
                    Process.myUid(), context.getPackageName());
            return (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets MODE_ALLOWED for this process's uid and package through the hidden setMode method.
     * Failures are only printed.
     */
    private static void setAppOpsMode(Context context, int op) {
        int noteOp = op;
        AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
            method.invoke(mAppOpsManager, noteOp, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
