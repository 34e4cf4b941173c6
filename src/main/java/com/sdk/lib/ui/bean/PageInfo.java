/*
 * Plain holder with public fields. fragment stays null until something builds and stores it, and
 * nothing here keeps it in sync with fragmentClass or args.
 */
package com.sdk.lib.ui.bean;

import android.os.Bundle;

import com.sdk.lib.ui.abs.ui.BaseFragment;

/**
 * ViewPager 中一页的信息：用 fragmentClass 和 args 创建 Fragment，创建后缓存在 fragment 中。
 */
public class PageInfo {
    public Class<? extends BaseFragment> fragmentClass;
    public Bundle args;
    public BaseFragment fragment;
}
