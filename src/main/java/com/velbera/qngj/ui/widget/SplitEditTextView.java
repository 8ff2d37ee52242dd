/*
 * Provides a six-digit code field that keeps EditText's input handling but paints its own cells.
 * The constructor limits input to six digits on one line, hides the cursor and removes the
 * background. onDraw does not call super, so the normal text rendering never appears. Instead it
 * splits the padded width into six cells and draws an underline in each, with the character at
 * that index centred above it. setmUnderlineFocusColor changes the colour used for filled cells
 * and the next empty one, then redraws.
 */
package com.velbera.qngj.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Numeric code input of 6 cells. Each cell shows one digit above its own underline; the
 * underlines of filled cells and of the next cell to fill use the focus colour.
 */
public class SplitEditTextView extends AppCompatEditText {

    private static final int CELLS = 6;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mUnderlineColor = Color.parseColor("#CCCCCC");
    private int mUnderlineFocusColor = Color.parseColor("#3A7CFF");

    public SplitEditTextView(Context context) {
        this(context, null);
    }

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CELLS)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The cursor is hidden; the focus-coloured underline of the next empty cell marks the
        // input position instead.
        setCursorVisible(false);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setBackground(null);
        mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Colour of the active underlines (e.g. red after a rejected code). */
    public void setmUnderlineFocusColor(int color) {
        mUnderlineFocusColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        String code = text == null ? "" : text.toString();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) CELLS;
        // Each underline stops an eighth of a cell short of both cell edges, which leaves a
        // visible gap between cells.
        float gap = cellWidth / 8f;
        float lineY = getHeight() - getPaddingBottom() - mLinePaint.getStrokeWidth();
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Places the baseline so the glyph's top-to-bottom box is centred on the view's
        // mid-height.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < CELLS; i++) {
            float left = getPaddingLeft() + i * cellWidth;
            // Comparing with i <= length highlights the filled cells plus the next one; with "12",
            // cells 0 to 2 use the focus colour and cells 3 to 5 are grey, and with six digits all
            // six are highlighted.
            mLinePaint.setColor(i <= code.length() ? mUnderlineFocusColor : mUnderlineColor);
            canvas.drawLine(left + gap, lineY, left + cellWidth - gap, lineY, mLinePaint);
            if (i < code.length()) {
                canvas.drawText(code.substring(i, i + 1), left + cellWidth / 2f, baseline, mTextPaint);
            }
        }
    }
}
