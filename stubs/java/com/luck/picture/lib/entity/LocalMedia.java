// Stand-in for the PictureSelector library: one picked image file (Parcelable so it travels in an Intent).
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMedia implements Parcelable {
    private String path;
    private String realPath;
    private String compressPath;
    private String androidQToPath;

    public LocalMedia(String path) {
        this.path = path;
        this.realPath = path;
        this.compressPath = path;
        this.androidQToPath = path;
    }

    public String getPath() { return path; }
    public String getRealPath() { return realPath; }
    public String getCompressPath() { return compressPath; }
    public String getAndroidQToPath() { return androidQToPath; }

    /** Set by the picker once the file was compressed into compressPath (readable on Android Q too). */
    public void setCompressPath(String compressPath) {
        // In this stub, setting the compress path also overwrites androidQToPath; in
        // PictureSelector's LocalMedia each setter changes only its own field.
        this.compressPath = compressPath;
        this.androidQToPath = compressPath;
    }

    protected LocalMedia(Parcel in) {
        path = in.readString();
        realPath = in.readString();
        compressPath = in.readString();
        androidQToPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(realPath);
        dest.writeString(compressPath);
        dest.writeString(androidQToPath);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override public LocalMedia createFromParcel(Parcel in) { return new LocalMedia(in); }
        @Override public LocalMedia[] newArray(int size) { return new LocalMedia[size]; }
    };
}
