/*
 * Tests the guide tab on home and GuideInfoActivity. The guide tab has three sections switched by
 * tabs, with date-time pickers and a city picker that can re-locate. pickTime drives the time
 * dialog by tagged NumberPicker views. The GuideInfo test checks that its two tabs and pages stay
 * in step and that each page shows its picture.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velbera.qngj.mode.util.LocationTool;
import com.velbera.qngj.mode.util.sp.SpUtil;
import com.velbera.qngj.ui.activity.GuideInfoActivity;
import com.velbera.qngj.ui.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The check-in guide tab (sections, time pickers, city picker, re-locate) and GuideInfoActivity from home. */
public class GuideTest extends AppTest {

    /**
     * Every test in the class opens home from the same stored flag and server version.
     */
    HomeActivity home() {
        SpUtil.put("is_first_launcher", true);
        server.version = "1.0.0";
        return launch(HomeActivity.class, null);
    }

    @Test
    public void guideTabSectionsPickersAndCity() {
        // The stored city has the "市" suffix; the picker shows "杭州" while the city tab shows
        // "杭州市".
        SpUtil.put(LocationTool.LOCATION_CITY, "杭州市");
        HomeActivity home = home();
        ((BottomNavigationView) home.findViewById(R.id.bv_home_navigation)).setSelectedItemId(R.id.home_found);
        waitFor("guide", () -> texts(home).contains("接机服务"));
        ViewPager pager = home.findViewById(R.id.guide_viewPager);
        // One page view holds all three sections; the tabs only change which section is visible.
        View page = pager.getChildAt(0);
        int[] ids = {R.id.layout_1, R.id.layout_2, R.id.layout_3};
        String[] tabs = {"接机", "送机", "租车"};
        for (int i = 2; i >= 0; i--) {
            tap(home, tabs[i]);
            // After tapping tab i, only section i is visible and the other two are not.
            for (int j = 0; j < 3; j++) assertEquals(i == j, page.findViewById(ids[j]).getVisibility() == View.VISIBLE);
        }
        // Month 2 and minute 5 come out as "02" and "05", so the field is zero-padded and months
        // are not counted from zero.
        pickTime(home, R.id.sel_time_tv, 2030, 2, 28, 9, 5);
        assertEquals("2030-02-28 09:05", ((TextView) page.findViewById(R.id.sel_time_tv)).getText().toString());
        tap(home, "送机");
        pickTime(home, R.id.sel_start_time_tv, 2031, 12, 31, 23, 59);
        assertEquals("2031-12-31 23:59", ((TextView) page.findViewById(R.id.sel_start_time_tv)).getText().toString());

        tap(home, "租车");
        tap(home, "请选择城市 ›");
        // The city picker is the latest dialog; its parts are found by tag.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView located = picker.findViewWithTag("located");
        assertEquals("杭州", located.getText().toString());
        picker.findViewWithTag("relocate").performClick();
        assertEquals("正在定位…", located.getText().toString());
        Intent[] started = {null}; // the AMap client starts its service; under Robolectric it never answers
        // Polls until a service start is recorded; the array holds the intent because a lambda
        // cannot assign a local.
        waitFor("location client", () -> (started[0] = shadowOf(home.getApplication()).getNextStartedService()) != null);
        assertEquals("com.amap.api.location.APSService", started[0].getComponent().getClassName());
        // Picking a hot city fills the section's city field with 上海.
        picker.findViewWithTag("hot1").performClick();
        assertEquals("上海", ((TextView) page.findViewById(R.id.sel_city_tv)).getText().toString());

        tap(home, "所在城市");
        // "所在城市" moves the pager to its second page, whose city field shows the stored name.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.city_tv)).getText().toString());
    }

    /**
     * values come in the order year, month, day, hour, minute, matching tags; each NumberPicker is
     * set, then the dialog's confirm view is clicked.
     */
    static void pickTime(Activity a, int id, int... values) {
        a.findViewById(id).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String[] tags = {"year", "month", "day", "hour", "minute"};
        for (int i = 0; i < 5; i++) ((NumberPicker) d.findViewById(android.R.id.content).findViewWithTag(tags[i])).setValue(values[i]);
        d.findViewById(android.R.id.content).findViewWithTag("confirm").performClick();
    }

    @Test
    public void guideInfoShowsTwoTabsWithTheirPictures() {
        HomeActivity home = home();
        tap(home, "入住指南：三步完成自助入住 ›");
        GuideInfoActivity info = next(GuideInfoActivity.class);
        ViewPager pager = info.findViewById(R.id.guide_viewPager);
        // The first tab starts selected; tapping the second moves the pager and moves the
        // selection with it.
        assertTrue(info.findViewById(R.id.tab_1_ll).isSelected());
        info.findViewById(R.id.tab_2_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(info.findViewById(R.id.tab_2_ll).isSelected() && !info.findViewById(R.id.tab_1_ll).isSelected());
        int[] pictures = {R.drawable.ruzhu_guide, R.drawable.ruzhu_guide_2};
        for (int i = 0; i < 2; i++) {
            View image = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.imageView);
            // Each page's image is matched by the resource id its drawable was created from.
            assertEquals(pictures[i], shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId());
        }
    }
}
