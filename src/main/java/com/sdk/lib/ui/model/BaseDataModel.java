/*
 * Abstract IModel with an empty cancle; subclasses still implement loadLocalData.
 */
package com.sdk.lib.ui.model;

import android.content.Context;

/**
 * Model 的基类。基类自己不提交任务，所以 cancle 没有要取消的；子类取消自己提交的任务。
 */
public abstract class BaseDataModel implements IModel {

    @Override
    public void cancle(Context context, int requestCode) {
    }
}
