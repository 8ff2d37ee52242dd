/*
 * Connects to a lock over BLE, finds the GATT service whose UUID contains a given fragment, and
 * subscribes to its notify characteristic. Readiness is reported through OnConnect only after that
 * subscription succeeds. Commands pass through onWrite, are built by BLECommandlAgorithm, and are
 * written as several chunks. Replies arrive as notification frames, are joined, decoded and mapped
 * to OnBleCommandListeren callbacks. The expected order is bleCommand, connect, an op 0x00 auth
 * write that sets sessionKey, then other commands. op, papam, randomHex, chunks and the listener
 * are shared across calls, so only one command should be in flight at a time.
 */
package com.inuker.bluetooth.library.nations;

import android.content.Context;
import android.text.TextUtils;

import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.nations.nslocksdk.BLECommandlAgorithm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @描述: 拿到响应数据
 */
public class BleConnectWrapper {

    private String TAG = BleConnectWrapper.class.getSimpleName();

    /**
     * onConnectSuccess fires from the notify registration callback, not on the link itself.
     * onConnectError receives BleConnect's own code, ERRO_NOTIFY_FAIL or ERRO_WRITE_FAIL.
     */
    public interface OnConnect {
        void onConnectSuccess();

        void onConnectError(int erroCode);
    }

    OnConnect onConnect;

    private Context context;
    private String mac;
    private String hash1;

    BleService mRService;
    BleService mWaRService;
    BleGattProfile mBleGattProfile;

    /**
     * Only stores its arguments and must be called before connect. mdKey becomes hash1, which
     * builds the auth command and derives the session key.
     */
    public void bleCommand(Context context, String mac, String mdKey, OnConnect onConnect) {
        this.context = context;
        this.mac = mac;
        this.onConnect = onConnect;
        this.hash1 = mdKey;
    }

    public void connect() {
        connectDevice();
    }

    private boolean isConnect = false;

    private void connectDevice() {
        // Reset on every attempt, so getIsConnect stays false until this new link is up.
        isConnect = false;
        BleConnect.getInstance().connectDevice(context, mac, new BleConnect.OnConnectListener() {
            @Override
            public void onConnectSuccess(BleGattProfile profile) {
                // Set as soon as the link is up, before notify registration finishes, so it can be
                // true even when registration later fails.
                isConnect = true;
                mWaRService = new BleService();
                mBleGattProfile = profile;
                // The service is matched by the upper-cased fragment, and its write and read
                // characteristics are then chosen by further fragments.
                setGattProfile(profile, mWaRService, "0000FEE7");
                mWaRService.setWrite(mWaRService.getUUID("0000FEC1"));
                mWaRService.setRead(mWaRService.getUUID("0000FEC2"));
                // The outcome of this registration arrives in mNotifyRsp.onResponse, which is what
                // finally calls OnConnect.
                NSClient.getBleClient().notify(mac, mWaRService.getService(), mWaRService.getRead(), mNotifyRsp);
            }

            @Override
            public void onConnectError(int erroCode) {
                // BleConnect's code is passed through unchanged, and isConnect stays false.
                onConnect.onConnectError(erroCode);
            }
        });
    }

