/*
 * Runs the order screens under Robolectric for accounts on the test server: the check-in list, an
 * authorization code used by another account, my orders with deletion, and check-out. Each test
 * logs in through home, opens a screen with open, which taps a view, checks which activity the tap
 * started and builds it, and then finds list rows by the order id they display. Rows appear only
 * after layout and server replies, so until steps the looper 20 ms before every check; the h2000dp
 * qualifier makes the window tall enough for every row to be laid out and found.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbera.qngj.mode.common.MyFragment;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Orders: check-in list, my orders, authorization code, check-out. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class OrdersTest extends AppTest {

    @Test
    public void checkInListOpensAuthenticationCodeAndCoResidents() {
        // Account 13800000001 has orders QN1001 to QN1004, so QN1004 appearing means the list has
        // loaded.
        ActivityController<CheckInActivity> c = open(home("13800000001"), R.id.check_in_ll, CheckInActivity.class);
        CheckInActivity in = c.get();
        until("orders", () -> withText(root(in), "QN1004") != null);
        List<String> r = texts(row(root(in), "QN1001"));
        // Date prefix in the form MM月dd日, for example 03月07日, matched against the row's check-in
        // date.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日"));
        assertTrue(r.toString(), r.containsAll(List.of("未入住", "¥368.00", "00:00后", "12:00前")) && r.stream().anyMatch(s -> s.startsWith(today)));

        // QN1004's button opens authentication at next_step 2, which shows the third step layout.
        click(root(in), "QN1004", R.id.next_btn);
        AuthenticationActivity auth = next(AuthenticationActivity.class);
        assertEquals(2, auth.getIntent().getIntExtra("next_step", 0));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.authentication_step_3_layout).getVisibility());

        // Shows the order's authorization code, 602814 for QN1001, with a copy action.
        click(root(in), "QN1001", R.id.view_code);
        assertNotNull(withText(root(in), "602814"));
        tap(in, "复制");
        assertEquals("602814", in.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        click(root(in), "QN1001", R.id.check_in_btn);
        AddPersonActivity add = next(AddPersonActivity.class);
        assertEquals("QN1001", add.getIntent().getStringExtra("user_order_id"));
        until("friends", () -> withText(root(add), "全选") != null);
        add.findViewById(R.id.all_check_cb).performClick();
        idle();
        // Selecting all of the one listed friend gives the button label 完成(1).
        tap(add, "完成(1)");
        until("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        // Pausing and resuming the list reloads it so the added co-resident shows in the row.
        c.pause().resume();
        until("co-resident", () -> texts(row(root(in), "QN1001")).containsAll(List.of("已添加同住人1人", "李四")));
        // An order with no co-residents hides its person section.
        assertEquals(View.GONE, row(root(in), "QN1004").findViewById(R.id.person_ll).getVisibility());
        // Tapping the row body starts authentication without next_step, which shows the first
        // step.
        click(root(in), "QN1001", R.id.mShadowLayout);
        auth = next(AuthenticationActivity.class);
        assertFalse(auth.getIntent().hasExtra("next_step"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.authentication_step_1_layout).getVisibility());
    }

    @Test
    public void sharedCodeOpensAuthenticationAsNonOwner() {
        // Account 13800000002 has no orders, so the empty view is shown.
        CheckInActivity in = open(home("13800000002"), R.id.check_in_ll, CheckInActivity.class).get();
        until("empty view", () -> in.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        assertTrue(texts(in).contains("暂无订单"));
        in.findViewById(R.id.get_code).performClick();
        EditText code = in.findViewById(R.id.splitEdit);
        // An empty or five-digit code is refused locally with a toast, before any request.
        for (String[] c : new String[][]{{"", "请输入授权码"}, {"60281", "授权码不完整"}}) {
            code.setText(c[0]);
            tap(in, "确定");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // A wrong six-digit code still starts OrderListActivity, which then shows the server's
        // refusal.
        code.setText("000000");
        tap(in, "确定");
        next(OrderListActivity.class);
        until("refusal", () -> "授权码无效".equals(ShadowToast.getTextOfLatestToast()));
        code.setText("602814");
        tap(in, "确定");
        // Builds the list from the intent the valid code started, the one after the refused
        // attempt.
        ActivityController<OrderListActivity> back = Robolectric.buildActivity(OrderListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        OrderListActivity shared = back.get();
        until("shared order", () -> withText(root(shared), "QN1001") != null);
        back.pause().resume(); // coming back reloads the list that is shown
        long end = System.currentTimeMillis() + 1000;
        // Waits a fixed second so the reload has landed; exactly one row must then show, so
        // reloading replaces the list instead of appending to it.
        until("the reload", () -> System.currentTimeMillis() > end);
        assertEquals(1, ((RecyclerView) shared.findViewById(R.id.order_recyclerView)).getChildCount());
        // The account holds the order through a shared code and not as owner, so it cannot add
        // co-residents.
        assertEquals(View.GONE, row(root(shared), "QN1001").findViewById(R.id.check_in_btn).getVisibility());
        click(root(shared), "QN1001", R.id.next_btn);
        AuthenticationActivity auth = next(AuthenticationActivity.class);
        assertTrue(auth.getIntent().getBooleanExtra("not_current_user", false));
        assertEquals("QN1001", auth.getIntent().getStringExtra("user_order_id"));
    }

    @Test
    public void myOrdersDeleteOnlyCheckedOutAfterConfirmAndOpenCodeAndCoResidents() {
        OrderActivity orders = myOrders();
        assertTrue(texts(orders).containsAll(List.of("全部订单", "住宿订单", "生活订单")));
        View all = page(orders, 0);
        until("orders", () -> withText(all, "QN1003") != null);
        // QN1001 is not checked out, so a long press offers no delete dialog.
        row(all, "QN1001").findViewById(R.id.mShadowLayout).performLongClick();
        idle();
        assertNull(withText(root(orders), "是否立即删除订单?"));
        row(all, "QN1003").findViewById(R.id.mShadowLayout).performLongClick();
        idle();
        // The server lists one user on QN1003 before deleting; deletion empties that list while
        // the order itself stays on the server.
        assertEquals(1, ((List<?>) server.orderView("QN1003").get("orderUserList")).size());
        tap(orders, "确定");
        until("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(withText(all, "QN1003"));
        assertTrue(((List<?>) server.orderView("QN1003").get("orderUserList")).isEmpty());

        click(all, "QN1004", R.id.next_btn);
        assertEquals(2, next(AuthenticationActivity.class).getIntent().getIntExtra("next_step", 0));
        click(all, "QN1002", R.id.view_code);
        assertNotNull(withText(root(orders), "731905"));
        click(all, "QN1002", R.id.check_in_btn);
        assertEquals("QN1002", next(AddPersonActivity.class).getIntent().getStringExtra("user_order_id"));
        RecyclerView list = all.findViewById(R.id.order_recyclerView);
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(row(all, "QN1004")); // 入住中, reused for 未入住
        // Binding position 0, a 未入住 order, onto the holder last used for an 入住中 row checks that
        // the adapter resets the button text.
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("办理入住", ((TextView) recycled.itemView.findViewById(R.id.next_btn)).getText().toString());

        // The third tab, 生活订单, has no orders for this account and shows its empty view.
        orders.findViewById(R.id.ll_3).performClick();
        idle();
        assertEquals(View.VISIBLE, page(orders, 2).findViewById(R.id.empty_ll).getVisibility());
    }

    @Test
    public void checkOutSetsStateShowsItAndMyOrdersDeletesItByIcon() {
        CheckOutActivity out = open(home("13800000001"), R.id.check_out_ll, CheckOutActivity.class).get();
        until("orders", () -> withText(root(out), "QN1004") != null);
        // QN1001 is not checked in, so its check-out button is disabled.
        assertFalse(row(root(out), "QN1001").findViewById(R.id.next_btn).isEnabled());
        click(root(out), "QN1004", R.id.next_btn);
        TextView link = out.findViewById(R.id.content_tv);
        Spanned text = (Spanned) link.getText();
        // Fires the first link in the dialog text directly; it opens customer service and closes
        // the dialog.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        next(CustomerServiceActivity.class);
        assertNull(withText(root(out), "确认退房"));

        click(root(out), "QN1004", R.id.next_btn);
        tap(out, "确认退房");
        until("checked out", () -> withText(row(root(out), "QN1004"), "已退房") != null);
        // The server now holds state 2 for QN1004, which the row shows as 已退房.
        assertEquals(2, server.orderState("QN1004"));

        OrderActivity orders = myOrders();
        View all = page(orders, 0);
        until("orders", () -> withText(all, "QN1004") != null);
        row(all, "QN1004").findViewById(R.id.delete_order_iv).performClick();
        idle();
        tap(orders, "确定");
        until("deleted", () -> withText(all, "QN1004") == null);
    }

    private HomeActivity home(String phone) {
        // Logs in and marks a later launch before home is launched, as the other tests do.
        loginAs(phone);
        SpUtil.put("is_first_launcher", true);
        return launch(HomeActivity.class, null);
    }

    private OrderActivity myOrders() {
        HomeActivity home = home("13800000001");
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_me);
        idle();
        OrderActivity orders = open(home, R.id.order_ll, OrderActivity.class).get();
        idle();
        return orders;
    }

    /** Taps the view and builds the screen it opened. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // Takes the newest intent started through the application and fails if the tap started
        // another screen than the one expected.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View page(OrderActivity a, int i) {
        // The MyFragment pages in fragment-manager order; in these tests 0 is 全部订单 and 2 is 生活订单.
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).toList().get(i).getView();
    }

    /** The list row that shows the order id. */
    private static View row(View root, String orderId) {
        View v = withText(root, orderId);
        assertNotNull(orderId + " not in " + texts(root), v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void click(View root, String orderId, int id) {
        row(root, orderId).findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper a frame ahead, so lists lay out their rows. */
    private static void idle() {
        // Twenty simulated milliseconds is about one frame, enough for pending layout and posted
        // callbacks to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Unlike waitFor alone, each poll first steps the looper, so frames and replies can land while
     * waiting.
     */
    private static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idle();
            return condition.getAsBoolean();
        });
    }
}
