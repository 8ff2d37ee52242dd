/*
 * Dialog base that requests the untitled window feature in both constructors. A window feature
 * must be requested before any content view is set, so the request sits there rather than in later
 * setup.
 */
package com.velbera.qngj.mode.common;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;

/**
 * The app's dialog type: an untitled AppCompat dialog (its layout draws any title). Dialog
 * listeners (MessageDialog, MenuDialog) receive it so they can dismiss the dialog that called them.
 */
public class BaseDialog extends AppCompatDialog {

    public BaseDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
