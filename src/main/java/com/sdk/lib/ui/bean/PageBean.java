/*
 * Holds paging state for a list. parse fills it from a parser helper obtained for the source
 * object and derives the page count from the item count and the page size. The bean is a
 * Parcelable whose four int fields follow the base class's fields in one fixed order. end resets
 * the index to the first page and the page count to zero, and it returns this for chaining.
 */
package com.sdk.lib.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

public class PageBean extends AbsBean {

    public static final int DEFAULT_SIZE = 20;
    public static final int DEFAULT_INDEX = 1;

    public int totalItemCount;

    public int totalPageCount;

    public int pageSize = DEFAULT_SIZE;

    public int currentPageIndex;

    /**
     * Both Creator callbacks delegate to the a helpers, and createFromParcel uses the protected
     * Parcel constructor below.
     */
    public static final Parcelable.Creator<PageBean> CREATOR = new Parcelable.Creator<PageBean>() {
        public PageBean a(Parcel parcel) {
            return new PageBean(parcel);
        }

        public PageBean[] a(int size) {
            return new PageBean[size];
        }

        @Override
        public PageBean createFromParcel(Parcel parcel) {
            return this.a(parcel);
        }

        @Override
        public PageBean[] newArray(int size) {
            return this.a(size);
        }
    };

    public PageBean() {

    }

    /**
     * Reads must follow the order of writeToParcel: the base fields first, then item count, page
     * count, page size and page index.
     */
    protected PageBean(Parcel parcel) {
        super(parcel);

        this.totalItemCount = parcel.readInt();
        this.totalPageCount = parcel.readInt();
        this.pageSize = parcel.readInt();
        this.currentPageIndex = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(totalItemCount);
        dest.writeInt(totalPageCount);
        dest.writeInt(pageSize);
        dest.writeInt(currentPageIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PageBean parse(Object src) {
        IAbsParserHelper parserHelper = getParserHelper(src);
        parseDefault(parserHelper);
        pageSize = parserHelper.getPageSize();
        totalItemCount = parserHelper.getAllCount();
        // If the source reports a page size of 0, it falls back to 20, so the page count below is
        // never computed against a zero size.
        if (pageSize == 0) {
            pageSize = DEFAULT_SIZE;
        }
        // Rounds up through double division. For example, 45 items at size 20 gives ceil(2.25),
        // which is 3 pages, and 0 items gives 0 pages.
        totalPageCount = (int) Math.ceil((totalItemCount * 1.0 / pageSize));
        currentPageIndex = parserHelper.getPageIndex();
        return this;
    }

    /**
     * Only the index and the page count change here; totalItemCount and pageSize keep their parsed
     * values.
     */
    public PageBean end() {
        currentPageIndex = DEFAULT_INDEX;
        totalPageCount = 0;
        return this;
    }

    @Override
    public int getPageSize() {
        return this.pageSize;
    }

    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    public int getTotalPageCount() {
        return this.totalPageCount;
    }

    public int getTotalItemCount() {
        return this.totalItemCount;
    }
}
