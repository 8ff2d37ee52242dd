/*
 * Builds and shows a two-button message dialog. The Builder's constructor inflates message_dialog
 * into a BaseDialog once and wires both buttons. The setters fill or hide views and return the
 * same Builder for chaining, and show() displays the dialog and returns it. The click handlers
 * read mListener only when tapped, so setListener may be called before or after show(). Either
 * button dismisses first and then calls the listener with the dialog.
 */
package com.velbera.qngj.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbera.qngj.R;
import com.velbera.qngj.mode.common.BaseDialog;

/**
 * Message dialog with a title, a message and confirm / cancel buttons.
 * Either button closes the dialog and then tells the listener.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public interface OnListener {
        void onConfirm(BaseDialog dialog);

        /**
         * The empty default lets a caller that only cares about confirmation implement onConfirm
         * alone.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder {

        private final BaseDialog mDialog;
        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;
        /**
         * Null until setListener is called; a tap with no listener still dismisses the dialog.
         */
        private OnListener mListener;

        public Builder(Context context) {
            mDialog = new BaseDialog(context);
            // A window feature must be requested before content is added, so this has to precede
            // setContentView or Android throws.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.message_dialog);
            mTitleView = mDialog.findViewById(R.id.tv_message_title);
            mMessageView = mDialog.findViewById(R.id.tv_message_message);
            mConfirmView = mDialog.findViewById(R.id.tv_message_confirm);
            mCancelView = mDialog.findViewById(R.id.tv_message_cancel);
            mConfirmView.setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) mListener.onConfirm(mDialog);
            });
            mCancelView.setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) mListener.onCancel(mDialog);
            });
        }

        public Builder setTitle(String title) {
            mTitleView.setText(title);
            // A null or empty title collapses the title view so the message moves up; a later
            // non-empty title shows it again.
            mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(String message) {
            mMessageView.setText(message);
            return this;
        }

        public Builder setConfirm(String text) {
            mConfirmView.setText(text);
            return this;
        }

        /** An empty text hides the cancel button. */
        public Builder setCancel(String text) {
            mCancelView.setText(text);
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
