/*
 * Adds five optional string fields to the base event, each filled by a chained setter that returns
 * the same instance, so a caller can write new AdEvent(a, p).gameId(g).position(s); any field left
 * unset stays null.
 */
package com.sdk.lib.log.bean;

public class AdEvent extends AbsEvent {

    private String gameId;
    private String detailId;
    private String subjectId;
    private String playGameId;
    private String position;

    /**
     * Short form for events with no originating page: the int page id widens to long and
     * fromPageId is fixed at 0.
     */
    public AdEvent(int action, int currPageId) {
        super(action, currPageId, 0);
    }

    public AdEvent(int action, long currPageId, long fromPageId) {
        super(action, currPageId, fromPageId);
    }

    /**
     * Overwrites any earlier value and returns this, so calling it twice in one chain keeps only
     * the last id.
     */
    public AdEvent gameId(String gameId){
        this.gameId = gameId;
        return this;
    }

    public AdEvent detailId(String detailId) {
        this.detailId = detailId;
        return this;
    }

    public AdEvent subjectId(String subjectId) {
        this.subjectId = subjectId;
        return this;
    }

    public AdEvent playGameId(String playGameId) {
        this.playGameId = playGameId;
        return this;
    }

    public AdEvent position(String position) {
        this.position = position;
        return this;
    }

    public String getGameId() {
        return gameId;
    }

    public String getPlayGameId() {
        return playGameId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getPosition() {
        return position;
    }

}