    /**
     * Matching upper-cases the UUID text, so uuidPart must be upper-case hex. If several services
     * match, the last one wins; if none match, service is left unset. An exception, such as a
     * NullPointerException from a null profile before any connect, is printed and swallowed.
     */
    private void setGattProfile(BleGattProfile profile, BleService service, String uuidPart) {
        try {
            for (BleGattService bleGattService : profile.getServices()) {
                if (bleGattService.getUUID().toString().toUpperCase().contains(uuidPart)) {
                    service.setService(bleGattService.getUUID());
                    service.setCharacters(bleGattService.getCharacters());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a profile from an earlier successful connect. Clearing chunks drops any half-received
     * notification frame.
     */
    public void onRead(String service, String rUUID, OnBleCommandListeren commandListeren) {
        chunks.clear();
        mRService = new BleService();
        this.commandListeren = commandListeren;
        // The caller's fragment is matched the same way as in connectDevice, so it must be upper
        // case too.
        setGattProfile(mBleGattProfile, mRService, service);
        mRService.setRead(mRService.getUUID(rUUID));
        // The result goes to mReadRsp and from there to the listener just stored.
        NSClient.getBleClient().read(mac, mRService.getService(), mRService.getRead(), mReadRsp);
    }

    /**
     * papam, type and op are replaced on every onWrite. The notify and write callbacks read op
     * later to decide how to treat a reply.
     */
    private String papam;
    private int type;
    private byte[] op;
    private String randomHex;
    /**
     * Set only by a successful auth reply and kept for every later command until the next
     * successful auth.
     */
    private String sessionKey;
    OnBleCommandListeren commandListeren;

    /**
     * Hex strings of notification frames received since the last complete message.
     */
    private ArrayList<String> chunks = new ArrayList<>();

    /**
     * params must contain all three DEVICE_COMMAND_* keys. The int cast unboxes, so a missing type
     * throws NullPointerException, and a missing op fails in onCommand.
     */
    public void onWrite(int eventType, Map params, OnBleCommandListeren commandListeren) {
        chunks.clear();
        papam = (String) params.get(DEVICE_COMMAND_PAPAM);
        type = (int) params.get(DEVICE_COMMAND_TYPE);
        op = (byte[]) params.get(DEVICE_COMMAND_OP);
        this.commandListeren = commandListeren;
        onCommand();
    }

    private void onCommand() {
        //生成随机数，组装指令
        randomHex = BLECommandlAgorithm.randomNumHex();
        List<String> lockHex;
        // op 0x00 builds the auth command from hash1 and the random. Any other op builds a command
        // keyed by sessionKey from an earlier auth.
        if (op[0] == (byte) 0x00) {
            lockHex = BLECommandlAgorithm.auto(hash1, type, op, randomHex);
        } else {
            if (op[0] == (byte) 0x05) {
                // The 200 callback fires before any chunk is written. The 201 callback comes later
                // from mWriteRsp once every chunk has been acknowledged.
                commandListeren.onSuccess(200, "开始上传");
            }
            lockHex = BLECommandlAgorithm.command(type, op, papam, sessionKey);
        }

        if (lockHex != null && lockHex.size() > 1) {
            // mWriteRsp compares its acknowledgement count against this value.
            totalCount = lockHex.size();
            for (String hexString : lockHex) {
                // All chunks are queued in list order without waiting for each acknowledgement,
                // and they share one callback.
                NSClient.getBleClient().write(mac, mWaRService.getService(), mWaRService.getWrite(),
                        BLECommandlAgorithm.hexStrToBytes(hexString), mWriteRsp);
            }
        }
    }

    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {

            // Frames from any other service or characteristic are ignored.
            if (service.equals(mWaRService.getService()) && character.equals(mWaRService.getRead())) {
                String data = ByteUtils.byteToString(value);
                // The high bit of the first byte marks a frame with more to follow. For example, a
                // first byte of 0x81 is buffered, while 0x01 ends the message.
                if ((value[0] & 0x80) != 0) {
                    //数据未接受完
                    chunks.add(data);
                } else {
                    //数据接受完了，拼接数据，解析
                    chunks.add(data);
                    String dataStr = "";
                    for (String string : chunks) {
                        // The first 4 hex characters (2 header bytes) of each frame are dropped.
                        // For example, frames "8100abcd" and "0100ef" join to "abcdef".
                        dataStr += string.substring(4, string.length());
                    }
                    // For an auth reply these come from fixed positions in the joined payload:
                    // bytes 6 and 7, hex 12–16. For any other reply they are the first two bytes
                    // of the decrypted text.
                    String resultOP = "", resultCode = "";

                    //鉴权返回的数据
                    if (op[0] == (byte) 0x00) {
                        //解析onNotify
                        resultOP = dataStr.substring(12, 14);
                        resultCode = dataStr.substring(14, 16);

                        BluetoothLog.i(String.format("resultOP = %s", resultOP));
                        BluetoothLog.i(String.format("resultCode = %s", resultCode));
                        // Only code "00" counts as accepted. Every other code is reported as
                        // ERRO_AUTH_FAIL.
                        if (resultCode.equals("00")) {
                            //hash1或随机数为空，说明本地密钥已过期
                            if (TextUtils.isEmpty(hash1) || TextUtils.isEmpty(randomHex)) {
                                commandListeren.oncode(ERRO_AUTH_FAIL, "私钥已过期");
                            } else {
                                //鉴权成功
                                int length = data.length();
                                // Taken from the last frame only (data, not dataStr): the 16 hex
                                // characters just before its final 4. For length 40 this is
                                // substring(20, 36).
                                String dynamicStr = data.substring(length - 16 - 4, length - 4);
                                sessionKey = BLECommandlAgorithm.sessionKey(hash1, randomHex, dynamicStr);
                                commandListeren.onSuccess(SUCCESS, "鉴权成功");
                            }
                        } else {
                            commandListeren.oncode(ERRO_AUTH_FAIL, "私钥已过期");
                        }
                    } else {
                        //解析返回的数据
                        String parseResultStr = BLECommandlAgorithm.parseResult(dataStr, sessionKey);
                        resultOP = parseResultStr.substring(0, 2);
                        resultCode = parseResultStr.substring(2, 4);
                        BluetoothLog.i(String.format("resultStr = %s", dataStr));
                        BluetoothLog.i(String.format("parseResult = %s", parseResultStr));
                        BluetoothLog.i(String.format("resultOP = %s", resultOP));
                        BluetoothLog.i(String.format("resultCode = %s", resultCode));
                        // These two op values are reported as failures before any per-op handling.
                        if (resultOP.equals("00")) {
                            commandListeren.oncode(FAIL, "数据校验失败");
                        } else if (resultOP.equals("01")) {
                            commandListeren.oncode(FAIL, "CRC校验失败");
                        } else if (op[0] == (byte) 0x05) {
                            BluetoothLog.i(String.format("papam = %s", papam.toLowerCase()));
                            // Succeeds when the decrypted text after its first 4 hex characters
                            // starts with papam, compared case-insensitively. parseResultStr must
                            // be at least papam.length() + 4 characters long, or substring throws.
                            if (parseResultStr.substring(4, papam.length() + 4).toLowerCase().equals(papam.toLowerCase())) {
                                commandListeren.onSuccess(0, parseResultStr);
                            } else {
                                commandListeren.oncode(400, parseResultStr);
                            }
                        } else {
                            // The equals checks are case-sensitive, so they match "8b" and "9a"
                            // only if parseResult returns lower-case hex.
                            if (resultOP.equals("81")) {
                                // Codes 00 and 01 both ask the user to follow the lock's prompts.
                                // Any other code produces no callback.
                                if (resultCode.equals("00") || resultCode.equals("01")) {
                                    commandListeren.onSuccess(1, "请按照门锁提示操作");
                                } else if (resultCode.equals("02")) {
                                    commandListeren.oncode(OP_USER_FULL_FAIL, "用户已满！");
                                }
                            } else if (resultOP.equals("40")) {
                                // The add status is read from the third byte, hex 6–8, rather than
                                // from resultCode.
                                String addCode = parseResultStr.substring(6, 8);
                                if (addCode.equals("00")) {
                                    commandListeren.onSuccess(0, "添加成功");
                                } else if (addCode.equals("01")) {
                                    commandListeren.oncode(ERRO_TIME_OUT_FAIL, "超时操作");
                                } else if (addCode.equals("02")) {
                                    commandListeren.onSuccess(2, "请重新输入密码\n重复录入");
                                } else if (addCode.equals("03")) {
                                    commandListeren.onSuccess(3, "存储已满");
                                } else if (addCode.equals("10")) {
                                    commandListeren.onSuccess(10, "请再次输入密码");
                                } else if (addCode.equals("11")) {
                                    commandListeren.onSuccess(11, "请重新输入密码\n输入错误");
                                } else if (addCode.equals("20")) {
                                    commandListeren.onSuccess(20, "提示离开手指");
                                } else if (addCode.equals("21")) {
                                    commandListeren.onSuccess(21, "等待第一次按手指");
                                } else if (addCode.equals("22")) {
                                    commandListeren.onSuccess(22, "等待第二次按手指");
                                } else if (addCode.equals("23")) {
                                    commandListeren.onSuccess(23, "等待第三次按手指");
                                }
                            } else if (resultOP.equals("41") || resultOP.equals("42")) {
                                // Integer.parseInt reads the op as decimal, so the status is 41 or
                                // 42 and the full decrypted text is passed along.
                                commandListeren.onSuccess(Integer.parseInt(resultOP), parseResultStr);
                            } else if (resultOP.equals("82")) {
                                if (resultCode.equals("00")) {
                                    commandListeren.onSuccess(0, "已关锁");
                                } else if (resultCode.equals("02")) {
                                    commandListeren.onSuccess(2, "开锁成功");
                                } else if (resultCode.equals("01")) {
                                    commandListeren.oncode(OP_OPEN_FAIL, "开锁失败");
                                }
                            } else if (resultOP.equals("8b")) {
                                if (resultCode.equals("00")) {
                                    commandListeren.onSuccess(0, "时间同步成功");
                                } else if (resultCode.equals("01")) {
                                    commandListeren.onSuccess(-1, "时间同步失败");
                                }
                            } else if (resultOP.equals("88")) {
                                if (resultCode.equals("00")) {
                                    commandListeren.onSuccess(0, "参数设置成功");
                                } else if (resultCode.equals("01")) {
                                    commandListeren.onSuccess(-1, "参数设置失败");
                                }
                            } else if (resultOP.equals("90")) {
                                if (resultCode.equals("00")) {
                                    commandListeren.onSuccess(0, parseResultStr);
                                } else if (resultCode.equals("01")) {
                                    commandListeren.oncode(1, "鉴别码错误");
                                } else if (resultCode.equals("02")) {
                                    commandListeren.oncode(2, "指令包字段内参数错误");
                                } else if (resultCode.equals("03")) {
                                    commandListeren.oncode(3, "验证失败");
                                } else if (resultCode.equals("04")) {
                                    commandListeren.oncode(4, "锁型号不一致");
                                } else if (resultCode.equals("05")) {
                                    commandListeren.oncode(5, "硬件版本不一致");
                                } else if (resultCode.equals("06")) {
                                    commandListeren.oncode(6, "固件版本不一致");
                                } else if (resultCode.equals("07")) {
                                    commandListeren.oncode(7, "客户代码不一致");
                                } else if (resultCode.equals("08")) {
                                    commandListeren.oncode(8, "升级文件已下载");
                                }
                            } else if (resultOP.equals("95")) {
                                if (resultCode.equals("00")) {
                                    commandListeren.onSuccess(0, parseResultStr);
                                } else if (resultCode.equals("01")) {
                                    commandListeren.oncode(-1, "无联网模块");
                                } else if (resultCode.equals("02")) {
                                    commandListeren.oncode(2, "网络模块异常");
                                } else if (resultCode.equals("03")) {
                                    commandListeren.oncode(3, "网络关闭");
                                } else if (resultCode.equals("04")) {
                                    commandListeren.oncode(4, "获取网络状态失败");
                                }
                            } else if (resultOP.equals("97") || resultOP.equals("9a")) {
                                commandListeren.onSuccess(0, parseResultStr);
                            } else {
                                // This is the fallback for any op not listed above. Codes other
                                // than 00, 01 and 02 produce no callback.
                                if (resultCode.equals("00") || resultCode.equals("02")) {
                                    commandListeren.onSuccess(0, parseResultStr);
                                } else if (resultCode.equals("01")) {
                                    commandListeren.oncode(-1, "门锁返回失败");
                                }
                            }
                        }
                    }
                    // Reached only after a complete message, so the next frame starts a new one.
                    chunks.clear();
                }
            }
        }

        @Override
        public void onResponse(int code) {
            if (code == Constants.REQUEST_SUCCESS) {
                // Successful notify registration is the point at which the wrapper reports itself
                // connected.
                onConnect.onConnectSuccess();
                BluetoothLog.i(String.format("NotifyRsp = %s", "success"));
            } else {
                onConnect.onConnectError(ERRO_NOTIFY_FAIL);
                BluetoothLog.i(String.format("NotifyRsp = %s", "failed"));
            }
        }
    };

    /**
     * totalCount and sucCount track chunk acknowledgements for op 0x05 only.
     */
    int totalCount;
    int sucCount = 0;

    //发送应采用写操作
    private final BleWriteResponse mWriteRsp = new BleWriteResponse() {

        @Override
        public void onResponse(int code) {
            if (code == Constants.REQUEST_SUCCESS) {
                if (op[0] == (byte) 0x05) {
                    BluetoothLog.i(String.format("sucCount = %s", (sucCount + 1) + "/" + totalCount));
                    sucCount++;
                    // Reset when the last chunk is acknowledged so that the next upload counts
                    // from zero.
                    if (sucCount == totalCount) {
                        sucCount = 0;
                        commandListeren.onSuccess(201, papam);
                    }
                }
                BluetoothLog.i(String.format("mWriteRsp = %s", "success"));
            } else {
                if (op[0] == (byte) 0x05) {
                    sucCount = 0;
                }
                // Write failures go to OnConnect rather than to the command listener.
                onConnect.onConnectError(ERRO_WRITE_FAIL);
                BluetoothLog.i(String.format("mWriteRsp = %s", "failed"));
            }
        }
    };

    /**
     * Results go to whichever listener the most recent onRead or onWrite stored.
     */
    private final BleReadResponse mReadRsp = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] data) {
            // A failed read is reported with its status code, not as an empty success.
            if (code != Constants.REQUEST_SUCCESS) {
                commandListeren.oncode(code, "读取失败");
                return;
            }
            commandListeren.onSuccess(SUCCESS, ByteUtils.byteToString(data));
        }
    };

