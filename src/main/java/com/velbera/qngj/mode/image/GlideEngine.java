/*
 * Adapter that gives the picture selector's ImageEngine a Glide load. loadImage binds the URL to
 * the view with Glide's defaults, and createGlideEngine hands out one shared instance, created on
 * first call.
 */
package com.velbera.qngj.mode.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Picture selector image loading done by Glide.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static ImageEngine createGlideEngine() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
