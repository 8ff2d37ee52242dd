/*
 * Shows a clear icon as the right compound drawable exactly while the field is enabled and holds
 * text. The icon is re-checked after every text change and every setEnabled call. A finger lifted
 * in the icon's strip at the right end empties the field. When updateClearIcon runs, it also
 * replaces any right drawable that came from XML.
 */
package com.velbera.qngj.ui.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its right end while it is enabled and holds text;
 * a tap on that end empties it.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            // The icon side is 1.2 times the text size; a 30px text size gives a 36px icon. Bounds
            // must be set because setCompoundDrawables uses them as given.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        updateClearIcon();
    }

    private boolean showClear() {
        return isEnabled() && getText() != null && getText().length() > 0;
    }

    private void updateClearIcon() {
        if (mClearDrawable == null) return; // also true while the super constructor runs
        Drawable[] d = getCompoundDrawables();
        Drawable right = showClear() ? mClearDrawable : null;
        // Comparing first means the drawables are reset only when the icon actually appears or
        // disappears, not on every keystroke.
        if (d[2] != right) setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone is one icon width measured in from the right padding edge and reaching out
        // to the view's right edge. Only the ACTION_UP is consumed, so the earlier DOWN still goes
        // to the EditText.
        if (showClear() && event.getAction() == MotionEvent.ACTION_UP && mClearDrawable != null
                && event.getX() >= getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
