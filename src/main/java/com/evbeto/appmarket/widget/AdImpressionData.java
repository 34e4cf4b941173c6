/*
 * Holds nine values that the constructor sets once; they are only read back through getters, and
 * getLogInfo joins them into one line.
 */
package com.evbeto.appmarket.widget;

/**
 * Data an {@link AdImpression} view logs when it becomes visible. The values are passed on in this
 * order to AppLogUtil.addAdShownViewLog.
 */
public class AdImpressionData {

    private int pageId;
    private int index;
    private String value;
    private String valueId;
    private String ts;
    private String pkg;
    private String keyword;
    private String contentType;
    private int adId;

    public AdImpressionData(int pageId, int index, String value, String valueId, String ts,
                            String pkg, String keyword, String contentType, int adId) {
        this.pageId = pageId;
        this.index = index;
        this.value = value;
        this.valueId = valueId;
        this.ts = ts;
        this.pkg = pkg;
        this.keyword = keyword;
        this.contentType = contentType;
        this.adId = adId;
    }

    public int getPageId() {
        return pageId;
    }

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    public String getValueId() {
        return valueId;
    }

    public String getTs() {
        return ts;
    }

    public String getPkg() {
        return pkg;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getContentType() {
        return contentType;
    }

    public int getAdId() {
        return adId;
    }

    /** 调试日志用的可读描述 */
    public String getLogInfo() {
        // Fields appear in constructor order. String concatenation prints null fields as "null",
        // so a missing value gives for example "pageId=3, index=0, value=null, ...".
        return "pageId=" + pageId + ", index=" + index + ", value=" + value + ", valueId=" + valueId
                + ", ts=" + ts + ", pkg=" + pkg + ", keyword=" + keyword
                + ", contentType=" + contentType + ", adId=" + adId;
    }
}
