/*
 * Groups local packages for display: a classify type, the packages in that group and their
 * combined size, all set by callers. size is stored rather than computed from pkgInfos, so it must
 * be updated whenever that list changes.
 */
package com.evbeto.appmarket.bean;

import java.util.List;

/**
 * 安装包分组
 * classifyType: 0 已下载(未安装)  1 已安装(可删除)  2 安装失败(无法解析)
 */
public class PkgClassifyInfo {

    /* 分组类型 */
    private int classifyType;

    /* 分组内的安装包 */
    private List<PkgInfo> pkgInfos;

    /* 分组总大小(字节) */
    private long size;

    public int getClassifyType() {
        return classifyType;
    }

    public void setClassifyType(int classifyType) {
        this.classifyType = classifyType;
    }

    public List<PkgInfo> getPkgInfos() {
        return pkgInfos;
    }

    public void setPkgInfos(List<PkgInfo> pkgInfos) {
        this.pkgInfos = pkgInfos;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
