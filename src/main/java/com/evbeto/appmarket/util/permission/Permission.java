/*
 * Immutable result for one permission: either granted, or denied with a flag saying whether a
 * rationale can still be shown. As built by RxPermissions, the two fields are never both true.
 */
package com.evbeto.appmarket.util.permission;

/**
 * 一项权限申请的结果
 */
public class Permission {

    /** 已授予 */
    public final boolean granted;
    /** 被拒绝，但未选"不再询问"，下次还可以说明原因后再申请 */
    public final boolean shouldShowRationale;

    public Permission(boolean granted, boolean shouldShowRationale) {
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