    /**
     * Reports that the link is up, not that notifications are ready.
     */
    public boolean getIsConnect() {
        return isConnect;
    }

    /**
     * onSuccess statuses depend on the op (0, 1, 2, 200, 201 and more). oncode mixes the constants
     * below with raw codes from the lock or the read.
     */
    public interface OnBleCommandListeren {
        void onSuccess(int success, String message);

        void oncode(int code, String message);
    }

    /**
     * @描述: 获取剩余鉴权次数
     */
    public int residualTimes() {
        // Delegates to the BleConnect singleton, so the value is shared by every wrapper, as are
        // the connect-count accessors below.
        return BleConnect.getInstance().residualTimes();
    }

    public int getConnectCount() {
        return BleConnect.getInstance().getConnectCount();
    }

    public void setConnectCount(int count) {
        BleConnect.getInstance().setConnectCount(count);
    }

    //--------------------------错误码---------------------------------
    public static final int ERRO_CONNECT_FAIL = 1001;
    /**
     * NOTIFY and WRITE failures arrive through OnConnect.onConnectError. AUTH and TIME_OUT
     * failures arrive through OnBleCommandListeren.oncode.
     */
    public static final int ERRO_NOTIFY_FAIL = 1002;
    public static final int ERRO_WRITE_FAIL = 1003;
    public static final int ERRO_AUTH_FAIL = 1004;
    public static final int ERRO_SEARCH_FAIL = 1005;
    public static final int ERRO_TIME_OUT_FAIL = 1006;
    public static final int ERRO_BLE_NO_OPEN_FAIL = 1007;
    public static final int ERRO_NO_PWD_FAIL = 1008;
    /**
     * 自动模式成功
     */
    public static final int AUTO_SUCCESS = 1101;
    /**
     * 自动模式下搜索到mac
     */
    public static final int SEARCH_MAC_SUCCESS = 1100;

    /**
     * OP_OPEN_FAIL is sent for op 82 with code 01, and OP_USER_FULL_FAIL for op 81 with code 02.
     */
    public static final int OP_OPEN_FAIL = 2001;
    public static final int OP_USER_FULL_FAIL = 2002;

    public static final int FAIL = -1;
    public static final int SUCCESS = 0;

    /**
     * Keys onWrite reads from its map: type as Integer, papam as String, op as byte[].
     */
    public static final String DEVICE_COMMAND_TYPE = "device_command_type";
    public static final String DEVICE_COMMAND_PAPAM = "device_command_papam";
    public static final String DEVICE_COMMAND_OP = "device_command_op";

    public static final int EVENT_AUTH_TYPE = 0;
    public static final int EVENT_OTHER_TYPE = 1;

    public static boolean test = true;
}
