// Settings of the stand-in devices (plain stand-in for a device): the picture every camera stand-in takes and the folder the gallery lists.
package stubs.device;

import android.os.Environment;

import java.io.File;

public class DeviceSettings {
    /** Picture every camera stand-in "takes"; from System property stubs.camera.image, may be null. */
    public static File cameraImage = fileOf(System.getProperty("stubs.camera.image"));

    /** Folder whose image files the gallery stand-in lists; System property stubs.gallery.dir, else public Pictures. */
    public static File galleryDir = System.getProperty("stubs.gallery.dir") != null
            ? new File(System.getProperty("stubs.gallery.dir"))
            : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    private static File fileOf(String path) {
        return path == null || path.isEmpty() ? null : new File(path);
    }
}
