/*
 * Paging state from a server response: the page index just returned and whether another page
 * exists; when a key is absent they default to 0 and false.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分页信息
 */
public class Page implements Serializable {

    /* 当前页码(下一页请求 pageIndex + 1) */
    @SerializedName("pageIndex")
    private int pageIndex;

    /* 是否还有下一页 */
    @SerializedName("hasMore")
    private boolean hasMore;

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
