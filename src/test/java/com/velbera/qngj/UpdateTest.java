/*
 * Launches home as a later launch and expects the version dialog for server version 1.1.0 with its
 * release notes, then taps update and waits until the progress bar reaches 100 and the saved apk
 * has the same size as the test resource. After the dialog is dismissed, home is launched again
 * with versions 1.0.0 and 0.9.99 and no dialog may appear.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;

import android.widget.ProgressBar;

import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.HomeActivity;

import org.junit.Test;

import java.io.File;
import java.util.Locale;

/** Version check on a later launch: a newer server version offers the update and downloads it; an equal or older one shows nothing. */
public class UpdateTest extends AppTest {

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        SpUtil.put("is_first_launcher", true);
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor("update dialog", () -> texts(home).contains("发现新版本"));
        assertTrue(texts(home).containsAll(java.util.List.of("1.1.0", "1. 新增电子身份证(EID)绑定\n2. 优化蓝牙开锁速度\n3. 修复已知问题")));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE); // a locale whose percent text is "50 %"
        try {
            tap(home, "立即更新");
            ProgressBar bar = home.findViewById(R.id.pb_update_progress);
            // The download is expected at apk/app.apk in the app's external files folder.
            File apk = new File(home.getExternalFilesDir("apk"), "app.apk");
            int size = UpdateTest.class.getResourceAsStream("/app.apk").readAllBytes().length;
            waitFor("download", () -> bar.getProgress() == 100 && apk.length() == size);
        } finally {
            // Restores the default locale even when the download wait fails, so later tests are
            // unaffected.
            Locale.setDefault(locale);
        }
        tap(home, "以后再说");

        for (String older : new String[]{"1.0.0", "0.9.99"}) { // the app is 1.0.0
            server.version = older;
            HomeActivity same = launch(HomeActivity.class, null);
            // The absence of a dialog cannot be awaited, so the test waits a fixed 1.5 s for the
            // check's answer before asserting.
            long end = System.currentTimeMillis() + 1500;
            waitFor("the check's answer", () -> System.currentTimeMillis() > end);
            assertFalse(texts(same).contains("发现新版本"));
        }
    }
}
