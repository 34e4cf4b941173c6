/*
 * Maps a page layout id to an action code and tests action codes. Only the five listed layouts
 * produce a non-zero action, and isLocalAction accepts those five codes.
 */
package com.sdk.cloud.helper;

/**
 * Description：action帮助类
 */
public class RequestCodeHelper {

    public static int getActionByPage(int layoutID) {
        int action = 0;
        // getActionByPage(504) returns 225, which isApkManagerAction and isLocalAction accept. An
        // unlisted id such as 0 returns 0, which every check below rejects.
        switch (layoutID) {
            case 503: {
                // 下载管理
                action = 222;
                break;
            }

            case 504: {
                // 安装包管理
                action = 225;
                break;
            }

            case 509: {
                // 已安装
                action = 224;
                break;
            }

            case 502: {
                // 应用更新
                action = 215;
                break;
            }

            case 204: {
                // 我的
                action = 220;
                break;
            }

            default:
                break;
        }

        return action;
    }

    // 判断是否下载管理
    public static boolean isDownloadManagerAction(int action) {
        return action == 222;
    }

    // 判断是否安装包管理
    public static boolean isApkManagerAction(int action) {
        return action == 225;
    }

    // 判断是否已安装
    public static boolean isInstalledAction(int action) {
        return action == 224;
    }

    // 判断是否应用更新
    public static boolean isAppUpdageAction(int action) {
        return action == 215;
    }

    // 判断是否我的
    public static boolean isMineAction(int action) {
        return action == 220;
    }


    // 判断是否本地应用
    public static boolean isLocalAction(int action) {
        // Combines the five single checks, so a new local page needs both a case in
        // getActionByPage and a check here.
        return isDownloadManagerAction(action)
                || isApkManagerAction(action)
                || isInstalledAction(action)
                || isAppUpdageAction(action)
                || isMineAction(action)
                ;
    }

}
