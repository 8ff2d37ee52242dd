/*
 * Activity base that fixes the startup order and offers shared helpers. onCreate stores mContext,
 * inflates getLayoutId() and applies createStatusBarConfig, and only then calls initView and
 * initData, so both can find views. A single lazily built loading dialog backs showDialog and
 * hideDialog, and a main-looper Handler runs postDelayed work. onDestroy dismisses the dialog and
 * empties that handler's queue.
 */
package com.velbera.qngj.mode.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.velbera.qngj.R;

/**
 * Base of every activity: sets the layout, applies the status bar config, then calls initView and
 * initData. Clicks registered through setOnClickListener arrive in onClick.
 */
public abstract class MyActivity extends AppCompatActivity implements View.OnClickListener {

    protected Context mContext;
    /**
     * Bound to the main looper, so posted Runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseDialog mLoadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        createStatusBarConfig().init();
        initView();
        initData();
    }

    /**
     * Subclasses may extend the returned config (call super); it is applied once in onCreate.
     */
    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /**
     * Hook for swipe-back; no swipe-back is installed, so this only reports the wish.
     */
    public boolean isSwipeEnable() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // Ids missing from the current layout are skipped without error.
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void toast(CharSequence text) {
        if (text == null) return;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    public void showDialog() {
        // No dialog is built or shown once the activity is finishing, since its window is going
        // away.
        if (isFinishing()) return;
        // Built once and reused. Back and outside touches cannot close it, so only hideDialog
        // does.
        if (mLoadingDialog == null) {
            mLoadingDialog = new BaseDialog(this);
            mLoadingDialog.setContentView(R.layout.loading_dialog);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // There is no show counter, so a single hideDialog closes the dialog however many times
        // showDialog was called.
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
    }

    public void hideDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Returns the Handler's result. A Runnable that has not run by onDestroy is discarded.
     */
    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and pending callbacks are cleared before super.onDestroy, so no
        // posted work runs against a destroyed activity.
        hideDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
