/*
 * Exercises the me page and the user info page under Robolectric, logged in as LoginTest's PHONE
 * and reusing its static helpers alongside the base class's launch, next, type and waitFor. An
 * avatar change goes through PictureSelectorActivity: the test takes the intent the home started
 * for a result, builds the picker from it, taps the picker's first item and feeds the picker's
 * result code and intent back into the home, the way Robolectric replays onActivityResult. The
 * picker's gallery is pointed at a temporary folder through DeviceSettings.galleryDir, and the
 * info page is built with a controller so it can be paused and resumed to reload.
 */
package com.velbera.qngj;

import static com.velbera.qngj.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.webkit.WebView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.device.DeviceSettings;

/** The me page (profile, avatar, about) and the user info page (nickname, password, privacy, log out). */
public class MeTest extends AppTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mePage() throws Exception {
        loginAs(PHONE);
        // Must be set before the picker is launched so that it lists this folder.
        DeviceSettings.galleryDir = tmp.getRoot();
        Files.copy(getClass().getResourceAsStream("/face_zhangsan.png"), new File(tmp.getRoot(), "me.png").toPath());
        HomeActivity home = launch(HomeActivity.class, null);
        View me = me(home);
        // PHONE's profile on the test server has the nickname 小明 and shows as 138****0001.
        waitFor("profile", () -> texts(me).containsAll(List.of("小明", "138****0001")));
        me.findViewById(R.id.head_ll).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        PictureSelectorActivity picker = launch(PictureSelectorActivity.class, pick.intent);
        picker.getWindow().getDecorView().findViewWithTag("item0").performClick();
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ImageView head = me.findViewById(R.id.head_iv);
        // The avatar loads asynchronously, so the test waits until the view holds a bitmap.
        waitFor("avatar", () -> head.getDrawable() instanceof BitmapDrawable);
        // A new home must show the avatar too, which proves the server stored it and not only the
        // first screen.
        ImageView stored = me(launch(HomeActivity.class, null)).findViewById(R.id.head_iv);
        waitFor("avatar from the server", () -> stored.getDrawable() instanceof BitmapDrawable);
        me.findViewById(R.id.head_ll).performClick(); // a picked file that can't be read any more
        pick = shadowOf(home).getNextStartedActivityForResult();
        picker = launch(PictureSelectorActivity.class, pick.intent);
        picker.getWindow().getDecorView().findViewWithTag("item0").performClick();
        // Deleting the file after it was picked but before the result arrives leaves the upload
        // with an unreadable image, which is reported as a toast.
        assertTrue(new File(tmp.getRoot(), "me.png").delete());
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        toast("头像图片无法识别");

        me.findViewById(R.id.about_ll).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertTrue(texts(about).containsAll(List.of(about.getString(R.string.app_name), "版本号：v1.0.0")));
    }

    @Test
    public void userInfo() throws Exception {
        loginAs(PHONE);
        // Marks this as a later launch before home starts; log-out at the end must leave the flag
        // set.
        SpUtil.put("is_first_launcher", true);
        HomeActivity home = launch(HomeActivity.class, null);
        me(home).findViewById(R.id.info_ll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built through a controller from the started intent so the test can pause and resume it
        // after the nickname changes.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, intent).setup();
        UserInfoActivity info = c.get();
        waitFor("info", () -> texts(info).containsAll(List.of("小明", "138****0001")));

        info.findViewById(R.id.nickname_sbr).performClick();
        ResetNickNameActivity nick = next(ResetNickNameActivity.class);
        // Disabled while the nickname field is empty.
        assertFalse(nick.findViewById(R.id.ok_btn).isEnabled());
        // Two spaces enable the button but are not a usable nickname.
        type(nick, R.id.nickname_et, "  ");
        click(nick, R.id.ok_btn);
        toast("昵称不能为空"); // the server's refusal keeps the screen open
        assertFalse(nick.isFinishing());
        type(nick, R.id.nickname_et, "阿明");
        click(nick, R.id.ok_btn);
        waitFor("nickname", nick::isFinishing);
        // Pausing and resuming makes the info page load the profile again and show the new
        // nickname.
        c.pause().resume();
        waitFor("new nickname", () -> texts(info).contains("阿明"));

        info.findViewById(R.id.pwd_sbr).performClick();
        PwdResetActivity pwd = next(PwdResetActivity.class);
        type(pwd, R.id.pwd_1, "new111");
        // Different passwords are refused locally, before any request.
        type(pwd, R.id.pwd_2, "new112");
        click(pwd, R.id.sour_btn);
        assertEquals("密码不一致,请重新输入", LoginTest.toast());
        type(pwd, R.id.pwd_2, "new111");
        SpUtil.put("mobile_id", "u-gone"); // an account the server no longer has
        click(pwd, R.id.sour_btn);
        toast("用户不存在");
        assertFalse(pwd.isFinishing());
        // Logging in again restores a valid mobile_id, so the same tap now succeeds.
        loginAs(PHONE);
        click(pwd, R.id.sour_btn);
        waitFor("password", pwd::isFinishing);
        assertEquals(server.mobileIdOf(PHONE), passLogin(PHONE, "new111"));

        info.findViewById(R.id.privacy_sbr).performClick();
        HtmlActivity privacy = next(HtmlActivity.class);
        assertTrue(texts(privacy).contains("隐私政策"));
        assertEquals("file:android_asset/private_strategy.html", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        info.findViewById(R.id.exit_sbr).performClick();
        // Log-out asks for confirmation in a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_message_confirm).performClick();
        next(LoginActivity.class);
        // Log-out finishes both the home and the info page and opens the login screen.
        assertTrue(home.isFinishing() && info.isFinishing());
        // The stored mobile id is cleared to an empty string while is_first_launcher stays true.
        assertEquals("", SpUtil.getString("mobile_id"));
        assertTrue(SpUtil.getBoolean("is_first_launcher"));
    }
}
