/*
 * Logs in, opens the check-in list from home and taps the navigate action of the first order row,
 * then checks that three map apps are offered. Picking 高德地图 starts an address search; the test
 * waits for any toast to appear and expects the not-found message carrying the order's address.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.CheckInActivity;
import com.velbera.qngj.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Navigation from an order row: the map choice, the AMap POI search (no network or key here: its failure is reported). */
public class NavigationTest extends AppTest {

    @Test
    public void orderRowNavigationSearchesAddressAndReportsFailure() {
        loginAs("13800000001");
        // Marks a later launch, and a server version equal to the app's 1.0.0 means no update
        // dialog appears over the screen.
        SpUtil.put("is_first_launcher", true);
        server.version = "1.0.0";
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.check_in_ll).performClick();
        CheckInActivity orders = next(CheckInActivity.class);
        RecyclerView list = orders.findViewById(R.id.order_recyclerView);
        waitFor("orders", () -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.navi_tv).performClick();
        waitFor("map choice", () -> texts(orders).contains("选择地图"));
        assertTrue(texts(orders).containsAll(java.util.List.of("高德地图", "百度地图", "腾讯地图")));
        tap(orders, "高德地图");
        // The search answers asynchronously, so the test polls until the first toast exists.
        waitFor("search result", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未找到该地址: 浙江省杭州市西湖区北山街88号", ShadowToast.getTextOfLatestToast());
    }
}
