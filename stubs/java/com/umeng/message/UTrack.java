// Stand-in for UMeng push's UTrack (UMeng SDK, not served by any registry).
// Arrival tracking is a report to the UMeng servers: nothing is sent.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

    private static UTrack instance;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgArrival(UMessage msg) {
    }
}
