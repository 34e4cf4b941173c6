package com.evbeto.appmarket.listener;

import com.evbeto.appmarket.bean.CardInfo;

/**
 * Description: 勾选视图改变监听回调接口
 */

public interface OnCheckedChangeListener {

    /**
     * 单选
     * @param info 卡片信息
     * @param selected 是否选中
     */
    void onSelect(CardInfo info, boolean selected);

    /**刷新*/
    void refresh();
}
