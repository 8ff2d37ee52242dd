// Stand-in for the PictureSelector library: selection modes and the keys the picker's Intent carries.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int TYPE_IMAGE = 1;
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
