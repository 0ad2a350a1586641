/*
 * Loads images with Glide through a lazily created single instance. Every public overload goes
 * through the private load, which picks one source: a URI, a file or a drawable resource. The full
 * display method then adds a placeholder, an error image, cache switches and an optional
 * transformation before loading into an ImageView. The SimpleTarget variant instead decodes to a
 * Bitmap and hands it to the target. The overloads differ only in which of these arguments they
 * fix to null, 0 or true.
 */
package com.valvavan.mobile.zyy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valvavan.mobile.zyy.R;

import java.io.File;

public class DisplayImage {

    private DisplayImage() {}

    public static DisplayImage getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Class initialization of this holder creates the instance once, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final DisplayImage instance = new DisplayImage();
    }


    /**
     * Load an image for given URI and display it into ImageView By default will be used cache.
     */
    public void display(Context context, ImageView imageView, final String uri) {
        // Zero drawable ids select the default holder image for both the placeholder and the error
        // image. Both caches stay enabled, and no transformation is applied.
        display(context, imageView, uri, null, 0, 0, 0, true, true, null);
    }

    /**
     * Load an image for given URI and display it into ImageView By default will be used cache.
     */
    public void display(Context context, ImageView imageView, final String uri,
                        @DrawableRes int defDrawableId, @DrawableRes int errorDrawableId) {
        display(context, imageView, uri, null, 0, defDrawableId, errorDrawableId, true, true, null);
    }

    public void display(Context context, ImageView imageView, File file) {
        display(context, imageView, null, file, 0, 0, 0, true, true, null);
    }

    /**
     * Here the int is a drawable resource id. load uses it only because uri and file are passed as
     * null.
     */
    public void display(Context context, ImageView imageView, @DrawableRes int uri) {
        display(context, imageView, null, null, uri, 0, 0, true, true, null);
    }

    public void display(Context context, ImageView imageView, final String uri, boolean isMemoryCache, boolean isDiskCache) {
        display(context, imageView, uri, null, 0, 0, 0, isMemoryCache, isDiskCache, null);
    }

    /**
     * Delivers a Bitmap to target, without a placeholder, an error image or cache settings.
     */
    public void display(Context context, String uri, File file, @DrawableRes int drawableId, SimpleTarget<Bitmap> target) {
        DrawableTypeRequest load = load(context, uri, file, drawableId);
        if (load == null) return;
        load.asBitmap().into(target);
    }

    /**
     * The sources are tried in order: a non-empty uri, then an existing file, then a non-zero
     * drawableId. An empty uri, a missing file and a drawableId of 0 together throw
     * IllegalArgumentException.
     */
    private DrawableTypeRequest load(Context context, String uri, File file, @DrawableRes int drawableId) {
        DrawableTypeRequest load;
        RequestManager rm = Glide.with(context);
        if (rm != null) {
            if (!StringUtils.isEmpty(uri)) {
                load = rm.load(uri);
            } else if (file != null && file.exists()) {
                load = rm.load(file);
            } else if (drawableId != 0) {
                load = rm.load(Integer.valueOf(drawableId));
            } else {
                throw new IllegalArgumentException("You cannot load null address");
            }
        } else {
            // Callers treat a null result as "load nothing" and return.
            return null;
        }
        return load;
    }

    public void display(Context context, ImageView imageView, String uri, File file, @DrawableRes int drawableId,
                        @DrawableRes int defDrawableId, @DrawableRes int errorDrawableId, boolean isMemoryCache, boolean isDiskCache,
                        Transformation bitmapTransformation) {
        DrawableTypeRequest load = load(context, uri, file, drawableId);
        if (load == null) return;
        DrawableRequestBuilder request = null;
        // 0 means no custom image, so the shared default holder drawable is used for the
        // placeholder and the error image.
        if (defDrawableId == 0) {
            load.placeholder(R.drawable.pic_base_default_holder);
        } else {
            load.placeholder(defDrawableId);
        }
        if (errorDrawableId == 0) {
            request = load.error(R.drawable.pic_base_default_holder);
        } else {
            request = load.error(errorDrawableId);
        }
        // Turning off a cache applies only that restriction. When both flags are true, Glide's
        // default caching applies.
        if (!isDiskCache) {
            request.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (!isMemoryCache) {
            request.skipMemoryCache(true);
        }

        if (bitmapTransformation != null) {
            request.transform(bitmapTransformation);
        }
        request.into(imageView);
    }

}
