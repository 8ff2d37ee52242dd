// Stand-in for the yzq zxing library's scanner (plain stand-in for a device): decodes the QR code in DeviceSettings.cameraImage with zxing core and returns its text as "codedContent".
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import stubs.device.DeviceSettings;

public class CaptureActivity extends Activity {
    public static final String CODED_CONTENT = "codedContent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView resultTv = new TextView(this);
        resultTv.setTag("result");
        resultTv.setText("正在扫描…");
        setContentView(resultTv);
        // Decodes one still picture from DeviceSettings.cameraImage and finishes straight away,
        // whether or not a code is found. The library's scanner instead scans live camera preview
        // frames and stays open until it reads a code or the user leaves.
        String text = scan(DeviceSettings.cameraImage);
        if (text != null) {
            resultTv.setText(text);
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK, new Intent().putExtra(CODED_CONTENT, text));
        } else {
            File picture = DeviceSettings.cameraImage;
            String message = picture == null || !picture.isFile() ? "相机没有图片" : "未发现二维码";
            resultTv.setText(message);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED, new Intent().putExtra("message", message));
        }
        finish();
    }

    /** The text of the QR code in the picture, or null when there is no picture or no code. */
    private static String scan(File picture) {
        if (picture == null || !picture.isFile()) return null;
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getAbsolutePath());
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
