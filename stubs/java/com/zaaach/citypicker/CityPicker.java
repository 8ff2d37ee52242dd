// Stand-in for the CityPicker library: a dialog (built in code) with the located city (tag "located"), a 重新定位 row (tag "relocate") and the hot cities (tags "hot0", "hot1", ...).
package com.zaaach.citypicker;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private final FragmentActivity activity;
    private boolean animation;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities = new ArrayList<>();
    private OnPickListener listener;
    private Dialog dialog;
    private TextView locatedTv;

    private CityPicker(FragmentActivity activity) {
        this.activity = activity;
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        this.animation = enable;
        return this;
    }

    /** Also updates an open dialog (the answer to onLocate). */
    public CityPicker setLocatedCity(LocatedCity city) {
        this.locatedCity = city;
        if (locatedTv != null) locatedTv.setText(locatedText());
        return this;
    }

    public CityPicker setHotCities(List<HotCity> cities) {
        this.hotCities = cities == null ? new ArrayList<>() : cities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Builds a plain bottom Dialog that holds only the located city and the hot cities, with no
     * full city list, letter index or search box. The library's picker is a full-screen dialog
     * fragment that lists all cities and has a search box.
     */
    public void show() {
        dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setText("选择城市");
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> dialog.cancel());
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cancel);
        root.addView(bar);
        root.addView(label("当前定位城市"));
        locatedTv = row(locatedText(), "located");
        locatedTv.setOnClickListener(v -> {
            if (locatedCity != null && locatedCity.getName() != null && !locatedCity.getName().isEmpty()) pick(0, locatedCity);
        });
        root.addView(locatedTv);
        TextView relocate = row("重新定位", "relocate");
        relocate.setOnClickListener(v -> {
            locatedTv.setText("正在定位…");
            if (listener != null) listener.onLocate();
        });
        root.addView(relocate);
        root.addView(label("热门城市"));
        for (int i = 0; i < hotCities.size(); i++) {
            HotCity city = hotCities.get(i);
            String province = city.getProvince();
            TextView tv = row(province == null || province.equals(city.getName()) ? city.getName() : city.getName() + "  " + province, "hot" + i);
            final int position = i + 1;
            tv.setOnClickListener(v -> pick(position, city));
            root.addView(tv);
        }
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> { if (listener != null) listener.onCancel(); });
        dialog.setOnDismissListener(d -> locatedTv = null);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        if (animation) dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        dialog.show();
    }

    private void pick(int position, City city) {
        dialog.dismiss();
        if (listener != null) listener.onPick(position, city);
    }

    private String locatedText() {
        return locatedCity == null || locatedCity.getName() == null || locatedCity.getName().isEmpty() ? "定位失败" : locatedCity.getName();
    }

    private TextView label(String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        return tv;
    }

    private TextView row(String text, String tag) {
        TextView tv = label(text);
        tv.setTag(tag);
        tv.setPadding(32, 24, 32, 24);
        return tv;
    }
}
