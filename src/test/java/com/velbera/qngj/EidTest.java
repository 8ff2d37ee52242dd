/*
 * Covers the electronic ID flow reached from the home me tab, against the fake backend and stub
 * devices. openIdCard logs in, waits for the me tab to store the phone, and relaunches the
 * identity page under a controller so tests can pause and resume it. passIdentity fills the form
 * and arrives at FaceCheckActivity. capture runs a picture through the stub front camera and
 * returns its result to that page. settle is called after each request and waits until the loading
 * dialog has closed. Native graphics mode gives real bitmaps, which the QR round trip needs.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.velbera.qngj.mode.net.RetrofitClient;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.*;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubs.device.DeviceSettings;

/** EID: identity check, face verification and binding; the bound page, PIN change, identity QR code and scanner; AddPhoneActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EidTest extends AppTest {
    /**
     * CARD is registered under 张三: with 李四 it fails the name check, and the bound account shows 李四
     * with a different card.
     */
    static final String UNBOUND_PHONE = "13800000001", BOUND_PHONE = "13800000002", CARD = "110101199003071233";

    @Test
    public void unboundUserBindsEid() throws Exception {
        ActivityController<IdCardActivity> page = openIdCard(UNBOUND_PHONE);
        FaceCheckActivity face = passIdentity(page.get(), "张三");
        capture(face, "face_zhangsan.png");
        // Four digits are refused; the same dialog then takes six.
        type(face, R.id.pin_et, "1357");
        tap(face, "确定");
        assertEquals("PIN码为6位数字", toast()); // the dialog stays for another try
        type(face, R.id.pin_et, "135790");
        tap(face, "确定");
        settle();
        assertEquals("添加成功", toast());
        assertTrue(face.isFinishing());
        // The server keeps the PIN that binding chose.
        assertEquals("135790", server.eidPin(UNBOUND_PHONE));
        // Resuming reloads the page, which now shows the bound, masked identity instead of the
        // form.
        page.pause().resume();
        settle();
        assertTrue(texts(page.get()).containsAll(List.of("已完成电子身份证认证", "138****0001", "张*", "110101*********233", "使用电子身份证")));
    }

    @Test
    public void identityAndFaceChecksRefuse() throws Exception {
        IdCardActivity page = openIdCard(UNBOUND_PHONE).get();
        // Next stays disabled until both name and card are filled.
        assertFalse(page.findViewById(R.id.next_btn).isEnabled());
        type(page, R.id.name_et, "张三");
        assertFalse(page.findViewById(R.id.next_btn).isEnabled());
        type(page, R.id.id_card_et, CARD);
        tap(page, "下一步");
        assertEquals("请勾选用户协议", toast());
        tap(page, "我已阅读并同意《用户服务协议》及《隐私政策》");
        // Seventeen digits, one short of a full card number.
        type(page, R.id.id_card_et, "11010119900307123");
        tap(page, "下一步");
        assertEquals("身份证号码格式不正确", toast());
        type(page, R.id.id_card_et, CARD);
        type(page, R.id.name_et, "李四");
        tap(page, "下一步");
        settle();
        assertEquals("姓名与证件号码不一致", toast());
        // A name mismatch starts nothing, so the face page is never opened.
        assertNull(shadowOf(page).getNextStartedActivity());
        FaceCheckActivity face = passIdentity(page, "张三");
        capture(face, "face_lisi.png");
        // 李四's face against 张三's card is refused, and no PIN field appears.
        assertEquals("系统判断不是同一人", toast());
        assertNull(face.findViewById(R.id.pin_et));
        assertNull(server.eidPin(UNBOUND_PHONE));
        server.stop(); // no network: the loading dialog still closes
        capture(face, "face_zhangsan.png");
        assertEquals("网络请求失败", toast());
    }

    @Test
    public void boundUserChangesPinShowsCodeAndScans() throws Exception {
        IdCardActivity page = openIdCard(BOUND_PHONE).get();
        assertTrue(texts(page).containsAll(List.of("138****0002", "李*", "310104*********562", "使用电子身份证")));
        assertFalse(texts(page).contains("下一步"));
        // 111111 is not the bound account's PIN, and 246810 is, so only the second try passes.
        tap(page, "设置PIN码 ›");
        SetPinActivity pin = next(SetPinActivity.class);
        type(pin, R.id.old_pin_et, "111111");
        type(pin, R.id.new_pin_et, "135790");
        tap(pin, "确定");
        settle();
        assertEquals("原PIN码错误", toast());
        type(pin, R.id.old_pin_et, "246810");
        tap(pin, "确定");
        settle();
        assertTrue(pin.isFinishing());
        assertEquals("135790", server.eidPin(BOUND_PHONE));

        tap(page, "设置PIN码 ›");
        pin = next(SetPinActivity.class);
        // The SMS route replaces the old PIN with a code, read straight from the server's last
        // sent SMS.
        tap(pin, "短信验证码修改");
        tap(pin, "获取验证码");
        settle();
        type(pin, R.id.code_et, server.lastSmsCode(BOUND_PHONE));
        type(pin, R.id.new_pin_et, "224466");
        tap(pin, "确定");
        settle();
        assertEquals("修改成功", toast());
        assertEquals("224466", server.eidPin(BOUND_PHONE));

        // the account has a head image (set as the me page does)
        RetrofitClient.client().mobileUpdateHeadImg(server.mobileIdOf(BOUND_PHONE), Base64.encodeToString(Files.readAllBytes(res("face_lisi.png").toPath()), Base64.DEFAULT)).execute();
        tap(page, "使用电子身份证");
        ScanAuthActivity scan = next(ScanAuthActivity.class);
        scan.findViewById(R.id.qr_code_rd).performClick();
        QRCodeActivity qr = next(QRCodeActivity.class);
        assertTrue(texts(qr).containsAll(List.of("李*", "310104*********562")));
        // The head image loads asynchronously, so this waits until the view holds a real bitmap.
        waitFor("head image", () -> ((ImageView) qr.findViewById(R.id.head_iv)).getDrawable() instanceof BitmapDrawable);
        // the scanner reads the code the page shows
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap();
        DeviceSettings.cameraImage = File.createTempFile("code", ".png");
        // The QR bitmap the page drew is written as PNG to the file the stub camera returns, so
        // the scanner decodes what the page displayed.
        try (FileOutputStream out = new FileOutputStream(DeviceSettings.cameraImage)) { code.compress(Bitmap.CompressFormat.PNG, 100, out); }
        // Camera permission is granted first, or the scanner would not open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan.findViewById(R.id.scan_one_scan_rd).performClick();
        CaptureActivity capture = next(CaptureActivity.class);
        // The scanner's result must equal this fixed string exactly.
        assertEquals("12a3sd1a321xzc32112a3sd1a321xzc32112a3sd1a321xzc321",
                shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.CODED_CONTENT));
    }

    @Test
    public void addPhoneChecksAndOpensFaceCheck() {
        AddPhoneActivity add = launch(AddPhoneActivity.class, null);
        tap(add, "获取验证码");
        // An empty phone is refused before any code is requested.
        assertEquals("手机号不能为空!", toast());
        type(add, R.id.phone_et, UNBOUND_PHONE);
        tap(add, "获取验证码");
        assertEquals("发送验证码", toast());
        // Complete stays disabled until a code is typed.
        assertFalse(add.findViewById(R.id.complete_btn).isEnabled());
        type(add, R.id.code_et, "1234");
        tap(add, "完成");
        assertEquals("添加手机号成功,去人脸检测", toast());
        // Completing opens FaceCheckActivity, seen as the next intent started.
        assertEquals(FaceCheckActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged in, the me tab (which stores user_phone from mobileInfo) opens the identity page. */
    private ActivityController<IdCardActivity> openIdCard(String phone) {
        loginAs(phone);
        // Sets the same first-launch flag as the other home tests before HomeActivity opens.
        SpUtil.put("is_first_launcher", true);
        Activity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.home_me).performClick();
        // The me tab saves user_phone after its mobileInfo answer; opening the identity page
        // sooner would miss the phone.
        waitFor("mobileInfo", () -> phone.equals(SpUtil.getString("user_phone")));
        home.findViewById(R.id.id_card_ll).performClick();
        // The intent home started is taken from the application's record and rebuilt under a
        // controller, so callers can pause and resume the page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IdCardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<IdCardActivity> page = Robolectric.buildActivity(IdCardActivity.class, intent).setup();
        settle();
        return page;
    }

    /** Enters the name and the registered card, ticks the agreement and passes eid_identity. */
    private FaceCheckActivity passIdentity(IdCardActivity page, String name) {
        type(page, R.id.name_et, name);
        type(page, R.id.id_card_et, CARD);
        // The agreement is a toggle, so it is tapped only while unchecked; tapping again would
        // clear it.
        if (!((android.widget.CheckBox) page.findViewById(R.id.check_box_user_protocol)).isChecked())
            tap(page, "我已阅读并同意《用户服务协议》及《隐私政策》");
        tap(page, "下一步");
        settle();
        FaceCheckActivity face = next(FaceCheckActivity.class);
        // The face page shows the name that passed the identity check.
        assertTrue(texts(face).contains(name));
        return face;
    }

    /** The front camera takes the picture; the capture screen's result goes back to FaceCheckActivity. */
    private void capture(FaceCheckActivity face, String picture) throws Exception {
        DeviceSettings.cameraImage = res(picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(face, "开始人脸识别");
        // The page starts the capture screen for a result; that intent launches the screen, and
        // once it finishes, its result code and intent go back to the page.
        Intent intent = shadowOf(face).getNextStartedActivityForResult().intent;
        Activity camera = launch(PersonFaceCheckActivity.class, intent);
        waitFor("face capture", camera::isFinishing);
        shadowOf(face).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        settle();
    }

    private File res(String name) throws Exception {
        // A temp copy of the resource; the suffix keeps the original name, so the file ends in
        // .png.
        File file = File.createTempFile("res", name);
        Files.copy(getClass().getResourceAsStream("/" + name), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the loading dialog of a request is gone. */
    private static void settle() {
        // No dialog yet counts as settled, as does one that has closed.
        waitFor("answer", () -> { Dialog d = ShadowDialog.getLatestDialog(); return d == null || !d.isShowing(); });
    }
}
