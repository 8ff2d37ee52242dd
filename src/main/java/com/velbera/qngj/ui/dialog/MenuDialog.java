/*
 * A Builder creates the dialog at once, binds a list adapter to its own data list, and wires the
 * row and cancel clicks. setList and setListener may be called in any order before show. Both
 * kinds of click dismiss the dialog first and then call the listener, if one is set.
 */
package com.velbera.qngj.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbera.qngj.R;
import com.velbera.qngj.mode.common.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu: one row per string and a cancel row. Picking a row closes the menu and
 * reports its position and text.
 */
public final class MenuDialog {

    private MenuDialog() {
    }

    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, int position, T data);

        /**
         * The default does nothing, so a listener only has to handle a selection.
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder {

        private final BaseDialog mDialog;
        /**
         * This list is shared with the adapter, so setList refreshes the rows by changing it in
         * place.
         */
        private final List<String> mData = new ArrayList<>();
        private final ArrayAdapter<String> mAdapter;
        private OnListener<Object> mListener;

        public Builder(Context context) {
            mDialog = new BaseDialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.menu_dialog);
            Window window = mDialog.getWindow();
            if (window != null) {
                // The window is made transparent, pinned to the bottom and full width, so the
                // layout draws the sheet itself.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ListView listView = mDialog.findViewById(R.id.lv_menu_list);
            mAdapter = new ArrayAdapter<>(context, R.layout.menu_item, R.id.tv_menu_text, mData);
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                mDialog.dismiss();
                // The data passed is always the row's String.
                if (mListener != null) mListener.onSelected(mDialog, position, mData.get(position));
            });
            TextView cancelView = mDialog.findViewById(R.id.tv_menu_cancel);
            cancelView.setOnClickListener(v -> {
                mDialog.dismiss();
                if (mListener != null) mListener.onCancel(mDialog);
            });
        }

        public Builder setList(List<String> data) {
            mData.clear();
            // A null list clears the menu.
            if (data != null) mData.addAll(data);
            mAdapter.notifyDataSetChanged();
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setListener(OnListener<?> listener) {
            // Every item passed on is a String, so the listener's type parameter must be String or
            // a supertype of it.
            mListener = (OnListener<Object>) listener;
            return this;
        }

        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }
    }
}
