/*
 * One mutable row of a local package or process list, filled by callers through setters. Header
 * rows and package rows share the class; a package row carries name, icon, package name, version,
 * file path and size. Three booleans hold the row's UI state and are independent: isSelected,
 * isShowCheckBox and isCheckedCheckBox each change only through their own setter.
 */
package com.evbeto.appmarket.bean;

import android.graphics.drawable.Drawable;

/**
 * 本地安装包/进程信息(安装包管理、手机加速)
 * itemType 为 1 时是分组标题行, 只用 title 和 size
 */
public class PkgInfo {

    /* 列表项类型(1: 标题) */
    private int itemType;

    /* 应用名称 */
    private String title;

    /* 应用图标 */
    private Drawable icon;

    /* 包名(无法解析安装包时为空) */
    private String packageName;

    private String versionName;

    /**
     * 0 until set.
     */
    private int versionCode;

    /* 安装包路径 */
    private String filePath;

    /* 占用空间(字节) */
    private long size;

    /* 是否选中 */
    private boolean isSelected;

    /* 是否显示复选框 */
    private boolean isShowCheckBox;

    /* 复选框是否勾选 */
    private boolean isCheckedCheckBox;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only isSelected; the two checkbox flags are left as they are.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Showing the checkbox does not tick it; setCheckedCheckBox does that on its own.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public boolean isCheckedCheckBox() {
        return isCheckedCheckBox;
    }

    /**
     * Ticking neither shows the checkbox nor changes isSelected.
     */
    public void setCheckedCheckBox(boolean isCheckedCheckBox) {
        this.isCheckedCheckBox = isCheckedCheckBox;
    }
}
