/*
 * Static front end over the NSClient singleton that prepares the permission password, runs one
 * lock command and forwards results to a two-argument callback kept in a static field. Each
 * command call replaces that callback, and close() clears it and ends the connection. init must
 * run first so the shared Bluetooth client has a context. The totp helpers only construct Totp
 * values.
 */
package com.inuker.bluetooth.library.nations;

import android.content.Context;
import android.text.TextUtils;

import com.nations.nslocksdk.BLECommandlAgorithm;
import com.nations.nslocksdk.Totp;

import java.util.Map;

public class NSBLEClient extends NSClient {

    /**
     * Shared by all commands, so only the callback of the most recent command receives results,
     * including late results of an earlier command.
     */
    private static  OnNSBLEConnectCallBack onCallBack;

    public interface OnNSBLEConnectCallBack {
        void onSuccess(int code, String msg);
        void onFail(int code, String msg);
    }

    public  static void init(Context context){
        NSClient.init(context);
    }

    /**
     * Converts the hex key to a SHA-1 hex hash through activeKeyToHash, whereas bleCommand passes
     * it through PAPAM; both then take the same command path.
     */
    public static void bleCommand2(Context ctx, int op, String deviceSn,String mac,String authPapam,
                              Map mapParam, boolean isKeepConnect,OnNSBLEConnectCallBack onCallBack) {
        authPapam = activeKeyToHash(authPapam);
        command(ctx,deviceSn,mac,authPapam,op, isKeepConnect,mapParam,onCallBack);
    }

    public static void bleCommand(Context ctx, int op, String deviceSn,String mac,String authPapam, Map mapParam, boolean isKeepConnect,OnNSBLEConnectCallBack onCallBack) {
        authPapam = BLECommandlAgorithm.PAPAM(authPapam);
        command(ctx,deviceSn,mac,authPapam,op, isKeepConnect,mapParam,onCallBack);
    }

    private static void command(Context ctx,String deviceSn,String mac, String authPapam,int op,
                                boolean isKeepConnect,Map mapParam, OnNSBLEConnectCallBack onCallBack){
        NSBLEClient.onCallBack = onCallBack;
        getInstance().bleCommand(ctx, deviceSn, mac,authPapam, op, isKeepConnect, mapParam,new OnConnectCallBack() {
            @Override
            public void onSuccess(int code, String msg,String mac) {
                NSBLEClient.onCallBack.onSuccess(code,msg);
            }

            @Override
            public void onFail(int code,String msg,String mac) {
                // On failure the link to the reported mac is dropped before the caller hears of
                // it. An empty mac, as after a scan that found nothing, skips the disconnect.
                if(!TextUtils.isEmpty(mac)){
                    getBleClient().disconnect(mac);
                }
                NSBLEClient.onCallBack.onFail(code,msg);
            }
        });
    }

    public static void close(){
        onCallBack = null;
        getInstance().closeConnect();
    }


    public static Totp totp(String key, long timestamp) {
        // Defaults to 8 digits.
        return totp(key, timestamp, 8);
    }

    public static Totp totp(String key, long timestamp, int digit) {
        return new Totp(key, timestamp, digit);
    }
}
