/*
 * Base for the log events: stores an integer action code and the ids of the current and
 * originating pages, set only by the constructor and read back through getters, while subclasses
 * add their own fields.
 */
package com.sdk.lib.log.bean;

import com.sdk.cloud.log.AppLogAction;

import java.io.Serializable;

public abstract class AbsEvent implements AppLogAction, Serializable {

    private int action;
    private long currPageId;
    private long fromPageId;

    public AbsEvent(int action, long currPageId, long fromPageId) {
        this.action = action;
        this.currPageId = currPageId;
        this.fromPageId = fromPageId;
    }

    public int getAction() {
        return action;
    }

    public long getCurrentPageId() {
        return currPageId;
    }

    public long getFromPageId() {
        return fromPageId;
    }

}
