/*
 * Runs a permission request from start to callback. requestPermissions first filters out what is
 * already granted and calls Call at once if nothing is left. Otherwise it attaches a
 * RequestFragment that carries only the missing permissions and the callback. The fragment's
 * result handler then decides between Call and Fail, clears its callback and detaches itself.
 */
package com.velbera.qngj.mode.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests. When everything is already granted the callback runs at once;
 * otherwise the request goes through a headless fragment that receives the result.
 */
public class XXPermissionsUtil {

    /**
     * Exactly one of the two methods runs for each request.
     */
    public interface PermissionCallback {
        void Call();

        void Fail();
    }

    private static final String TAG = "xx_permission_request";

    /**
     * Asks for {@code permissions}; Call when all are granted, else Fail. {@code showRationale} is
     * accepted for callers but only the system dialog is shown. A null activity, or one that is not
     * a FragmentActivity (its result could not be received), gets Fail unless all are granted.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, boolean showRationale, String... permissions) {
        if (activity == null) {
            callback.Fail();
            return;
        }
        // Only ungranted permissions go to the system dialog. If no permissions are passed at all,
        // the list stays empty and Call runs.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.Call();
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            callback.Fail();
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously. ask() needs this, because a fragment can
        // only request permissions once it is attached to its host.
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.ask();
    }

    /**
     * Requests the camera alone, with showRationale set to true.
     */
    public static void camera(Activity activity, PermissionCallback callback) {
        requestPermissions(activity, callback, true, Manifest.permission.CAMERA);
    }

    /**
     * Headless fragment that asks for the permissions and reports the result once, then removes
     * itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Only results that carry this code are handled.
         */
        static final int REQUEST_CODE = 0x5a;
        String[] permissions;
        PermissionCallback callback;

        void ask() {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The null check makes the callback fire at most once, even if a result is delivered
            // again.
            if (requestCode != REQUEST_CODE || callback == null) return;
            // An empty result array, as when the request is interrupted, counts as a refusal. A
            // single denied entry is enough to fail.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) granted = false;
            }
            // The callback is taken out and cleared before the fragment is removed. It is
            // therefore reported once, and the removed fragment keeps no reference to it.
            PermissionCallback cb = callback;
            callback = null;
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) cb.Call();
            else cb.Fail();
        }
    }
}
