/*
 * Center-crops a bitmap to the requested size, then paints it through a shader onto a pooled
 * ARGB_8888 bitmap so that only the top two corners come out rounded. equals, hashCode and
 * updateDiskCacheKey all depend on ID and radius. Two instances with the same radius therefore
 * share Glide's memory and disk cache entries, while different radii get separate ones.
 */
package com.sdk.lib.util.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 居中裁剪后只把上面两个角切成圆角，radius 单位为 px
 */
public class GlideRoundTopTransform extends BitmapTransformation {

    /**
     * Key prefix mixed into hashCode and the disk cache digest; results cached under an older
     * value of this string are no longer found.
     */
    private static final String ID = "com.sdk.lib.util.helper.GlideRoundTopTransform";

    private final int radius;

    public GlideRoundTopTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        // A pooled bitmap can come back with hasAlpha false, and the cut corners have to stay
        // transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        // 整张画成圆角矩形，再把下半部分补成直角
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Repaints from y = min(radius, height) down as a plain rectangle, which squares off the
        // bottom corners. For example, radius 20 on a 100 px high bitmap refills rows 20 to 100,
        // so only the top corners stay rounded. The min keeps the rectangle from inverting when
        // radius is larger than height.
        canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);
        // Detaches the canvas from result before the bitmap is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTopTransform && ((GlideRoundTopTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius goes in as 4 bytes after the ID, so each radius yields its own disk cache
        // key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
