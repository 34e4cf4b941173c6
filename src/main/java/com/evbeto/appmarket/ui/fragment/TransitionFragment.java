/*
 * Abstract base for presenter-backed fragments. newArgument builds the argument bundle with int
 * keys "from" and "type", plus a Parcelable "info" bean in the second overload. getContext narrows
 * the context to the hosting Activity.
 */
package com.evbeto.appmarket.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.evbeto.appmarket.contract.AbsTranstionFragmentContract;

public abstract class TransitionFragment<T extends IBasePresenter> extends BaseFragment<T> implements AbsTranstionFragmentContract.MainView<T> {

    public static Bundle newArgument(int from, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        return bundle;
    }

    public static Bundle newArgument(int from, int type, AbsBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putInt("type", type);
        bundle.putParcelable("info", bean);
        return bundle;
    }

    /**
     * Returns null while the fragment is not attached, as getActivity does.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }
}
