/*
 * Runs the check-in authentication flow end to end against the backend server. open() launches the
 * check-in list, presses a row's button and builds the AuthenticationActivity for that order. The
 * tests cover step one's validation and remembered entries, and document scanning through the
 * ID-card camera and the gallery picker. They also cover the face check's retries and same-person
 * check, plus step three's lock data, time check and WiFi screen. Camera and gallery input come
 * from DeviceSettings fields, which tests point at images copied into a temporary directory, and
 * @After restores them.
 */
package com.velbera.qngj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.velbera.qngj.mode.lib.id_card_camera.camera.CameraActivity;
import com.velbera.qngj.ui.activity.AuthenticationActivity;
import com.velbera.qngj.ui.activity.CheckInActivity;
import com.velbera.qngj.ui.activity.PersonFaceCheckActivity;
import com.velbera.qngj.ui.activity.WifiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.imageio.ImageIO;

import stubs.device.DeviceSettings;

/** Check-in authentication from the check-in list: identity typed or scanned, face check, lock information. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthenticationTest extends AppTest {
    /**
     * camera and gallery copy the DeviceSettings values when the test object is created, before
     * any test changes them, so devices() can put them back.
     */
    File dir, camera = DeviceSettings.cameraImage, gallery = DeviceSettings.galleryDir;

    @Before
    public void user() throws Exception {
        // Every test runs as this phone's account, whose orders fill the check-in list.
        loginAs("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each test gets a fresh temporary directory for the pictures it copies.
        dir = Files.createTempDirectory("auth").toFile();
    }

    @After
    public void devices() {
        DeviceSettings.cameraImage = camera;
        DeviceSettings.galleryDir = gallery;
    }

    @Test
    public void stepOneByTyping() {
        AuthenticationActivity auth = open(0);
        assertEquals("西湖畔·湖景大床房", text(auth, R.id.house_name));
        View next = auth.findViewById(R.id.next_btn);
        // The button is disabled while fields are empty, yet performClick still reaches its
        // handler, which reports the first missing field by toast.
        assertFalse(next.isEnabled());
        next.performClick();
        toast("姓名不能为空");
        type(auth, R.id.username_et, "张三");
        assertFalse(next.isEnabled());
        next.performClick();
        toast("证件号码不能为空");
        type(auth, R.id.number_et, "310104198805124562");
        tap(auth, "下一步");
        // The server rejects this number for this name, so step one stays visible.
        toast("姓名与证件号码不一致");
        assertTrue(shown(auth, R.id.authentication_step_1_layout));
        auth.finish();

        // Reopening the same order shows the values typed before, so they outlive the first
        // activity instance.
        AuthenticationActivity again = open(0);
        assertEquals("张三", text(again, R.id.username_et));
        assertEquals("310104198805124562", text(again, R.id.number_et));
        // A number the server accepts for this name moves the flow to step two.
        type(again, R.id.number_et, "110101199003071233");
        tap(again, "下一步");
        waitFor("step 2", () -> shown(again, R.id.authentication_step_2_layout));
    }

    @Test
    public void documentScanByCameraAndGallery() throws Exception {
        AuthenticationActivity auth = open(0);
        tap(auth, "扫描证件自动识别 ›");
        // card_ll_2 opens the list of document types, which is loaded from the server, so the test
        // waits for a type to appear.
        auth.findViewById(R.id.card_ll_2).performClick();
        waitFor("types from the server", () -> withText(auth.getWindow().getDecorView(), "台湾居民来往大陆通行证") != null);
        // A face picture contains no document, so recognition fails with a toast.
        DeviceSettings.cameraImage = pic("face_zhangsan.png");
        scan(auth, "台湾居民来往大陆通行证", "take");
        toast("未识别到证件信息，请重新拍摄");

        DeviceSettings.cameraImage = pic("doc_zhangsan.png");
        scan(auth, "台湾居民来往大陆通行证", "take");
        waitFor("recognised", () -> withText(auth.getWindow().getDecorView(), "确认无误") != null);
        // The confirmation popup lists the recognised name and number; confirming copies them into
        // step one's fields.
        assertTrue(texts(popup(auth)).containsAll(List.of("张三", "110101199003071233")));
        tap(auth, "确认无误");
        assertTrue(shown(auth, R.id.authentication_step_1_layout));
        assertEquals("张三", text(auth, R.id.username_et));
        assertEquals("110101199003071233", text(auth, R.id.number_et));

        // the gallery is reached from the camera screen
        DeviceSettings.galleryDir = new File(dir, "gallery");
        // dir already exists, so mkdir only needs to create this one level.
        DeviceSettings.galleryDir.mkdir();
        Files.copy(pic("doc_zhangsan.png").toPath(), new File(DeviceSettings.galleryDir, "doc.png").toPath());
        tap(auth, "扫描证件自动识别 ›");
        // The camera's album button makes the authentication screen start the gallery picker,
        // whose chosen picture is then returned to it.
        scan(auth, "居民身份证", "album");
        PictureSelectorActivity picker = next(PictureSelectorActivity.class);
        // item0 is the tag of the first picture, which is the only one copied into the gallery
        // directory.
        picker.getWindow().getDecorView().findViewWithTag("item0").performClick();
        result(auth, picker);
        waitFor("recognised", () -> withText(auth.getWindow().getDecorView(), "信息有误，手动修改") != null);
        tap(auth, "信息有误，手动修改");
        // The manual-edit choice opens the input popup prefilled with the recognised values;
        // emptying either field is rejected and the popup stays shown.
        View input = popup(auth);
        assertEquals("张三", text(input, R.id.username_et));
        assertEquals("110101199003071233", text(input, R.id.number_et));
        type(input, R.id.username_et, "");
        input.findViewById(R.id.next_btn).performClick();
        toast("姓名不能为空");
        type(input, R.id.username_et, "张三");
        type(input, R.id.number_et, "");
        input.findViewById(R.id.next_btn).performClick();
        toast("证件号码不能为空");
        assertTrue(input.isShown());
    }

    @Test
    public void faceCheckRetriesUntilUsableThenSamePersonOpensStepThree() throws Exception {
        AuthenticationActivity auth = open(0);
        tap(auth, "扫描证件自动识别 ›");
        auth.findViewById(R.id.card_ll_2).performClick();
        // Manual input skips recognition and goes straight to the input popup.
        tap(auth, "手动输入证件信息");
        type(popup(auth), R.id.username_et, "张三");
        type(popup(auth), R.id.number_et, "110101199003071233");
        tap(auth, "提交");
        waitFor("step 2", () -> shown(auth, R.id.authentication_step_2_layout));

        File blank = new File(dir, "blank.png");
        // A new BufferedImage is all zero pixels, so this is a plain black 400x400 picture with no
        // face in it.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", blank);
        DeviceSettings.cameraImage = blank;
        tap(auth, "开始人脸识别");
        PersonFaceCheckActivity face = next(PersonFaceCheckActivity.class);
        toast("未检测到人脸");
        DeviceSettings.cameraImage = pic("face_blurred.jpg");
        // The blurred picture is rejected three times, which makes four captures together with the
        // blank one.
        for (int i = 0; i < 3; i++) toast("系统判定为非正常拍摄,请调整后再试");
        // after four pictures it takes no more
        DeviceSettings.cameraImage = pic("face_lisi.png");
        // The face screen must still be open after 6 s, even with a usable picture available,
        // because it takes no more captures.
        pause(6000);
        assertFalse(face.isFinishing());
        // Leaving by the back button finishes the face screen; its result still goes to the
        // authentication screen.
        face.findViewById(R.id.backIv).performClick();
        result(auth, face);

        tap(auth, "开始人脸识别");
        // A new face screen starts again, captures the second picture and finishes by itself.
        PersonFaceCheckActivity other = next(PersonFaceCheckActivity.class);
        waitFor("a usable face", other::isFinishing);
        result(auth, other);
        // The captured face is not the person from step one, so the flow stays on step two.
        toast("系统判断不是同一人");
        assertTrue(shown(auth, R.id.authentication_step_2_layout));

        DeviceSettings.cameraImage = pic("face_zhangsan.png");
        tap(auth, "开始人脸识别");
        PersonFaceCheckActivity again = next(PersonFaceCheckActivity.class);
        waitFor("a usable face", again::isFinishing);
        result(auth, again);
        toast("检测通过");
        assertTrue(shown(auth, R.id.authentication_step_3_layout));
        // A successful face check changes the server's state for order QN1001 to 1.
        assertEquals(1, server.orderState("QN1001"));
        waitFor("lock data", () -> !auth.getTempPwd().isEmpty()); // a V1 lock: no V2 lock information
        pause(1000); // the V2 lock information's (empty) answer too
        assertFalse(auth.isV2());
        assertEquals("f0fc0cd5b12bf5d14b623d3f9b1db8c3", auth.getPwd());
    }

    @Test
    public void faceCaptureStopsWhileTheScreenIsPaused() {
        // The face screen is built alone, then paused and stopped right after setup.
        ActivityController<PersonFaceCheckActivity> face = Robolectric.buildActivity(PersonFaceCheckActivity.class).setup();
        face.pause().stop();
        pause(5000); // past the 4 s capture delay
        // A task count of 0 means no capture is left pending after stop.
        assertEquals(0, face.get().getTaskCount());
    }

    @Test
    public void stepThreeLockInformationPasswordAndWifi() {
        // With the server clock two days behind, row 2's order is before its check-in time; both
        // the password button and the lock icon answer with the same toast.
        server.clockOffsetMillis = -2 * DateUtils.DAY_IN_MILLIS;
        AuthenticationActivity early = open(2);
        assertTrue(shown(early, R.id.authentication_step_3_layout));
        // The pause lets the order's lock data requests answer before the button is tapped.
        pause(1000);
        tap(early, "密码开锁");
        toast("您的订单还未到办理入住的时间，请在14:00办理入住。");
        early.findViewById(R.id.open_lock_iv).performClick();
        toast("您的订单还未到办理入住的时间，请在14:00办理入住。");
        early.finish();

        // With the clock back to normal, row 2 is a V2 lock and both temporary passwords must
        // arrive.
        server.clockOffsetMillis = 0;
        AuthenticationActivity auth = open(2);
        waitFor("lock data", () -> !auth.getTempPwd().isEmpty() && !auth.getTempPwdV2().isEmpty());
        assertEquals("NS10000003", auth.getSn());
        assertTrue(auth.isV2());
        tap(auth, "密码开锁");
        // The popup must show the temporary password the server derives for this lock's serial at
        // its current time.
        assertEquals(server.tempPassword("NS10000003", server.nowMillis()), text(popup(auth), R.id.open_pwd_tv));
        tap(auth, "我知道了");
        tap(auth, "查看房间WiFi ›");
        // The WiFi screen starts only after a request answers, so the test waits for its intent;
        // peek leaves the intent queued for next().
        waitFor("wifi screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        WifiActivity wifi = next(WifiActivity.class);
        waitFor("the house's wifi", () -> texts(wifi).contains("sea66666"));
    }

    /** Opens the authentication of the order in this row of the check-in list by the row's button. */
    AuthenticationActivity open(int row) {
        // Each call launches a fresh CheckInActivity with a null intent.
        RecyclerView rows = launch(CheckInActivity.class, null).findViewById(R.id.order_recyclerView);
        waitFor("orders", () -> rows.getChildCount() > 0);
        // The row's view holder exists only once it has been scrolled into view and laid out,
        // hence the scroll and the wait.
        rows.scrollToPosition(row);
        waitFor("row", () -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.next_btn).performClick();
        return next(AuthenticationActivity.class);
    }

    /** Picks the document type, allows landscape scanning and answers the ID-card camera with the button of this tag. */
    void scan(AuthenticationActivity auth, String type, String button) {
        tap(auth, type);
        tap(auth, "确定");
        CameraActivity camera = next(CameraActivity.class);
        // The tag names the camera button to press, such as "take" or "album".
        camera.getWindow().getDecorView().findViewWithTag(button).performClick();
        result(auth, camera);
    }

    File pic(String name) throws Exception {
        File f = new File(dir, name);
        // Copies a test resource into dir; REPLACE_EXISTING lets the same picture be copied again
        // within one test.
        Files.copy(getClass().getResourceAsStream("/" + name), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    /** Hands the finished screen's result to the screen that started it. */
    static void result(Activity parent, Activity child) {
        // The child must have finished. Its own intent tells the parent's shadow which
        // startActivityForResult call this answers, and the result code and data are read from the
        // child's shadow.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // A condition that is already true makes waitFor just idle the looper once, so the parent
        // handles the result before the test continues.
        waitFor("result", () -> true);
    }

    static void pause(long ms) {
        // Waits on wall-clock time while idling the main looper, so answers from other threads and
        // posted work keep running.
        long until = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > until);
    }

    static View popup(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        // Takes the topmost child added to the decor view, which is the open popup only while one
        // is shown.
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    static boolean shown(Activity a, int id) {
        // isShown requires the view and all its ancestors to be visible, so a hidden step layout
        // reads false.
        return a.findViewById(id).isShown();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void type(View v, int id, String s) {
        ((TextView) v.findViewById(id)).setText(s);
    }
}
