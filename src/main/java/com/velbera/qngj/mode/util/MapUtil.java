/*
 * Starts driving routes in external map apps through intents, converts GCJ-02 coordinates to
 * BD-09, checks whether an app's data folder exists, and runs an AMap keyword search for a place.
 * The route methods build a URI from the destination and hand it to startActivity.
 * goToNavi_Baidu_Activity takes its starting point from the location LocationTool last stored.
 * searchPoi is asynchronous and reports through SearchPosCallback.
 */
package com.velbera.qngj.mode.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velbera.qngj.mode.util.sp.SpUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class MapUtil {

    /**
     * Package names of map apps, in the form isInstallByRead takes as its argument.
     */
    public static final String TENCENT_NET_ADDRESS = "com.tencent.map";
    public static final String BAIDU_NET_ADDRESS = "com.baidu.BaiduMap";
    public static final String GAODE_NET_ADDRESS = "com.autonavi.minimap";


    /**
     * 高德跳转 导航
     *
     * @param
     * @param lat 终点纬度
     * @param lon 终点经度
     */
    public static void goToNavi_Gaode(Context context, double lat, double lon) {
        // dev=0 and style=2 are fixed in the URI; only the destination latitude and longitude
        // change between calls.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("androidamap://navi?sourceApplication=" + "税源地图" + "&lat=" + lat
                        + "&lon=" + lon + "&dev=" + 0
                        + "&style=" + 2));
        // setPackage sends the intent only to that app, so startActivity throws
        // ActivityNotFoundException when it is not installed.
        intent.setPackage(GAODE_NET_ADDRESS);
        context.startActivity(intent);
    }

    /**
     * 判断是否安装了应用
     *
     * @param packageNameTarget 需要判断的包名
     * @return true为安装 false为未安装
     */
    public static boolean isInstallByRead(String packageNameTarget) {
        // Checks only whether the folder path exists for that package name; nothing inside it is
        // read.
        return new File("/data/data/" + packageNameTarget).exists();
    }

    /**
     * 百度地图
     *
     * @param context
     * @param mDestLatitude  纬度（如:39.908491）
     * @param mDestLongitude 经度（如:116.374328）
     * @param mDestName      地址如（北京市）
     */
    public static void goToNavi_Baidu_Activity(Context context, String mDestLatitude, String mDestLongitude, String mDestName) {
        try {
            // The start point is the latitude, longitude and address that LocationTool.saveData
            // last stored. The whole string is parsed as an intent URI that names its own scheme
            // and package.
            Intent intent = Intent.parseUri("intent://map/direction?" +
                    "origin=latlng:" + SpUtil.getFloat(LocationTool.LOCATION_LAT) + "," + SpUtil.getFloat(LocationTool.LOCATION_LON)
                    + "|name:" + SpUtil.getString(LocationTool.LOCATION_ADDRESS) +//起点名称
                    "&destination=latlng:" + mDestLatitude + "," + mDestLongitude + "|name:" + mDestName +
                    "&mode=driving&src=Name|AppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", 0);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            // A URI that fails to parse is printed here and no activity starts.
            e.printStackTrace();
        }
    }

    /**
     * 腾讯地图
     *
     * @param context
     * @param mDestLatitude  纬度（如:39.908491）
     * @param mDestLongitude 经度（如:116.374328）
     * @param mDestName      地址如（北京市）
     */
    public static void tencentNavi(Context context, double mDestLatitude, double mDestLongitude, String mDestName) {
        // Destination name and coordinates go into the query exactly as given, with latitude
        // before longitude in tocoord.
        StringBuffer stringBuffer = new StringBuffer("qqmap://map/routeplan?type=drive").
                append("&tocoord=").append(mDestLatitude).append(",").append(mDestLongitude)
                .append("&to=" + mDestName);
        // An implicit ACTION_VIEW intent with no package set, so any app that handles this URI
        // scheme can take it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString())));
    }


    /**
     * 把经纬度从火星坐标系，转换成百度坐标系。
     *
     * @Parm gg_lat 纬度
     * @Parm gg_lon 经度
     */
    public static double[] gcj02_To_Bd09(double gg_lat, double gg_lon) {
        // Worked at (0, 0): z is 0 and theta is 0.000003, so the result is lat 0.006 and lon
        // 0.0065, the two constant offsets added below.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);// 52.35987755982988 = 3000 * PI / 180
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        // Turns the adjusted radius and angle back into x and y and adds fixed offsets; the array
        // is returned as [lat, lon], the same order as the arguments.
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }


    /**
     * Searches page 1 only, with at most 10 items, and passes just the first hit to callback.
     * fail() is called when the search fails (null result) or the list is null or empty. callback
     * must be non-null.
     */
    public static void searchPoi(Context context, String key, String city, final SearchPosCallback callback) {
        // The empty second argument leaves the category filter blank, so only the keyword and the
        // city narrow the search.
        PoiSearch.Query query = new PoiSearch.Query(key, "", city);
        query.setPageSize(10);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);//设置查询页码
        PoiSearch poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                ArrayList<PoiItem> pois = poiResult == null ? null : poiResult.getPois();
                if (pois != null && pois.size() > 0) {
                    // Only the first item is passed on, and the rest of the page, up to nine more,
                    // is dropped.
                    callback.result(pois.get(0));
                } else callback.fail();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // Returns at once; the listener runs later, when the search finishes.
        poiSearch.searchPOIAsyn();
    }

    /**
     * Package-private, so only code in this package can implement it and pass it to searchPoi.
     */
    interface SearchPosCallback {
        void result(PoiItem poiItem);

        void fail();
    }
}
