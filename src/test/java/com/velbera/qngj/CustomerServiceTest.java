/*
 * Sends a customer-service message from home and checks what the backend stored. A temp gallery of
 * ten copies of one PNG feeds the stub picture picker, and the picker's result is handed back to
 * the form the way Android would deliver it. Before anything is stored, the form refuses an empty
 * description and a missing type. A second test shows an account with no houses being told so,
 * with submit disabled.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.CustomerServiceActivity;
import com.velbera.qngj.ui.activity.HomeActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import stubs.backend.BackendServer;
import stubs.device.DeviceSettings;

/** Customer service from home: house, type, text, gallery images, submit; empty text and missing type refused. */
public class CustomerServiceTest extends AppTest {
    @Test
    public void messageIsStoredWithWhatWasSent() throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        byte[] png = getClass().getResourceAsStream("/face_lisi.png").readAllBytes();
        // Ten images are one more than the nine the form keeps, so the cap is exercised.
        for (int i = 0; i < 10; i++) Files.write(new File(dir, "p" + i + ".png").toPath(), png);
        DeviceSettings.galleryDir = dir;
        SpUtil.put("is_first_launcher", true);
        loginAs("13800000001");
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.kefu_ll).performClick();
        CustomerServiceActivity cs = next(CustomerServiceActivity.class);
        waitFor("houses", () -> texts(cs).contains("西湖畔·湖景大床房"));

        tap(cs, "提交");
        toast("问题描述不能为空!");
        ((EditText) cs.findViewById(R.id.details_edit)).setText("空调不制冷");
        // "空调不制冷" has five characters, so the counter reads 5/200.
        assertTrue(texts(cs).contains("5/200"));
        tap(cs, "提交");
        toast("请选择问题类型!");
        // Neither refused submit reached the backend.
        assertTrue(server.messages().isEmpty());

        ((View) withText(cs.getWindow().getDecorView(), "空调").getParent()).performClick();
        tap(cs, "西湖畔·湖景大床房");
        // Tapping a second house replaces the first, so the stored message carries H002.
        tap(cs, "外滩·江景双床房");
        RecyclerView grid = cs.findViewById(R.id.img_recyclerView);
        // With no image chosen, the first grid cell is the add button that opens the picker.
        grid.getChildAt(0).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(cs).getNextStartedActivityForResult();
        PictureSelectorActivity picker = launch(PictureSelectorActivity.class, asked.intent);
        // All ten are ticked; the form keeps nine and drops its add cell, so the grid shows
        // exactly nine children.
        for (int i = 0; i < 10; i++) picker.getWindow().getDecorView().findViewWithTag("item" + i).performClick();
        picker.getWindow().getDecorView().findViewWithTag("confirm").performClick();
        shadowOf(cs).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("9 images, no add button", () -> grid.getAdapter().getItemCount() == 9 && grid.getChildCount() == 9);

        tap(cs, "提交");
        toast("提交成功");
        BackendServer.Message m = server.messages().get(0);
        // openid is the mobile id the server gave the logged-in account.
        assertEquals(Arrays.asList("空调不制冷", "空调", "H002", server.mobileIdOf("13800000001")), Arrays.asList(m.text, m.type, m.houseId, m.openid));
        assertEquals(9, m.images.size());
        // The ninth stored image equals the source bytes, so the upload leaves the file unchanged.
        assertArrayEquals(png, m.images.get(8));
    }

    @Test
    public void accountWithoutHousesIsTold() {
        loginAs("13800000002");
        CustomerServiceActivity cs = launch(CustomerServiceActivity.class, null);
        // The toast and the empty-state text use different wording, and both are checked as shown.
        toast("暂无可反馈的房间");
        assertTrue(texts(cs).contains("暂无可报修的房间"));
        assertFalse(cs.findViewById(R.id.commit_btn).isEnabled());
    }
}
