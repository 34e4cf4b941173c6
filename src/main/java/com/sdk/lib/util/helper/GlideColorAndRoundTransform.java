/*
 * A Glide bitmap transformation that centre-crops the image, fills a rounded rectangle with a
 * colour and draws the image clipped to the same shape over it. Colour and radius are its only
 * parameters, and equals, hashCode and the disk-cache key all include both, so differently
 * configured instances cache separately.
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
 * 居中裁剪后铺在 color 底色上（图片透明的地方显示底色），四个角切成圆角，radius 单位为 px
 */
public class GlideColorAndRoundTransform extends BitmapTransformation {

    private static final String ID = "com.sdk.lib.util.helper.GlideColorAndRoundTransform";

    private final int color;
    private final int radius;

    public GlideColorAndRoundTransform(int color, int radius) {
        this.color = color;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Needed so the corners outside the rounded shape stay transparent.
        result.setHasAlpha(true);

        RectF rect = new RectF(0, 0, width, height);
        Canvas canvas = new Canvas(result);
        Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(color);
        // The colour goes down first so that transparent pixels of the image show it; the shader
        // then paints the same-sized cropped bitmap inside the same rounded rectangle.
        canvas.drawRoundRect(rect, radius, radius, colorPaint);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, imagePaint);
        // Detaches the canvas from the result before it is handed back to Glide.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideColorAndRoundTransform) {
            GlideColorAndRoundTransform other = (GlideColorAndRoundTransform) o;
            return other.color == color && other.radius == radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + color) * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // Colour and radius go in as two big-endian ints, so radius 12 and radius 13 give
        // different cache keys.
        messageDigest.update(ByteBuffer.allocate(8).putInt(color).putInt(radius).array());
    }
}
