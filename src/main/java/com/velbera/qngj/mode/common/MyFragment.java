/*
 * Fragment base that ties layout, setup and helpers to the fragment lifecycle. onAttach keeps the
 * host Context, onCreateView inflates getLayoutId(), and onViewCreated calls initView then
 * initData, so both run once getView() is set and again each time the view is recreated. The
 * dialog helpers delegate to the host MyActivity, so the activity and its fragments share one
 * loading dialog.
 */
package com.velbera.qngj.mode.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's fragments: inflates getLayoutId(), then calls initView and initData once the
 * view exists. A is the hosting activity type.
 */
public abstract class MyFragment<A extends MyActivity> extends Fragment implements View.OnClickListener {

    protected Context mContext;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, not once, and only when isStatusBarEnabled returns true.
        if (isStatusBarEnabled()) ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Whether this fragment applies its own immersive status bar when it is resumed.
     */
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * The host forwards key presses here first; true consumes the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @SuppressWarnings("unchecked")
    private A getAttachActivity() {
        // getActivity is null while detached. A is erased to MyActivity, so a host of any other
        // type throws ClassCastException here.
        return (A) getActivity();
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnClickListener(@IdRes int... ids) {
        View root = getView();
        // getView is null before onCreateView and after the view is destroyed, so ids are wired
        // only when this is called from initView or later.
        if (root == null) return;
        for (int id : ids) {
            View view = root.findViewById(id);
            if (view != null) view.setOnClickListener(this);
        }
    }

    public void startActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(mContext, cls));
    }

    public void toast(CharSequence text) {
        // Nothing is shown before onAttach has set mContext.
        if (text == null || mContext == null) return;
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public void showDialog() {
        A activity = getAttachActivity();
        // Does nothing while detached.
        if (activity != null) activity.showDialog();
    }

    public void hideDialog() {
        A activity = getAttachActivity();
        if (activity != null) activity.hideDialog();
    }
}
