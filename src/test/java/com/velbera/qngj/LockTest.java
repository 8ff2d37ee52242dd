/*
 * Opens the V2 door lock over BLE from step 3 of authentication for order QN1004, using the stub
 * lock registry. step3 clears the fast-click guard, logs in, opens the page and waits for both
 * temp passwords from the backend. idle advances the main looper's fake clock, which drives the
 * progress bar, the five-second timer and the lock closing by itself. Further tests cover a
 * re-keyed lock, Bluetooth being off, and a V1 lock opened through the SDK directly.
 */
package com.velbera.qngj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.inuker.bluetooth.library.nations.NSBLEClient;
import com.inuker.bluetooth.library.nations.NSClient;
import com.velbera.qngj.ui.activity.AuthenticationActivity;
import com.velbera.qngj.ui.widget.CircleProgress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.device.DoorLock;
import stubs.device.LockRegistry;

/** Opening the door lock over BLE from authentication step 3 of the checked-in order QN1004 (V2 lock NS10000003). */
public class LockTest extends AppTest {

    private AuthenticationActivity step3() {
        try { // the fake clock restarts in every test, the fast-click guard's static time does not
            // Zeroing lastClickTime lets the first tap in each test pass the guard.
            java.lang.reflect.Field f = com.velbera.qngj.mode.util.ClickTool.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        loginAs("13800000001");
        AuthenticationActivity a = launch(AuthenticationActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("user_order_id", "QN1004").putExtra("house_name", "南山·海景套房")
                .putExtra("house_check_in_time", "14:00").putExtra("next_step", 2));
        // Both temp passwords must arrive before a tap can open the lock.
        waitFor("lock data", () -> !a.getTempPwd().isEmpty() && !a.getTempPwdV2().isEmpty());
        assertEquals("NS10000003", a.getSn());
        // The order's lock is NS10000003 and counts as V2, so the V2 path is taken.
        assertTrue(a.isV2());
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int icon(AuthenticationActivity a) {
        // Which icon shows is read from the drawable's source resource id.
        return shadowOf(((ImageView) a.findViewById(R.id.open_lock_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapOpensLockAndResetsAfterItCloses() {
        AuthenticationActivity a = step3();
        DoorLock lock = LockRegistry.bySerial("NS10000003");
        CircleProgress progress = a.findViewById(R.id.progress_bar);
        a.findViewById(R.id.open_lock_iv).performClick();
        idle(1000);
        // After one second the bar has reached 100, and the lock has opened exactly once.
        assertEquals(100f, progress.getValue(), 0f); // the bar ran
        assertTrue(lock.isOpen());
        assertEquals(1, lock.getOpenCount());
        waitFor("the 5 s timer", () -> progress.getVisibility() == View.GONE);
        // Once the timer hides the bar, the icon shows success.
        assertEquals(R.drawable.open_lock_succ, icon(a));
        idle(6000); // the lock closes by itself: "已关锁"
        assertFalse(lock.isOpen());
        assertEquals(R.drawable.click_open_lock, icon(a));
        // After the lock closes, icon, visibility and bar value all return to their starting
        // state.
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(0f, progress.getValue(), 0f);
    }

    @Test
    public void wrongKeyIsRefusedAndNothingOpens() { // the lock was re-keyed: the backend's key is now wrong
        List<DoorLock> locks = LockRegistry.locks();
        DoorLock old = LockRegistry.bySerial("NS10000003");
        // Same serial, address and name, but a different key, so the backend's key no longer
        // matches.
        DoorLock rekeyed = new DoorLock(old.getSerial(), old.getAddress(), old.getName(), "00112233445566778899aabbccddeeff", null);
        // The registry list is edited in place, before step3, so the page finds the re-keyed lock.
        locks.set(locks.indexOf(old), rekeyed);
        AuthenticationActivity a = step3();
        a.findViewById(R.id.open_lock_iv).performClick();
        idle(1500);
        assertEquals(1, rekeyed.getRefusedCount());
        assertEquals(0, rekeyed.getOpenCount());
        // The refusal is counted once, nothing opens, and the link is dropped.
        assertFalse(rekeyed.isConnected());
        // The SDK reports the refusal only in the log, with error code 1004.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("错误码：1004") && l.msg.contains("私钥已过期")));
    }

    @Test
    public void bluetoothOffShowsToastAndSwitchesItOn() {
        AuthenticationActivity a = step3();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        a.findViewById(R.id.open_lock_iv).performClick();
        assertEquals("蓝牙未开启,请开启蓝牙", ShadowToast.getTextOfLatestToast());
        // With Bluetooth off, the tap shows the toast and switches the adapter on, but does not
        // try to open.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        idle(1500);
        assertEquals(0, LockRegistry.bySerial("NS10000003").getOpenCount());
    }

    /** A V1 lock (no V2 info, brand 2/1): bleCommand converts gm_secret_key with PAPAM and opens it. */
    @Test
    public void v1KeyOpensThroughBleCommand() {
        // No activity is involved here, so the adapter is enabled directly.
        BluetoothAdapter.getDefaultAdapter().enable();
        String[] got = new String[1];
        // The callback writes code plus message into the array; "2开锁成功" is code 2 followed by the
        // message.
        NSBLEClient.bleCommand(RuntimeEnvironment.getApplication(), NSClient.OP_OPEN, "NS10000001", "", "f0fc0cd5b12bf5d14b623d3f9b1db8c3", null, false,
                new NSBLEClient.OnNSBLEConnectCallBack() {
                    public void onSuccess(int code, String msg) { got[0] = code + msg; }
                    public void onFail(int code, String msg) { got[0] = code + msg; }
                });
        idle(1000);
        assertEquals("2开锁成功", got[0]);
        assertTrue(LockRegistry.bySerial("NS10000001").isOpen());
    }
}
