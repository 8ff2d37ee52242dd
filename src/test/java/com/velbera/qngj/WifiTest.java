/*
 * Tests the Wi-Fi entry on home: tapping it shows a dialog that offers check-in to an account with
 * no house and lists each house of an account that has some, linking either to check-in or to
 * WifiActivity. openDialog marks a later launch, logs in, launches home, opens the dialog and
 * waits for the expected text; link runs the first clickable span of a text view directly; clip
 * reads the text the screen copied. A further test opens WifiActivity straight from an intent for
 * a house with two networks.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.velbera.qngj.mode.net.RetrofitClient;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.CheckInActivity;
import com.velbera.qngj.ui.activity.HomeActivity;
import com.velbera.qngj.ui.activity.WifiActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Wi-Fi from home: the dialog (check-in offer or houses) and WifiActivity's copy. */
public class WifiTest extends AppTest {
    HomeActivity openDialog(String phone, String shown) {
        SpUtil.put("is_first_launcher", true);
        loginAs(phone);
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.connect_wifi_ll).performClick();
        waitFor(shown, () -> texts(home).contains(shown));
        return home;
    }

    static void link(HomeActivity home, String text) {
        // Finds the text view that shows exactly this text, then fires its first link.
        TextView tv = (TextView) withText(home.getWindow().getDecorView(), text);
        ((Spanned) tv.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tv);
    }

    static String clip() {
        ClipboardManager m = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return m.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void noHouseOffersCheckIn() {
        // 13800000002 has no house, so the dialog offers check-in only.
        HomeActivity home = openDialog("13800000002", "去办理入住");
        tap(home, "去办理入住");
        next(CheckInActivity.class);
    }

    @Test
    public void housesAndPasswordCopy() {
        // The first house is not checked in and links to check-in; the second is and links to its
        // Wi-Fi details.
        String waiting = "西湖畔·湖景大床房，您还未办理入住，办理完入住即可查看WIFI密码。点击办理入住", in = "南山·海景套房，点击查看WIFI账号密码";
        HomeActivity home = openDialog("13800000001", in);
        assertTrue(texts(home).contains(waiting));
        link(home, waiting);
        next(CheckInActivity.class);
        // Opens the dialog again from home to follow the second house's link.
        home.findViewById(R.id.connect_wifi_ll).performClick();
        waitFor("dialog", () -> texts(home).contains(in));
        link(home, in);
        WifiActivity w = next(WifiActivity.class);
        waitFor("password", () -> texts(w).containsAll(java.util.List.of("NanShan-66", "sea66666")));
        tap(w, "复制密码");
        // The copy button puts the password, not the network name, on the clipboard.
        assertEquals("sea66666", clip());
    }

    @Test
    public void houseWithTwoNetworksListsThemWithCopy() throws Exception {
        loginAs("13800000001");
        // Sets order QN1002's state to 1 on the server through the app's client first; a code of 0
        // is the expected reply.
        assertEquals(0, RetrofitClient.client().updateStates(server.mobileIdOf("13800000001"), "QN1002", "1").execute().body().getCode());
        // Position 1 selects the second house for WifiActivity.
        WifiActivity w = launch(WifiActivity.class, new Intent().putExtra("wifi_item_position", 1));
        waitFor("list", () -> texts(w).containsAll(java.util.List.of("Bund-18", "Bund-18-5G", "river1818")));
        // The copy button of the second network row must copy river1818.
        View copy = ((android.view.ViewGroup) w.findViewById(R.id.wifi_recyclerView)).getChildAt(1).findViewById(R.id.copy_tv);
        copy.performClick();
        assertEquals("river1818", clip());
    }
}
