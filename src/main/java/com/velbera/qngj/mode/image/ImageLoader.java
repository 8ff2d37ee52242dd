/*
 * Static entry point that returns Glide's RequestManager for a Context. The class cannot be
 * instantiated, and callers chain load and into on the result.
 */
package com.velbera.qngj.mode.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for loading images into views (Glide underneath).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
