/*
 * Defines the presenter and view pair for the trial-play screen. The presenter fetches game info
 * and opens and closes the connection. The view exposes UI actions, dialogs, quality changes,
 * traffic monitoring and the values the presenter reads, such as pad code, user id and configured
 * fps, resolution, bitrate, encode type, audio and gop. Both sides are interfaces only, with no
 * behaviour of their own.
 */
package com.sdk.lib.play.contract;

import android.os.Handler;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PlayConfigInfo;
import com.evbeto.appmarket.bean.PlayResult;

/**
 * Groups the presenter and view interfaces under one name.
 */
public class PlayContract {

    /**
     * Presenter side, bound to PlayView through IBasePresenter.
     */
    public interface PlayPresenter<T> extends IBasePresenter<PlayView> {
        /** 通过id获取游戏的信息 */
        void getInfoById();

        void connectHert();

        /** 连接断开 */
        void disConnect();
    }

    /**
     * View side: each method is a call the presenter can make on the screen, or a value it reads
     * from it.
     */
    public interface PlayView extends IBaseView<PlayPresenter> {
        /** 游戏信息获取成功 */
        void onGameInfoGot(AppInfo info);

        /** 显示游戏的开始动画 */
        void startLoading();

        void showEndDialog();

        /** 切换为高清 */
        void changeToHD();

        /** 初始化connect成功后需要的值 */
        void setData(PlayResult bean);

        /** 开始下游戏 */
        void doDownload();

        /** 开始试玩 */
        void doPlay(int times);

        /** 试玩结束 */
        void doFinish();

        /** 离开视图 */
        void finishView();

        /** 停止玩游戏 */
        void stopPlay();

        /** 开始玩游戏 */
        void startPlay();

        /** 停止玩游戏的动画 */
        void stopLoading(int type);

        /** 开始流量监控 */
        void startTrafficMonitor();

        /** 获取当前质量等级 */
        int getCurrentQuality();

        /** 停止统计 */
        void stopTrafficMonitor();

        /** 监测当前的网络状态 */
        void checkNet();

        /** 显示排队等待提示框 */
        void showWaitDialog(int doPlay, int tryPlayTime);

        /** 游戏信息获取 */
        void getGameInfoById();

        /** 显示状态信息,参数为状态 */
        void showMsg(int status);

        /** 显示状态信息,非通信的状态信息 */
        void showMsg(String tips);

        String getPadCode();

        /** 获取手机标识 */
        String getCuid();

        /** 获取pkg */
        String getPkg();

        /** 获取游戏信息 */
        AppInfo getInfo();

        /** 获取当前播放方向 */
        int getOrientation();

        /** 试玩时间是否已结束 */
        boolean isPlayTimeEnd();

        /** 显示状态码提示框 */
        void showConnectErrorDialog(int type, boolean hasHintView, boolean hasHintRetry);

        /** 显示用户试玩模式 */
        void showUserTypeDialog();

        /** 显示开始游戏的提示框 */
        void showStartDialog();

        /** 获取连接的时间 */
        long getTime();

        /** 获取当前用户试玩模式 */
        int getUserType();

        /** 获取变更后的画质模式 */
        int getChangedQuality();

        /** 获取配置的画质等级 */
        int getConfigQualityLevel();

        /** 改变画质 */
        void changeQuality(int type);

        /** 添加闪退记录 */
        void addCrashLog(int position, String current);

        /**
         * Gives the presenter the view's Handler, so it can post work through it.
         */
        Handler getHandler();

        /** 获取配置文件中的帧率 */
        int getFps(PlayConfigInfo info);

        /** 获取分辨率 */
        int getResolution(PlayConfigInfo info);

        /** 获取码率 */
        int getBitrate(PlayConfigInfo info);

        /** 获取编码类型 */
        int getEncodeType(PlayConfigInfo info);

        /** 是否支持音频 */
        boolean isAudio(PlayConfigInfo info);

        String getUserId_2();

        /** 获取关键帧步长 */
        int getGop(PlayConfigInfo playConfigInfo);
    }
}
