// Stand-in for the CompressHelper library: decodes an image, scales it down to maxHeight and writes a JPEG at the given quality.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This stub limits only the height, and its Builder has no width setting; the CompressHelper
 * library also bounds the width (its Builder offers setMaxWidth) and scales the image to fit both
 * limits.
 */
public class CompressHelper {
    private final float maxHeight;
    private final int quality;
    private final String destinationDirectoryPath;

    private CompressHelper(Builder b) {
        maxHeight = b.maxHeight;
        quality = b.quality;
        destinationDirectoryPath = b.destinationDirectoryPath != null ? b.destinationDirectoryPath
                : b.context.getCacheDir().getAbsolutePath() + File.separator + "CompressHelper";
    }

    /** The compressed copy ("cmp_" + source name, .jpg) in the destination folder; the source itself when it cannot be decoded. */
    public File compressToFile(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return file;
        int sample = 1;
        while (opts.outHeight / (sample * 2) >= maxHeight) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (decoded == null) return file;
        Bitmap scaled = decoded;
        if (decoded.getHeight() > maxHeight) {
            int w = Math.max(1, Math.round(decoded.getWidth() * maxHeight / decoded.getHeight()));
            scaled = Bitmap.createScaledBitmap(decoded, w, Math.max(1, (int) maxHeight), true);
        }
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File out = new File(dir, "cmp_" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            return file;
        } finally {
            if (scaled != decoded) scaled.recycle();
            decoded.recycle();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private float maxHeight = 960f;
        private int quality = 80;
        private String destinationDirectoryPath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
