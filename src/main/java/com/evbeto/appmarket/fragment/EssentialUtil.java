/*
 * Process-wide singleton that hands a CardInfo to a single registered receiver and holds at most
 * one card until a receiver is set. deliverCard passes the card straight to the listener when one
 * is set; otherwise it stores the card and replaces any card already waiting.
 * setOnEssentialReceiveListener then gives the stored card once to a new non-null listener and
 * clears it.
 */
package com.evbeto.appmarket.fragment;

import android.app.Application;

import com.evbeto.appmarket.bean.CardInfo;

public class EssentialUtil {

    private Application application;
    private static EssentialUtil instance;
    private OnEssentialReceiveListener receiveListener;
    private CardInfo pendingCard;

    private EssentialUtil(Application application) {
        this.application = application;
    }
    public interface OnEssentialReceiveListener {
        void onEssentialReceive(CardInfo cardInfo);
    }

    public void setOnEssentialReceiveListener(OnEssentialReceiveListener listener) {
        // The listener is stored before the replay, so a deliverCard call made inside the callback
        // goes straight to it.
        if (pendingCard != null && listener != null) {
            receiveListener = listener;
            listener.onEssentialReceive(pendingCard);
            pendingCard = null;
        } else {
            receiveListener = listener;
        }
    }

    /**
     * The Application passed on later calls is ignored once the instance exists.
     */
    public static EssentialUtil getInstance(Application application) {
        if (instance == null) {
            synchronized (EssentialUtil.class) {
                if (instance == null) {
                    instance = new EssentialUtil(application);
                }
            }
        }

        return instance;
    }
    public void deliverCard(CardInfo cardInfo) {
        if (receiveListener != null) {
            receiveListener.onEssentialReceive(cardInfo);
        } else {
            // Only the latest undelivered card is kept.
            pendingCard = cardInfo;
        }
    }

}
