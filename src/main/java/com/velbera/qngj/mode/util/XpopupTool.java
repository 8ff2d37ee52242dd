/*
 * Lets the user pick one of three map apps from a centered list, then looks up the address with
 * MapUtil.searchPoi inside the city stored under LocationTool.LOCATION_CITY. On a hit, the point's
 * coordinates and title go to the chosen app's navigation launcher. A missing point or a failed
 * search ends in a toast that names the address.
 */
package com.velbera.qngj.mode.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.lxj.xpopup.XPopup;
import com.velbera.qngj.mode.util.sp.SpUtil;

/**
 * Navigation to an address: the user picks a map app, the address is looked up as a POI in the
 * located city, and that app's navigation opens on the point found.
 */
public class XpopupTool {

    /**
     * The order matters: the picked list position is used as the app index in navigate, and as the
     * index into this array for the not-installed message.
     */
    private static final String[] MAP_NAMES = {"高德地图", "百度地图", "腾讯地图"};

    public static void navigationDialog(final Context context, final String address) {
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(context, "暂无房屋地址", Toast.LENGTH_SHORT).show();
            return;
        }
        new XPopup.Builder(context)
                .asCenterList("选择地图", MAP_NAMES, (position, text) -> navigate(context, address, position))
                .show();
    }

    private static void navigate(final Context context, final String address, final int app) {
        // SpUtil.getString returns "" rather than null when no city has been stored.
        MapUtil.searchPoi(context, address, SpUtil.getString(LocationTool.LOCATION_CITY), new MapUtil.SearchPosCallback() {
            @Override
            public void result(PoiItem poiItem) {
                LatLonPoint point = poiItem.getLatLonPoint();
                if (point == null) {
                    fail();
                    return;
                }
                double lat = point.getLatitude();
                double lon = point.getLongitude();
                // If the POI title is empty, the typed address is used as the destination name.
                String name = TextUtils.isEmpty(poiItem.getTitle()) ? address : poiItem.getTitle();
                try {
                    if (app == 0) {
                        MapUtil.goToNavi_Gaode(context, lat, lon);
                    } else if (app == 1) {
                        // Only this branch converts coordinates. The pair returned by
                        // gcj02_To_Bd09 is passed on as strings, in the order that method returns
                        // them.
                        double[] bd = MapUtil.gcj02_To_Bd09(lat, lon);
                        MapUtil.goToNavi_Baidu_Activity(context, String.valueOf(bd[0]), String.valueOf(bd[1]), name);
                    } else {
                        MapUtil.tencentNavi(context, lat, lon, name);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "未安装" + MAP_NAMES[app], Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail() {
                Toast.makeText(context, "未找到该地址: " + address, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
