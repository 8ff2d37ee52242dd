/*
 * Is built in one chain: addView collects text views, setMain names the view to toggle, and build
 * attaches this helper as a text watcher to each collected view and runs a first check. After
 * that, every text change in a watched view re-runs update. update enables the main view only when
 * none of the watched views is empty.
 */
package com.velbera.qngj.mode.util.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a main view (usually a submit button) only while every added text view has text.
 */
public final class InputTextHelper implements TextWatcher {

    private final List<TextView> mViews = new ArrayList<>();
    private View mMain;

    private InputTextHelper() {
    }

    public static Builder with(Activity activity) {
        return new Builder();
    }

    /**
     * With no main view there is nothing to toggle. With no text views added, the main view is
     * enabled.
     */
    private void update() {
        if (mMain == null) return;
        boolean enabled = true;
        for (TextView view : mViews) {
            if (TextUtils.isEmpty(view.getText())) {
                enabled = false;
                break;
            }
        }
        mMain.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    public static final class Builder {

        private final InputTextHelper mHelper = new InputTextHelper();

        private Builder() {
        }

        /** A null view is ignored. */
        public Builder addView(TextView view) {
            if (view != null) mHelper.mViews.add(view);
            return this;
        }

        public Builder setMain(View view) {
            mHelper.mMain = view;
            return this;
        }

        /** Starts watching the added views and applies the current state to the main view. */
        public void build() {
            // Only views added before build are watched; views added later are not.
            for (TextView view : mHelper.mViews) view.addTextChangedListener(mHelper);
            mHelper.update();
        }
    }
}
