/*
 * Requests a single device location through the AMap location client and saves the province, city,
 * district, latitude, longitude and address with SpUtil under the key constants declared here. The
 * constructor and startLocation each build a one-shot client and route the result into saveData;
 * startLocation also runs a callback afterwards. Separately, sHA1 computes the app's signing
 * certificate SHA1 fingerprint as colon-separated uppercase hex.
 */
package com.velbera.qngj.mode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.orhanobut.logger.Logger;
import com.velbera.qngj.mode.common.MyApplication;
import com.velbera.qngj.mode.util.sp.SpUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class LocationTool implements AMapLocationListener {
    /**
     * Keys under which saveData writes; MapUtil reads the latitude, longitude and address keys
     * back as the start point of a route.
     */
    public static String LOCATION_PROVINCE = "Location_provider";
    public static String LOCATION_CITY = "Location_city";
    public static String LOCATION_DISTRICT = "Location_district";
    public static String LOCATION_LAT = "Location_lat";
    public static String LOCATION_LON = "Location_lon";
    public static String LOCATION_ADDRESS = "location_address";


    /**
     * Creating an instance starts a request at once with this object as the listener, so the
     * result reaches onLocationChanged and is saved, with no callback to the caller.
     */
    public LocationTool() {
        AMapLocationClient mLocationClient = new AMapLocationClient(MyApplication.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // setOnceLocation(true) limits the client to a single result rather than repeated reports.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * Runs the same one-shot request as the constructor. The callback runs after saveData for any
     * non-null location, even one whose error code is not success, so the stored values may still
     * come from an earlier fix.
     */
    public static void startLocation(final LocationCallback callback) {
        AMapLocationClient mLocationClient = new AMapLocationClient(MyApplication.getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored entirely: nothing is saved and the callback is not
                // called.
                if (null != aMapLocation) {
                    saveData(aMapLocation);
                    if (callback != null) {
                        callback.callback();
                    }
                }
            }
        });
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            saveData(aMapLocation);
        }
    }

    private static void saveData(AMapLocation aMapLocation) {
        // Only a successful fix overwrites the stored values; on failure the earlier values stay
        // and only the error code and info are logged.
        if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
//                可在其中解析amapLocation获取相应内容。
            Logger.e(aMapLocation.toString());
            SpUtil.put(LOCATION_PROVINCE, aMapLocation.getProvince());
            SpUtil.put(LOCATION_CITY, aMapLocation.getCity());
            SpUtil.put(LOCATION_DISTRICT, aMapLocation.getDistrict());
            // Latitude and longitude are passed to SpUtil as the doubles the location returns.
            SpUtil.put(LOCATION_LAT, aMapLocation.getLatitude());
            SpUtil.put(LOCATION_LON, aMapLocation.getLongitude());
            SpUtil.put(LOCATION_ADDRESS, aMapLocation.getAddress());
        } else {
            //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
            Logger.e("AmapErrorlocation Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    /**
     * 得到应用的SHA1值
     *
     * @param context
     * @return 返回应用的SHA1指纹值
     */
    public static String sHA1(Context context) {
        // Digests only the first signature; each digest byte becomes two uppercase hex digits
        // followed by a colon.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF turns a negative byte into 0..255, so byte -1 gives 255 and
                // "FF". Locale.US keeps the uppercase letters the same in every locale.
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // toHexString drops a leading zero, so byte 0x0A gives "A" and is padded here to
                // "0A".
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon; a 20-byte SHA1 digest gives 20 pairs and 19 colons, 59
            // characters in all.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup or the SHA1 algorithm lookup fails, after its stack
        // trace is printed.
        return null;
    }

    /**
     * Takes no arguments; callers read the location back from the stored keys rather than
     * receiving it.
     */
    public interface LocationCallback {
        void callback();
    }
}
