package com.velbera.qngj;

import static org.junit.Assert.*;

import android.widget.ProgressBar;

import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.HomeActivity;

import org.junit.Test;

import java.io.File;

/** Version check on a later launch: a newer server version offers the update and downloads it; an equal one shows nothing. */
public class UpdateTest extends AppTest {

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        SpUtil.put("is_first_launcher", true);
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor("update dialog", () -> texts(home).contains("发现新版本"));
        assertTrue(texts(home).containsAll(java.util.List.of("1.1.0", "1. 新增电子身份证(EID)绑定\n2. 优化蓝牙开锁速度\n3. 修复已知问题")));
        tap(home, "立即更新");
        ProgressBar bar = home.findViewById(R.id.pb_update_progress);
        File apk = new File(home.getExternalFilesDir("apk"), "app.apk");
        int size = UpdateTest.class.getResourceAsStream("/app.apk").readAllBytes().length;
        waitFor("download", () -> bar.getProgress() == 100 && apk.length() == size);
        tap(home, "以后再说");

        server.version = "1.0.0";
        HomeActivity same = launch(HomeActivity.class, null);
        long end = System.currentTimeMillis() + 1500;
        waitFor("the check's answer", () -> System.currentTimeMillis() > end);
        assertFalse(texts(same).contains("发现新版本"));
    }
}
