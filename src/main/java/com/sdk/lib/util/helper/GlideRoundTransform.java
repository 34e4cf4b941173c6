/*
 * Center-crops the bitmap to the requested size and then rounds all four corners with Glide's
 * TransformationUtils, both steps taking bitmaps from the same pool. Cache identity comes from ID
 * plus radius in equals, hashCode and updateDiskCacheKey, so those three must change together.
 */
package com.sdk.lib.util.helper;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 居中裁剪后四个角都切成圆角，radius 单位为 px
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.sdk.lib.util.helper.GlideRoundTransform";

    private final int radius;

    public GlideRoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The cropped bitmap is rounded, not toTransform, so the radius in px applies to the
        // output size rather than the source size.
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Same formula as the top-only transform, but equals also checks the class, so equal radii
        // of the two transforms never count as the same transformation.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
