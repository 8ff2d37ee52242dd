/*
 * Runs one lock command over BLE: it finds the device by serial number when no mac is given,
 * connects, writes the permission code, then writes the operation's command, reporting each step
 * through OnConnectCallBack. One NSClient, one BluetoothClient and one BleConnectWrapper are
 * shared statically. bleCommand stores the request in instance fields that the later asynchronous
 * steps read, so a new command overwrites the state of one still running. The status field records
 * how the command ended, and the disconnect listener uses it to decide whether to report a failure
 * and whether to keep listening.
 */
package com.inuker.bluetooth.library.nations;

import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.BluetoothContext;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.nations.nslocksdk.BLECommandlAgorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class NSClient {
    /**
     * Caller-facing operation codes chosen in switchOp. They differ from the bytes sent on the
     * wire: OP_OPEN (0x01) makes openLock send op byte 0x02, and OP_TIME (0x05) sends 0x0B.
     */
    public static final int OP_POWER = 0x00;
    public static final int OP_OPEN  = 0x01;
    public static final int OP_ADD_USER = 0x02;
    public static final int OP_VERSION_RESP = 0x03;
    public static final int OP_BATTERY = 0x04;
    public static final int OP_TIME = 0x05;
    public static final int OP_PARAM = 0x06;
    public static final int OP_UPDATA_PARAM = 0x07;
    public static final int OP_RECORD = 0x08;
    public static final int OP_DELETE_USER = 0x09;
    public static final int OP_BLE_VERSION = 0x0A;
    public static final int OP_BLE_UPGRADE = 0x0B;
    public static final int OP_NET_STATUS = 0x0C;
    public static final int OP_SYSTEM_DIAGNOSIS = 0x0D; //系统诊断信息
    public static final int OP_SET_SCENE = 0x0E; //模式设置指令
    public static final int OP_UPDATA_DATA = 0x0F; //数据上传指令
    public static final int OP_CHECK_UPGRADE_FIRMWARE = 0x10; //检查固件升级
    public static final int OP_UPDATA_FIRMWARE_DATA = 0x11; //发送升级文件给门锁
    public static final int OP_UPDATA_FIRMWARE_FINISH = 0x12; //完成固件升级

    public static final int OP_SET_LONG_OPEN = 0x13; //设置常开
    public static final int OP_GET_LONG_OPEN = 0x14; //获取设置常开状态



    public interface OnConnectCallBack {
       void onSuccess(int code,String msg,String mac);
       void onFail(int code,String msg,String mac);
    }

    private static NSClient mNSClient;
    private static BluetoothClient mClient;
    private static Context context;

    private static BleConnectWrapper wrapper;
    private Context ctx;
    private String deviceSn,mac,authPapam;
    private boolean isKeepConnect;
    /**
     * Only replaced by a non-null argument, so a command passing null reuses the map of the
     * previous command.
     */
    private Map mapParam;
    /**
     * status is -1 while a command is pending, 0 once a reply carried a non-success code, 1 after
     * a failure was reported and 2 after success.
     */
    private  int op,status = -1;
    private OnConnectCallBack onCallBack;

    /**
     * Recreates all three shared objects on every call and saves the context that getBleClient
     * needs if it has to create the client later.
     */
    public static void init(Context ctx){
        context = ctx;
        BluetoothContext.set(ctx);
        mNSClient = new NSClient();
        wrapper = new BleConnectWrapper();
        mClient = new BluetoothClient(ctx);
    }

    public static NSClient getInstance() {
        if (mNSClient == null) {
            synchronized (NSClient.class) {
                if (mNSClient == null) {
                    mNSClient = new NSClient();
                }
            }
        }
        return mNSClient;
    }

    /**
     * Uses the context saved by init; if init has not run, the client is built with a null
     * context.
     */
    public static BluetoothClient getBleClient() {
        if (mClient == null) {
            synchronized (NSClient.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(context);
                }
            }
        }
        return mClient;
    }

    public static BleConnectWrapper getBleWrapper() {
        if (wrapper == null) {
            synchronized (NSClient.class) {
                if (wrapper == null) {
                    wrapper = new BleConnectWrapper();
                }
            }
        }
        return wrapper;
    }

    /**
     *
     * @param ctx context
     * @param deviceSn 设备sn
     * @param mac mac地址
     * @param authPapam 连接用户权限密码
     * @param op 操作码
     * @param isKeepConnect 是否持续连接
     * @param mapParam 操作参数
     * @param onCallBack 回调
     */
    public void bleCommand(Context ctx, String deviceSn,String mac,String authPapam, int op, boolean isKeepConnect, Map mapParam,OnConnectCallBack onCallBack){
        // Resetting to -1 marks the command as pending, so a disconnect before any result counts
        // as a connection problem.
        status = -1;
        this.isKeepConnect = isKeepConnect;
        this.onCallBack = onCallBack;
        this.ctx = ctx;
        this.deviceSn = deviceSn;
        this.mac = mac;
        this.op = op;
        if(mapParam != null){
            this.mapParam = mapParam;
        }
        this.authPapam = authPapam;
        // No mac means scan by deviceSn first, and a disconnected mac means connect and
        // authenticate. Any other connection status is treated as an already authenticated kept
        // link, so the operation is sent directly without authPower.
        if(TextUtils.isEmpty(mac)){
            searchDevice();
        }else if(getBleClient().getConnectStatus(mac) == Constants.STATUS_DEVICE_DISCONNECTED){
            BluetoothLog.e("发起连接");
            connect();
        }else{
            switchOp(op);
        }
    }

    public void closeConnect(){
        // The listener is removed before disconnecting, so the resulting STATUS_DISCONNECTED does
        // not reach it and trigger a failure callback.
        getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
        getBleClient().stopSearch();
        //取消连接
        if(!TextUtils.isEmpty(mac)){
            getBleClient().disconnect(mac);
        }
    }

    /**
     * The callback's own status and mac parameters shadow the fields, hence NSClient.this.status
     * for the command state.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format("--断开连接-- %d in %s",
                    NSClient.this.status, Thread.currentThread().getName()));
            // Only STATUS_DISCONNECTED is acted on; every other status change is just logged.
            if (status == Constants.STATUS_DISCONNECTED) {
                // If no result has been delivered yet and the wrapper reports a connection, the
                // drop is reported as a failure. Otherwise the listener is removed only when
                // residualTimes() exceeds getConnectCount(), and no callback is made.
                if(NSClient.this.status == -1){
                    //连接异常
                    if(wrapper.getIsConnect()){
                        getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
                        onCallBack.onFail(status,"连接异常",mac);
                    }else if(wrapper.residualTimes() > wrapper.getConnectCount()){
                        getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
                    }
                }else if(NSClient.this.status == 0){
                    getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
                    onCallBack.onFail(status,"连接已断开",mac);
                }else if(NSClient.this.status == 1){
                    getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
                }else if(NSClient.this.status == 2){
                    if(!isKeepConnect){
                        getBleClient().unregisterConnectStatusListener(mac, mConnectStatusListener);
                    }
                }
            }
        }
    };

    private void connect(){
        // Registering before connecting lets the listener see a drop during the connect attempt
        // itself.
        getBleClient().registerConnectStatusListener(mac, mConnectStatusListener);
        getBleWrapper().bleCommand(ctx,mac,authPapam, new BleConnectWrapper.OnConnect() {
            @Override
            public void onConnectSuccess() {
                //连接成功，发送权限码
                authPower(op);
            }

            @Override
            public void onConnectError(int code) {
                // Status 1 makes the following disconnect only unregister the listener, with no
                // second failure report.
                status = 1;
                onCallBack.onFail(code,"蓝牙连接失败",mac);
            }
        });
        wrapper.connect();
    }

    /**
     * 发送权限码
     * @param op 操作
     */
    private void authPower(int op){
        // The permission request uses map command type 2 and op bytes 00 00 with no parameter, and
        // is written with onWrite type 0, while executiveOp writes with type 1.
        Map map = new HashMap();
        map.put("device_command_type",2);
        map.put("device_command_op",new byte[]{0x00,0x00});
        getBleWrapper().onWrite(0, map, new BleConnectWrapper.OnBleCommandListeren() {
            @Override
            public void onSuccess(int code,String msg) {
                BluetoothLog.i(String.format("authPower = %s", msg));
                // A nonzero code is the lock refusing the permission code: no op is sent.
                if (code != BleConnectWrapper.SUCCESS) {
                    oncode(code, msg);
                    return;
                }
                // Each accepted permission step is announced with AUTO_SUCCESS first. For OP_POWER
                // the caller then gets a second onSuccess carrying the lock's code.
                onCallBack.onSuccess(BleConnectWrapper.AUTO_SUCCESS,msg,mac);
                // OP_POWER is just the permission step, so the command ends here; other ops send
                // their own write over the same connection.
                if (op == OP_POWER) {
                    status = 2;
                    if(!isKeepConnect){
                        getBleClient().disconnect(mac);
                    }
                    onCallBack.onSuccess(code,msg,mac);
                } else {
                    switchOp(op);
                }
            }

            @Override
            public void oncode(int code, String msg) {
                status = 1;
                onCallBack.onFail(code, msg,mac);
            }
        });
    }

    /**
     * OP_POWER and unlisted codes have no case here, so nothing is sent and no callback follows.
     */
    private void switchOp(int op){
        switch (op){
            case OP_OPEN://开门
                openLock();
                break;
            case OP_ADD_USER: //添加用户
                addUserSetting();
                break;
            case OP_DELETE_USER://删除用户
                deleteUserSetting();
                break;
            case OP_VERSION_RESP: //门锁版本号
                versionResp();
                break;
            case OP_BATTERY://查询电量
                battery();
                break;
            case OP_TIME://时间校准
                updataTime();
                break;
            case OP_PARAM://门锁参数
                lockParam();
                break;
            case OP_UPDATA_PARAM://设置门锁参数
                updataParam();
                break;
            case OP_RECORD://开门记录
                openLockRecord();
                break;
            case OP_BLE_VERSION://蓝牙版本
                bleVersion();
                break;
            case OP_BLE_UPGRADE://设备升级
                bleUpgrade();
                break;
            case OP_NET_STATUS:
                netStatus();
                break;
            case OP_SYSTEM_DIAGNOSIS:
                sysDiagnosis();
                break;
            case OP_SET_SCENE:
                setScene();
                break;
            case OP_UPDATA_DATA:
                upDataToWeb();
                break;
            case OP_CHECK_UPGRADE_FIRMWARE:
                checkFirmwareUpgrade();
                break;
            case OP_UPDATA_FIRMWARE_DATA:
                upgradeFileDataToLock();
                break;
            case OP_UPDATA_FIRMWARE_FINISH:
                upgradeFileDataFinish();
                break;
            case OP_SET_LONG_OPEN:
                setOpLongOpen();
                break;
            case OP_GET_LONG_OPEN:
                getOpLongOpen();
                break;
        }
    }

    /**
     * Each builder fills the same map: device_command_type 0, device_command_op with the wire op
     * bytes and, for commands that carry data, a device_command_papam string from mapParam. The
     * map is then written through executiveOp.
     */
    private void openLock(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x02});
        executiveOp(1,map);
    }

    private void addUserSetting(){
        // mapParam must hold "type" as an Integer, and only its low 8 bits are sent as the second
        // op byte. "starTime", "endTime" and "week" must be Strings, joined in that order into one
        // parameter.
        byte type =(byte) ((int) mapParam.get("type"));
        String starTime =(String) mapParam.get("starTime");
        String endTime =(String) mapParam.get("endTime");
        String content =(String) mapParam.get("week");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x01,type});
        map.put("device_command_papam",starTime+endTime+content);
        executiveOp(1,map);
    }

    private void deleteUserSetting(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x07});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void versionResp(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x04});
        executiveOp(1,map);
    }

    private void battery(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x03});
        executiveOp(1,map);
    }

    private void updataTime(){
        // Reads the key "nowTime", not the "param" key the other parameter commands use.
        String param =(String) mapParam.get("nowTime");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x0B});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void lockParam(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x09});
        executiveOp(1,map);
    }

    private void updataParam(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x08});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void openLockRecord(){
        // currentPage must be stored as a Byte, because casting the Object unboxes a Byte and an
        // Integer throws ClassCastException. It becomes the second op byte after 0x0E.
        byte data =(byte) mapParam.get("currentPage");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x0E,data});
        executiveOp(1,map);
    }

    private void bleVersion(){
        // Reads a characteristic instead of writing a lock command; the result handling matches
        // executiveOp.
        wrapper.onRead("0000180A", "00002A26", new BleConnectWrapper.OnBleCommandListeren() {
            @Override
            public void onSuccess(int code,String msg) {
                status = 0;
                if(code == BleConnectWrapper.SUCCESS){
                    status = 2;
                    if(!isKeepConnect){
                        getBleClient().disconnect(mac);
                    }
                }
                onCallBack.onSuccess(code,msg,mac);
            }

            @Override
            public void oncode(int code, String msg) {
                status = 1;
                onCallBack.onFail(code, msg,mac);
            }
        });
    }

    private void bleUpgrade(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x0F});
        executiveOp(1,map);
    }

    private void netStatus(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x15});
        executiveOp(1,map);
    }

    private void sysDiagnosis(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x17});
        executiveOp(1,map);
    }

    private void setScene(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x18});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void upDataToWeb(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x1A});
        executiveOp(1,map);
    }

    private void checkFirmwareUpgrade(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x10});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void upgradeFileDataToLock(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        // 0xc1 (193) is outside the byte range, so the cast stores -63, which has the same bit
        // pattern.
        map.put("device_command_op",new byte[]{(byte)0xc1});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void upgradeFileDataFinish(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{(byte)0xc2});
        executiveOp(1,map);
    }

    private void setOpLongOpen(){
        String param =(String) mapParam.get("param");
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x1E});
        map.put("device_command_papam",param);
        executiveOp(1,map);
    }

    private void getOpLongOpen(){
        Map map = new HashMap();
        map.put("device_command_type",0);
        map.put("device_command_op",new byte[]{0x1F});
        executiveOp(1,map);
    }

    /**
     * Every reply from the lock arrives as onSuccess, even with a non-success code, so callers
     * must check code. Only SUCCESS sets status 2 and drops the link when isKeepConnect is false.
     * Any other code leaves status 0, so a later disconnect is reported as a failure as well.
     */
    private void executiveOp(int type, Map map){
        getBleWrapper().onWrite(type, map, new BleConnectWrapper.OnBleCommandListeren() {
            @Override
            public void onSuccess(int code,String msg) {
                status = 0;
                if(code == BleConnectWrapper.SUCCESS){
                    status = 2;
                    if(!isKeepConnect){
                        getBleClient().disconnect(mac);
                    }
                }
                onCallBack.onSuccess(code,msg,mac);
            }

            @Override
            public void oncode(int code, String msg) {
                status = 1;
                onCallBack.onFail(code, msg,mac);
            }
        });
    }

    private void searchDevice(){
        // Scans for BLE devices in 2 rounds of 6000 ms each, with results delivered to
        // mSearchResponse.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(6000, 2)
                .build();
        getBleClient().search(request, mSearchResponse);

    }

    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.i("MainActivity.onSearchStarted");
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            BluetoothLog.i("mac:"+device.getAddress()+"    deviceName"+device.device.getName());
            // getName() is upper-cased directly, so it must not be null; only names containing NZ,
            // NS or H1 PLUS are parsed further.
            String name = device.getName().toUpperCase();
            if(name.contains("NZ") || name.contains("NS") || name.contains("H1 PLUS")){
                Beacon beacon = new Beacon(device.scanRecord);
                if(beacon.mItems == null || beacon.mItems.isEmpty()){
                    return;
                }
                // 最后一个广播项去掉前两个字节即为设备sn
                byte[] lastItemBytes = beacon.mItems.get(beacon.mItems.size()-1).bytes;
                // For example, a last item of 6 bytes yields a 4-byte serial from bytes 2 to 5. An
                // item of fewer than 2 bytes is skipped.
                if(lastItemBytes == null || lastItemBytes.length < 2){
                    return;
                }
                String sn = BleEntity.byteToStr(Arrays.copyOfRange(lastItemBytes, 2, lastItemBytes.length));
                // deviceSn must be non-null here. On a match, scanning stops, mac is stored
                // upper-cased, and SEARCH_MAC_SUCCESS is reported before connecting.
                if(deviceSn.equals(sn)){
                    getBleClient().stopSearch();
                    mac = device.getAddress().toUpperCase();
                    onCallBack.onSuccess(BleConnectWrapper.SEARCH_MAC_SUCCESS, "", mac);
                    connect();
                }
            }
        }
        @Override
        public void onSearchStopped() {
            // Reports ERRO_SEARCH_FAIL and marks the command failed. mac is then still the empty
            // value passed in.
            status = 1;
            onCallBack.onFail(BleConnectWrapper.ERRO_SEARCH_FAIL,"未搜索到设备",mac);
            BluetoothLog.i("MainActivity.onSearchStopped");
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
        }
    };

    /**
     * T-OPT密钥HASH生成
     */
    public static String activeKeyToHash(String activeKey){
        return sha1(BLECommandlAgorithm.hexStrToBytes(activeKey));
    }



    private static String sha1(byte[] data) {
        MessageDigest sha1 = null;
        byte[] digest = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(data);
            digest = sha1.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return BLECommandlAgorithm.byte2hex(digest);
    }
}
