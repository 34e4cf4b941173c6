package com.evbeto.appmarket.listener;

/**
 * 礼包状态改变监听器(领取成功)
 */

public interface OnGiftChangeStateListener {
    /**
     * 礼包状态更新
     * @param giftId 礼包id
     */
    void onRefreshGift(String giftId);
}
