package com.obtatec.push.sdk;

import java.util.List;

/**
 * Push settings: a master switch and per-application push switches. Setters return whether the
 * change succeeded. The open/close-all calls act on every app switch at once.
 */
public interface SettingPush {

    /**
     * push是否手动关闭
     *
     * @return true表示手动支持
     */
    public abstract boolean isSupportSetting();

    /**
     * 是否开启push
     */
    public abstract boolean isNotificationEnable();

    /**
     * 设置push总开关
     *
     * @param enable 是否开启push
     * @return 开关是否给成功
     */
    public abstract boolean setNotificationEnable(boolean enable);

    /**
     * 查看ｐｕｓｈ是否注册
     */
    public abstract boolean isAppRegistered(String packageName);

    /**
     * 是否打开push模块的开关
     *
     * @param packageName 应用包名
     */
    public abstract boolean isAppPushSwitchEnable(String packageName);

    /**
     * 设置应用push模块的开关
     *
     * @param packageName 应用包名
     * @param enable      是否开启 或　关闭
     * @return　设置开关是否成功
     */
    public abstract boolean setAppPushSwitchEnable(String packageName, boolean enable);

    /**
     * 打开所有的push
     */
    public abstract boolean openAllPushSwitch();

    /**
     * 关闭所有的push
     */
    public abstract boolean closeAllPushSwitch();

    /**
     * 发送应用push的通知开关
     *
     * @param packageName 应用包名
     * @param enable      是否打开或关闭通知开关
     */
    public abstract boolean notifyAppNotificationSwitch(String packageName, boolean enable);

    /**
     * 获取push的版本名称
     *
     * @return push版本名称
     */
    public abstract String pushVersionName();

    /**
     * 获取push的版本號
     *
     * @return push版本号
     */
    public abstract int pushVersionCode();

    /**
     * 监听push 和 app 的开关更新
     */
    public abstract void registerSwitchChangedListener(OnSwitchChangedListener listener);

    /**
     * 移除监听 push 和 app的开关更新
     */
    public abstract void unRegisterSwitchChangedListener(OnSwitchChangedListener listener);

    /**
     * Called when the master switch or any application switch changes. Register through
     * registerSwitchChangedListener, and remove it with unRegisterSwitchChangedListener once the
     * listener is no longer needed.
     */
    interface OnSwitchChangedListener {

        /**
         * 主开关更新
         *
         * @param enable push的主开关
         */
        void onNotificationChanged(boolean enable);

        /**
         * 应用开关更新
         *
         * @param appList 应用的开关状态
         */
        void onAppSwitchChanged(List<Object> appList);
    }
}
