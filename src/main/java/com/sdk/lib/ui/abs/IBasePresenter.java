/*
 * Presenter lifecycle for every page: onCreate binds a view, createModel supplies the data source,
 * loadData fetches the first or next page, and onDestory ends it.
 */
package com.sdk.lib.ui.abs;

import com.sdk.lib.ui.model.IModel;

/**
 * Presenter 的基础接口，T 为它所服务的 View 类型。
 */
public interface IBasePresenter<T> {

    /**
     * 绑定 View，返回绑定好的 Presenter。
     */
    IBasePresenter onCreate(Object view);

    /**
     * 创建取数据用的 Model，没有 Model 时返回 null。
     */
    IModel createModel();

    String getName();

    /**
     * @param isLoadMore false 为重新加载，true 为加载下一页
     */
    void loadData(boolean isLoadMore);

    void onDestory();

    boolean isDestory();
}
