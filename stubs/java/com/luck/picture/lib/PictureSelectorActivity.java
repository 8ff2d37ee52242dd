// Stand-in for the PictureSelector library: the picker screen (built in code) listing the images of DeviceSettings.galleryDir; its camera copies DeviceSettings.cameraImage.
package com.luck.picture.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.device.DeviceSettings;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_CAMERA = "picker_open_camera", EXTRA_MODE = "picker_mode", EXTRA_COMPRESS = "picker_compress",
            EXTRA_SHOW_CAMERA = "picker_show_camera", EXTRA_PREVIEW = "picker_preview", EXTRA_MIN_COMPRESS_KB = "picker_min_kb",
            EXTRA_SYNC = "picker_sync", EXTRA_SELECTED = "picker_selected", EXTRA_MAX = "picker_max";

    /** Handed over by PictureSelectionModel.imageEngine (an engine cannot travel in an Intent). */
    public static ImageEngine imageEngine;

    private final List<LocalMedia> items = new ArrayList<>();
    private final List<LocalMedia> selected = new ArrayList<>();
    private int mode, max, minKb;
    private boolean compress, preview, sync;
    private LinearLayout listLayout;
    private TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        mode = in.getIntExtra(EXTRA_MODE, PictureConfig.MULTIPLE);
        max = mode == PictureConfig.SINGLE ? 1 : in.getIntExtra(EXTRA_MAX, 9);
        compress = in.getBooleanExtra(EXTRA_COMPRESS, false);
        preview = in.getBooleanExtra(EXTRA_PREVIEW, true);
        sync = in.getBooleanExtra(EXTRA_SYNC, true);
        minKb = in.getIntExtra(EXTRA_MIN_COMPRESS_KB, 100);
        // PictureSelector's openCamera launches the system camera app; this stub opens no camera
        // screen and returns the copied picture at once.
        if (in.getBooleanExtra(EXTRA_CAMERA, false)) {
            LocalMedia photo = takePhoto();
            if (photo == null) {
                Toast.makeText(this, "相机无法拍照", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            } else {
                selected.add(photo);
                deliver();
            }
            return;
        }
        buildScreen(in.getBooleanExtra(EXTRA_SHOW_CAMERA, true));
        List<LocalMedia> pre = in.getParcelableArrayListExtra(EXTRA_SELECTED);
        if (pre != null) selected.addAll(pre);
        loadGallery();
        render();
    }

    private void buildScreen(boolean showCamera) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button cancel = button("取消", "cancel");
        cancel.setOnClickListener(v -> { setResult(RESULT_CANCELED); finish(); });
        countTv = new TextView(this);
        countTv.setTag("count");
        Button confirm = button("确定", "confirm");
        confirm.setOnClickListener(v -> {
            if (selected.isEmpty()) Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            else deliver();
        });
        bar.addView(cancel);
        bar.addView(countTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);
        if (showCamera) {
            Button camera = button("拍照", "camera");
            camera.setOnClickListener(v -> onCameraClick());
            root.addView(camera);
        }
        ScrollView scroll = new ScrollView(this);
        listLayout = new LinearLayout(this);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Button button(String text, String tag) {
        Button b = new Button(this);
        b.setText(text);
        b.setTag(tag);
        return b;
    }

    /** Selected media not in the folder (e.g. earlier camera shots) first, then the folder's images, newest first. */
    private void loadGallery() {
        File dir = DeviceSettings.galleryDir;
        File[] files = dir == null ? null : dir.listFiles((d, name) -> name.toLowerCase().matches(".*\\.(jpg|jpeg|png|webp)$"));
        List<File> list = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        list.sort((a, b) -> a.lastModified() != b.lastModified() ? Long.compare(b.lastModified(), a.lastModified()) : a.getName().compareTo(b.getName()));
        for (LocalMedia m : selected) {
            boolean inDir = false;
            for (File f : list) inDir |= f.getAbsolutePath().equals(m.getRealPath());
            if (!inDir) items.add(m);
        }
        for (File f : list) {
            LocalMedia m = findSelected(f.getAbsolutePath());
            items.add(m != null ? m : new LocalMedia(f.getAbsolutePath()));
        }
    }

    private LocalMedia findSelected(String realPath) {
        for (LocalMedia m : selected) if (realPath.equals(m.getRealPath())) return m;
        return null;
    }

    /** One row per image, tagged "item0", "item1", ...; tapping a row ticks it (single mode: returns it). */
    private void render() {
        listLayout.removeAllViews();
        if (items.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有图片");
            listLayout.addView(empty);
        }
        for (int i = 0; i < items.size(); i++) {
            LocalMedia m = items.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setTag("item" + i);
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(iv, new LinearLayout.LayoutParams(160, 160));
            if (imageEngine != null) imageEngine.loadImage(this, m.getPath(), iv);
            TextView name = new TextView(this);
            name.setText(new File(m.getRealPath()).getName());
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox tick = new CheckBox(this);
            tick.setClickable(false);
            tick.setFocusable(false);
            tick.setChecked(selected.contains(m));
            row.addView(tick);
            row.setOnClickListener(v -> toggle(m));
            if (preview) row.setOnLongClickListener(v -> { showPreview(m); return true; });
            listLayout.addView(row);
        }
        countTv.setText(mode == PictureConfig.SINGLE ? "选择图片" : "已选 " + selected.size() + "/" + max);
    }

    private void toggle(LocalMedia m) {
        if (mode == PictureConfig.SINGLE) {
            selected.clear();
            selected.add(m);
            deliver();
            return;
        }
        if (selected.contains(m)) {
            selected.remove(m);
        } else if (selected.size() >= max) {
            Toast.makeText(this, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(m);
        }
        render();
    }

    private void showPreview(LocalMedia m) {
        ImageView big = new ImageView(this);
        big.setTag("preview");
        if (imageEngine != null) imageEngine.loadImage(this, m.getPath(), big);
        new AlertDialog.Builder(this).setView(big).setPositiveButton("关闭", null).show();
    }

    private void onCameraClick() {
        LocalMedia photo = takePhoto();
        if (photo == null) {
            Toast.makeText(this, "相机无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        items.add(0, photo);
        if (mode == PictureConfig.SINGLE) {
            toggle(photo);
            return;
        }
        if (selected.size() < max) selected.add(photo);
        render();
    }

    /** The stand-in camera: copies DeviceSettings.cameraImage into the app's files; null when there is no picture. */
    private LocalMedia takePhoto() {
        File src = DeviceSettings.cameraImage;
        if (src == null || !src.isFile()) return null;
        File dir = getExternalFilesDir("Pictures");
        if (dir == null) dir = getCacheDir();
        String name = src.getName();
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + name.substring(Math.max(0, name.lastIndexOf('.'))));
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (Exception e) {
            return null;
        }
        return new LocalMedia(out.getAbsolutePath());
    }

    /** Compresses (when asked) and returns the selection with RESULT_OK. */
    private void deliver() {
        final ArrayList<LocalMedia> result = new ArrayList<>(selected);
        Runnable done = () -> {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
            finish();
        };
        if (!compress) {
            done.run();
        } else if (sync) {
            compressAll(result);
            done.run();
        } else {
            new Thread(() -> { compressAll(result); runOnUiThread(done); }).start();
        }
    }

    private void compressAll(List<LocalMedia> list) {
        for (LocalMedia m : list) {
            File src = new File(m.getRealPath());
            if (!m.getCompressPath().equals(m.getRealPath()) || src.length() <= minKb * 1024L) continue;
            File out = compressFile(src);
            if (out != null) m.setCompressPath(out.getAbsolutePath());
        }
    }

    /** Halves the size until the longer side is at most 1600 px and writes a quality-80 JPEG into the cache. */
    private File compressFile(File src) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > 1600) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        if (bitmap == null) return null;
        File dir = new File(getCacheDir(), "picture_compress");
        dir.mkdirs();
        File out = new File(dir, "CMP_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
