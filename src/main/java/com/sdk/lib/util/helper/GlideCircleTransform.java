/*
 * A Glide bitmap transformation that crops an image to a centred circle through Glide's
 * circleCrop; with no parameters, all instances are equal.
 */
package com.sdk.lib.util.helper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 居中裁剪成圆形
 */
public class GlideCircleTransform extends BitmapTransformation {

    private static final String ID = "com.sdk.lib.util.helper.GlideCircleTransform";

    public GlideCircleTransform() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        // hashCode and the disk-cache key both come only from the fixed ID, so any instance reuses
        // results cached by another.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
