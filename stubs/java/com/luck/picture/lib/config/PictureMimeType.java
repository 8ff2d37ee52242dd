// Stand-in for the PictureSelector library: the media type chooser (only images exist here).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
