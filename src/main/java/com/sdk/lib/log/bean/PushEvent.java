/*
 * Push event whose push type is fixed at construction, while token, push id and offline flag are
 * added through chained setters that return this.
 */
package com.sdk.lib.log.bean;

public class PushEvent extends AbsEvent {

    private int pushtype;
    private String token;
    private long pushid;
    private int offline;

    /**
     * Push events carry no page context, so the current and from page ids are both passed as 0.
     */
    public PushEvent(int action, int pushtype) {
        super(action, 0, 0);
        this.pushtype = pushtype;
    }

    public int getPushtype() {
        return pushtype;
    }

    public String getToken() {
        return token;
    }

    public long getPushid() {
        return pushid;
    }

    //setpushid
    public PushEvent pushid(long pushid) {
        this.pushid = pushid;
        return this;
    }

    public int getOffline() {
        return offline;
    }

    public PushEvent offline(int offline) {
        this.offline = offline;
        return this;
    }

    public PushEvent token(String token) {
        this.token = token;
        return this;
    }
}
