// Stand-in for the Android-PickerView library: a dialog with one NumberPicker per enabled field (tags year/month/day/hour/minute/second) and 取消/确定 buttons.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Builds a fresh Dialog of platform NumberPicker wheels (one per enabled type flag) under 取消/确定
 * buttons on each show(), unlike the library, which draws its own wheel views; 确定 passes the
 * listener the wheel values, taking hidden fields from the time show() was called.
 */
public class TimePickerView {
    private static final String[] TAGS = {"year", "month", "day", "hour", "minute", "second"};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder options;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        dialog = new Dialog(options.context);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(options.context);
        Button cancel = button("取消", "cancel", options.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = button("确定", "confirm", options.submitColor);
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            options.listener.onTimeSelect(selected(now).getTime(), null);
        });
        bar.addView(cancel);
        bar.addView(new LinearLayout(options.context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setGravity(Gravity.CENTER);
        int pad = Math.round(8 * options.lineSpacingMultiplier);
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (options.type.length <= i || !options.type[i]) continue;
            NumberPicker p = new NumberPicker(options.context);
            p.setTag(TAGS[i]);
            p.setMinValue(ranges[i][0]);
            p.setMaxValue(ranges[i][1]);
            final String label = LABELS[i];
            p.setFormatter(value -> (value < 10 ? "0" : "") + value + label);
            p.setPadding(0, pad, 0, pad);
            pickers[i] = p;
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] != null) pickers[i].setOnValueChangedListener((p, o, n) -> fitDays(now));
        }
        set(0, now.get(Calendar.YEAR));
        set(1, now.get(Calendar.MONTH) + 1);
        fitDays(now);
        set(2, now.get(Calendar.DAY_OF_MONTH));
        set(3, now.get(Calendar.HOUR_OF_DAY));
        set(4, now.get(Calendar.MINUTE));
        set(5, now.get(Calendar.SECOND));
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private Button button(String text, String tag, int color) {
        Button b = new Button(options.context);
        b.setText(text);
        b.setTag(tag);
        b.setTextColor(color);
        return b;
    }

    private void set(int i, int value) {
        if (pickers[i] != null) pickers[i].setValue(value);
    }

    /** The day wheel only offers the days of the chosen month. */
    private void fitDays(Calendar now) {
        if (pickers[2] == null) return;
        Calendar c = selected(now);
        c.set(Calendar.DAY_OF_MONTH, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Enabled fields come from the wheels, disabled ones keep the time the picker was opened at (seconds 0 when hidden). */
    private Calendar selected(Calendar now) {
        Calendar c = (Calendar) now.clone();
        c.set(Calendar.MILLISECOND, 0);
        if (pickers[5] == null) c.set(Calendar.SECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null || i == 2) continue;
            c.set(FIELDS[i], i == 1 ? pickers[i].getValue() - 1 : pickers[i].getValue());
        }
        int day = pickers[2] != null ? pickers[2].getValue() : now.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c;
    }
}
