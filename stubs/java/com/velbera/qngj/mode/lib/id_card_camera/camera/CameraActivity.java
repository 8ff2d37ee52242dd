// Stand-in for the vendored ID-card camera screen (plain stand-in for a device): shows DeviceSettings.cameraImage; 拍照 copies it to a cache file and returns its path with result code 17.
package com.velbera.qngj.mode.lib.id_card_camera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import stubs.device.DeviceSettings;

public class CameraActivity extends Activity {
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(IDCardCamera.TAKE_TYPE, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView hint = new TextView(this);
        hint.setText("请将证件放入框内，对齐后拍照");
        root.addView(hint);
        ImageView preview = new ImageView(this);
        preview.setTag("preview");
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        File picture = DeviceSettings.cameraImage;
        if (picture != null && picture.isFile()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 4;
            preview.setImageBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath(), opts));
        }
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.addView(button("相册", "album", v -> answer(null, 2)));
        bar.addView(button("拍照", "take", v -> takePicture()));
        bar.addView(button("手动输入", "manual", v -> answer(null, 1)));
        root.addView(bar);
        setContentView(root);
    }

    private Button button(String text, String tag, android.view.View.OnClickListener l) {
        Button b = new Button(this);
        b.setText(text);
        b.setTag(tag);
        b.setOnClickListener(l);
        return b;
    }

    private void takePicture() {
        File src = DeviceSettings.cameraImage;
        if (src == null || !src.isFile()) {
            Toast.makeText(this, "相机没有图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String name = src.getName();
        File out = new File(getCacheDir(), "idcard_" + type + "_" + System.currentTimeMillis() + name.substring(Math.max(0, name.lastIndexOf('.'))));
        try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        } catch (Exception e) {
            Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }
        answer(out.getAbsolutePath(), 0);
    }

    /** Finishes with result code 17: the picture path, or "action" 1 (manual entry) / 2 (gallery). */
    private void answer(String path, int action) {
        Intent data = new Intent();
        if (path != null) data.putExtra(IDCardCamera.IMAGE_PATH, path);
        if (action != 0) data.putExtra("action", action);
        setResult(IDCardCamera.RESULT_CODE, data);
        finish();
    }
}
