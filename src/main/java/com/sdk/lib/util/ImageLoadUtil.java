/*
 * Loads images into views through Glide, using one lazily created instance that keeps the
 * application context. Each load method builds a new RequestOptions. Most use center crop at
 * normal priority, and some add a circle or rounded-corner transform from the helper package, a
 * placeholder, or full disk caching. The method then runs
 * Glide.with(context).load(source).apply(options).into(target). The first getInstance call fixes
 * the context for the rest of the process. The two synchronous loaders block on Glide's future,
 * and loadBackground sets a view's background through a ViewTarget instead of an ImageView.
 */
package com.sdk.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sdk.lib.util.helper.GlideCircleTransform;
import com.sdk.lib.util.helper.GlideColorAndRoundTransform;
import com.sdk.lib.util.helper.GlideRoundTopTransform;
import com.sdk.lib.util.helper.GlideRoundTransform;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoadUtil {
    /**
     * Set once by the first getInstance call and never replaced afterwards.
     */
    private static ImageLoadUtil imageHelper;
    /**
     * Application context from the first caller, so the shared instance never holds an Activity.
     * Glide.with on it ties those requests to the application's lifecycle rather than to a screen.
     */
    private Context mContext;
    public String TAG = "ImageLoadUtil";

    private ImageLoadUtil() {
    }

    private ImageLoadUtil(Context context) {
        try {
            // If context is null this throws a NullPointerException, which is caught, leaving
            // mContext null for every later load.
            mContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Double-checked creation: the lock is taken only while no instance exists. The context passed
     * on any later call is ignored.
     */
    public static ImageLoadUtil getInstance(Context context) {
        if (imageHelper == null) {
            synchronized (ImageLoadUtil.class) {
                if (imageHelper == null) {
                    imageHelper = new ImageLoadUtil(context);
                }
            }
        }
        return imageHelper;
    }

    /**
     * Plain load with center crop and no shape transform; any exception thrown while building or
     * starting the request is printed and swallowed.
     */
    public void loadImage(String url, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL);
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as loadImage but the circle transform clips the decoded bitmap to a circle.
     */
    public void loadImageOval(String url, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new GlideCircleTransform());//圆形
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The radius goes straight to GlideRoundTransform, which rounds all four corners.
     */
    public void loadImageRound(String url, ImageView imageView, int radius) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new GlideRoundTransform(radius));
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageColorAndRound(String url, ImageView imageView,int color, int radius) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new GlideColorAndRoundTransform(color, radius));
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rounded load, but the source is a Drawable the caller already holds rather than a URL.
     */
    public void loadImageRound(Drawable drawable, ImageView imageView, int radius) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .transform(new GlideRoundTransform(radius));
            Glide.with(mContext)
                    .load(drawable)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The placeholder resource is shown in the view until the rounded image is ready.
     */
    public void loadImageRound(String url, ImageView imageView, int defImageResId, int radius) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .placeholder(defImageResId)
                    .transform(new GlideRoundTransform(radius));//圆角
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 只有上面两角是圆角
     */
    public void loadImageRoundTop(String url, ImageView imageView, int radius) {
        // Unlike the other loaders there is no centerCrop here, so only the top-corner transform
        // shapes the result.
        try {
            RequestOptions options = new RequestOptions()
                    .priority(Priority.NORMAL)
                    .transform(new GlideRoundTopTransform(radius));
            Glide.with(mContext)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a resource id. DiskCacheStrategy.ALL caches both the decoded source and the
     * transformed result on disk.
     */
    public void loadLocalImage(int defImageResId, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .load(defImageResId)
                    .apply(options)
                    .into(imageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resource-id version of loadImageRound, with full disk caching.
     */
    public void loadLocalImageRound(int defImageResId, ImageView imageView, int radius) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideRoundTransform(radius));
            Glide.with(mContext)
                    .load(defImageResId)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resource-id version of loadImageOval, with full disk caching.
     */
    public void loadLocalImageOval(int defImageResId, ImageView imageView) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform());
            Glide.with(mContext)
                    .load(defImageResId)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadLocalGifImage(int defImageResId, ImageView imageView) {
    }

    /**
     * Treats the string as a file path and loads only if the file exists; otherwise the call does
     * nothing. There is no try/catch here, so Glide exceptions reach the caller.
     */
    public void loadLocalImage(String url, ImageView imageView) {
        File file = new File(url);
        if (file.exists()) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext)
                    .load(file)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Blocks the calling thread until Glide returns a bitmap at its source size. Glide refuses
     * get() on the main thread, and that IllegalArgumentException is not caught here. Returns null
     * after an interrupt or a failed load.
     */
    public Bitmap loadImageSync(Context context, String url) {
        try {
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The third and fourth arguments go to override as the target width and height. For example,
     * passing 200 and 100 requests a 200x100 center-cropped bitmap.
     */
    public Bitmap loadImageSync(Context context, String url, int defImageResId, int defImageResId1) {
        try {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .priority(Priority.NORMAL)
                    .override(defImageResId, defImageResId1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            return Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置背景
     */
    public void loadBackground(Context context, int resId, final View view) {
        // dontAnimate makes the drawable appear at once, with no cross-fade.
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A custom ViewTarget is needed because a background is not an ImageView source. Glide
        // hands the decoded drawable to onResourceReady instead.
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(new ViewTarget<View, Drawable>(view) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Runs when the load succeeds; the view captured from the parameter
                        // receives the drawable as its background.
                        view.setBackground(resource);
                    }
                });
    }

    /**
     * URL variant of loadBackground that uses the stored application context instead of a
     * caller-supplied one.
     */
    public void loadBackground(String url, final View view) {
        RequestOptions options = new RequestOptions().dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext)
                .load(url)
                .apply(options)
                .into(new ViewTarget<View, Drawable>(view) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }
                });
    }

    public void clear(ImageView imageview){
        // Cancels any pending Glide request for this view and releases what it holds.
        Glide.with(mContext).clear(imageview);
    }

    public void pause() {
    }

    public void resume() {
    }
}
