/*
 * Drives the login screens under Robolectric against the base class's test server: SMS-code login
 * for a number with no account, password login, and resetting a forgotten password. Each test
 * launches a screen, types into fields and taps through click, which fails on a disabled view and
 * then drains the main looper so posted work has run before the next assertion. Server replies
 * arrive asynchronously, so steps that depend on them poll with waitFor. The static helpers toast,
 * click, me and passLogin are also imported by other tests.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbera.qngj.mode.net.RetrofitClient;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.*;
import com.velbera.qngj.ui.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** Login by SMS code and by password, and the forgotten password. */
public class LoginTest extends AppTest {
    /**
     * An account the server already knows; passwordLogin signs it in with 123456, and other tests
     * import it statically.
     */
    static final String PHONE = "13800000001";

    /**
     * Returns the newest toast's text, or null when no toast has been shown.
     */
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Taps an enabled view. */
    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick would still run the listener of a disabled view, so the assertion keeps a
        // test from passing through a button the screen has disabled.
        assertTrue("disabled", v.isEnabled());
        v.performClick();
        // Runs all queued main-thread work, so the screen's reaction (a toast, a started activity)
        // exists when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home's 我的 tab; the me page's view, or null when it did not open. */
    static View me(HomeActivity home) {
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        // Lets the tab switch and its fragment transaction complete before the fragments are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        // Only a resumed MeFragment counts; when the switch is refused (smsCodeLogin shows this
        // happens without a login), none is resumed and the caller gets null.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof MeFragment && f.isResumed()) return f.requireView();
        return null;
    }

    /**
     * Logs in through the app's own Retrofit client without the UI and returns the reply's data:
     * the tests expect the mobile id on success and an empty string on a wrong password.
     */
    static String passLogin(String phone, String pwd) throws Exception {
        return RetrofitClient.client().mobilePassLogin(phone, pwd).execute().body().getData();
    }

    @Test
    public void smsCodeLogin() {
        String phone = "13900000009"; // no account yet: the login creates it
        HomeActivity home = launch(HomeActivity.class, null);
        // Without a login the 我的 tab does not open; LoginActivity is started instead, and next
        // picks it up.
        assertNull(me(home));
        LoginActivity login = next(LoginActivity.class);
        // The button stays disabled until a phone number is typed.
        assertFalse(login.findViewById(R.id.btn_one).isEnabled());
        // Ten digits, one short of a mobile number, so the local format check refuses it with a
        // toast.
        type(login, R.id.phone, "1380000000");
        click(login, R.id.btn_one);
        assertEquals("手机号格式不正确", toast());
        type(login, R.id.phone, phone);
        click(login, R.id.btn_one);
        CodeLoginActivity code = next(CodeLoginActivity.class);
        assertTrue(texts(code).contains("已发到: +86" + phone));
        // The SMS is sent asynchronously; the server records each code it issues for the number.
        waitFor("SMS", () -> server.lastSmsCode(phone) != null);
        String first = server.lastSmsCode(phone);
        TextView regain = code.findViewById(R.id.regain_btn);
        // The countdown starts at 60 s: one simulated second later the button reads 59s and is
        // disabled, and after the other 59 seconds it is enabled again with its plain label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59s)", regain.getText().toString());
        assertFalse(regain.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新获取", regain.getText().toString());
        click(code, R.id.regain_btn);
        // A second request must issue a different code, and it restarts the 60-second countdown.
        waitFor("second SMS", () -> !first.equals(server.lastSmsCode(phone)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取(59s)", regain.getText().toString());

        TextView edit = code.findViewById(R.id.splitEdit1);
        // Filling the split input submits on its own; the stale first code is refused and the
        // input's private underline colour, read by reflection, turns red.
        edit.setText(first);
        waitFor("refusal", () -> "验证码错误".equals(toast()));
        assertEquals(code.getColor(R.color.color_line_red), (int) ReflectionHelpers.getField(edit, "mUnderlineFocusColor"));
        edit.setText(server.lastSmsCode(phone));
        waitFor("login", code::isFinishing);
        // A successful login stores the server's mobile id for the number.
        assertEquals(server.mobileIdOf(phone), SpUtil.getString("mobile_id"));
        View me = me(next(HomeActivity.class));
        // A new account has no nickname, and the number is masked as the first three digits, four
        // stars and the last four: 13900000009 gives 139****0009.
        waitFor("me page", () -> texts(me).containsAll(List.of("未设置昵称", "139****0009")));
    }

    @Test
    public void passwordLogin() {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.pwd_login);
        PwdLoginActivity pwd = next(PwdLoginActivity.class);
        // Ten digits starting with 2, refused by the format check before any request is sent.
        type(pwd, R.id.et_login_phone, "2380000000");
        type(pwd, R.id.et_login_password, "654321");
        click(pwd, R.id.btn_login_commit);
        assertEquals(pwd.getString(R.string.common_phone_input_error), toast());
        type(pwd, R.id.et_login_phone, PHONE);
        click(pwd, R.id.btn_login_commit);
        // 654321 is not PHONE's password, so the server refuses it and the screen stays open.
        waitFor("refusal", () -> "密码错误".equals(toast()));
        type(pwd, R.id.et_login_password, "123456");
        click(pwd, R.id.btn_login_commit);
        waitFor("login", pwd::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(server.mobileIdOf(PHONE), SpUtil.getString("mobile_id"));
        next(HomeActivity.class);
    }

    @Test
    public void forgottenPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        // The link opens a menu dialog; its first list item leads to ForgetPwdActivity.
        tap(login, "忘记密码");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_menu_list)).performItemClick(null, 0, 0);
        ForgetPwdActivity f = next(ForgetPwdActivity.class);
        // The submit button stays disabled until every field is filled.
        assertFalse(f.findViewById(R.id.sour_btn).isEnabled());
        type(f, R.id.phone_et, PHONE);
        click(f, R.id.get_code);
        waitFor("SMS", () -> server.lastSmsCode(PHONE) != null);
        String code = server.lastSmsCode(PHONE);
        // Picks a six-digit code sure to differ from the one issued, so the server refuses the
        // first submit.
        type(f, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        type(f, R.id.pwd_1, "abc123");
        // With only the first password filled the button is still disabled.
        assertFalse(f.findViewById(R.id.sour_btn).isEnabled());
        // Passwords that differ are refused locally with a toast, before any request.
        type(f, R.id.pwd_2, "abc124");
        click(f, R.id.sour_btn);
        assertEquals("两次密码不一致!", toast());
        type(f, R.id.pwd_2, "abc123");
        click(f, R.id.sour_btn);
        toast("验证码错误"); // a refused code keeps the screen open
        assertFalse(f.isFinishing());
        type(f, R.id.code_et, code);
        click(f, R.id.sour_btn);
        waitFor("change", f::isFinishing);
        assertEquals("修改成功", toast());
        // The new password now logs in, and the old one gets empty data back.
        assertEquals(server.mobileIdOf(PHONE), passLogin(PHONE, "abc123"));
        assertEquals("", passLogin(PHONE, "123456"));
    }
}
