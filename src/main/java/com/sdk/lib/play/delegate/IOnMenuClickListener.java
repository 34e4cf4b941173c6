package com.sdk.lib.play.delegate;

/**
 * 悬浮菜单点击监听
 */
public interface IOnMenuClickListener {

    /**
     * @param action 8 下载/打开，2 退出
     */
    void onMenuClick(int action);
}
