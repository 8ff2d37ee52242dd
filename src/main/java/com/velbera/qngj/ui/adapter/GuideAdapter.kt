/*
 * Builds the two pages of a guide pager. Page 0 holds three scroll panels; three tab buttons show
 * one panel at a time and mark themselves selected. The first two panels each open a time picker
 * that writes the picked time into a text view, and the third opens a city picker seeded with the
 * city and province stored in SpUtil. Page 1 shows the stored city. Each page's root view is both
 * added to the container and returned as its key, and the class relies on that in isViewFromObject
 * and destroyItem.
 */
package com.velbera.qngj.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.velbera.qngj.R
import com.velbera.qngj.mode.util.LocationTool
import com.velbera.qngj.mode.util.sp.SpUtil
import com.zaaach.citypicker.CityPicker
import com.zaaach.citypicker.adapter.OnPickListener
import com.zaaach.citypicker.model.City
import com.zaaach.citypicker.model.HotCity
import com.zaaach.citypicker.model.LocatedCity
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The city picker needs a FragmentActivity, so when activity is null, clicking the city field does
 * nothing. All inflation and pickers use context.
 */
class GuideAdapter(val activity: FragmentActivity?, private var context: Context) : PagerAdapter() {

    /**
     * This is true only when the key is the page view itself, which holds because instantiateItem
     * returns the inflated view as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * There are always two pages. Position 0 gets the panel page, and every other position gets
     * the city page.
     */
    override fun getCount(): Int {
        return 2
    }

    /**
     * The cast depends on instantiateItem returning a View as the key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * This holds the picker built by the most recent city click, so that onLocate's callback can
     * push a refreshed located city into that same picker. Each click replaces it.
     */
    var cityPicker: CityPicker? = null
    /**
     * The page view is chosen by position, then added to the container and returned as its key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View
        when (position) {
            0 -> {
                view = LayoutInflater.from(context).inflate(R.layout.layout_tab_1, null)
                // These three panels are switched by the jj, sj and zc buttons.
                val layout1 = view.findViewById<ScrollView>(R.id.layout_1);
                val layout2 = view.findViewById<ScrollView>(R.id.layout_2);
                val layout3 = view.findViewById<ScrollView>(R.id.layout_3);

                val selTimeTv = layout1.findViewById<TextView>(R.id.sel_time_tv)
                val dateTV = layout3.findViewById<TextView>(R.id.date_tv)
                // The date is formatted once, when the page is inflated.
                val sdf = SimpleDateFormat("yyyy年MM月dd日")
                val date = Date(System.currentTimeMillis())
                dateTV.setText("当前时间: " + sdf.format(date))

                val jj = view.findViewById<TextView>(R.id.jj_btn)
                val sj = view.findViewById<TextView>(R.id.sj_btn)
                val zc = view.findViewById<TextView>(R.id.zc_btn)
                // The initial selection marks jj, the button whose click shows layout1.
                jj.isSelected = true
                sj.isSelected = false
                zc.isSelected = false

                selTimeTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        // The six flags turn on the year, month, day, hour and minute columns and
                        // turn off seconds. The result is written zero-padded, in the form
                        // yyyy-MM-dd HH:mm.
                        TimePickerBuilder(context, object : OnTimeSelectListener {
                            override fun onTimeSelect(date: Date?, v: View?) {
                                val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val result = format.format(date)
                                selTimeTv.text = result
                            }
                        }).setType(booleanArrayOf(true, true, true, true, true, false))
                            .setSubmitColor(context.getColor(R.color.colorConfirm))
                            .setCancelColor(context.getColor(R.color.colorCancel))
                            .setLineSpacingMultiplier(2F)
                            .build()
                            .show()
                    }
                })
                // This works like sel_time_tv but fills the start time field in layout2.
                val selStartTimeTv = layout2.findViewById<TextView>(R.id.sel_start_time_tv)
                selStartTimeTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        TimePickerBuilder(context, object : OnTimeSelectListener {
                            override fun onTimeSelect(date: Date?, v: View?) {
                                val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
                                val result = format.format(date)
                                selStartTimeTv.text = result
                            }
                        }).setType(booleanArrayOf(true, true, true, true, true, false))
                            .setSubmitColor(context.getColor(R.color.colorConfirm))
                            .setCancelColor(context.getColor(R.color.colorCancel))
                            .setLineSpacingMultiplier(2F)
                            .build()
                            .show()
                    }
                })
                val selCityTv = layout3.findViewById<TextView>(R.id.sel_city_tv)

                selCityTv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {

                        // 热门城市
                        val hotCities: MutableList<HotCity> = ArrayList()
                        // The hot city list is rebuilt on every click.
                        hotCities.add(HotCity("北京", "北京", "101010100")) //code为城市代码
                        hotCities.add(HotCity("上海", "上海", "101020100"))
                        hotCities.add(HotCity("广州", "广东", "101280101"))
                        hotCities.add(HotCity("深圳", "广东", "101280601"))
                        hotCities.add(HotCity("杭州", "浙江", "101210101"))

                        activity?.let {
                            // The stored city loses every "市" character, so a name stored with
                            // that suffix shows without it.
                            var city = SpUtil.getString(LocationTool.LOCATION_CITY)
                            if (city.contains("市")) {
                                city = city.replace("市", "")
                            }
                            // A new picker is built on every click and stored in cityPicker before
                            // it is shown.
                            cityPicker = CityPicker.from(activity)    //activity或者fragment
                                .enableAnimation(true)    //启用动画效果
                                .setLocatedCity(
                                    LocatedCity(
                                        city,
                                        SpUtil.getString(LocationTool.LOCATION_PROVINCE),
                                        ""
                                    )
                                )//APP自身已定位的城市
                                .setHotCities(hotCities)    //指定热门城市
                                .setOnPickListener(object : OnPickListener {
                                    // The picked city's name replaces the field's text. A null
                                    // city sets null text.
                                    override fun onPick(position: Int, data: City?) {
                                        selCityTv.text = data?.name
                                    }

                                    // When the user asks to locate, a location request starts. Its
                                    // callback reads the city and province back from SpUtil and
                                    // replaces the located city in the picker that is open.
                                    override fun onLocate() {
                                        LocationTool.startLocation(object :
                                            LocationTool.LocationCallback {
                                            override fun callback() {
                                                // Here the "市" removal runs without the contains
                                                // check. The result is also written back into the
                                                // captured city variable.
                                                city = SpUtil.getString(LocationTool.LOCATION_CITY).replace("市", "")
                                                cityPicker?.setLocatedCity(
                                                    LocatedCity(
                                                        city,
                                                        SpUtil.getString(LocationTool.LOCATION_PROVINCE),
                                                        ""
                                                    )
                                                );
                                            }
                                        })
                                    }

                                    // Cancelling leaves the field's current text unchanged.
                                    override fun onCancel() {

                                    }
                                })

                            // cityPicker was just assigned, so this shows the picker built above.
                            cityPicker?.show();
                        }
                    }
                })

                // The jj button shows layout1 only. Each of the three buttons hides the other two
                // panels and makes itself the only selected button.
                jj.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        layout3.visibility = View.GONE
                        layout2.visibility = View.GONE
                        layout1.visibility = View.VISIBLE

                        jj.isSelected = true
                        sj.isSelected = false
                        zc.isSelected = false
                    }
                })

                // The sj button shows layout2 only.
                sj.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        layout3.visibility = View.GONE
                        layout2.visibility = View.VISIBLE
                        layout1.visibility = View.GONE
                        jj.isSelected = false
                        sj.isSelected = true
                        zc.isSelected = false
                    }
                })

                // The zc button shows layout3 only.
                zc.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        layout3.visibility = View.VISIBLE
                        layout2.visibility = View.GONE
                        layout1.visibility = View.GONE
                        jj.isSelected = false
                        sj.isSelected = false
                        zc.isSelected = true
                    }
                })
            } else -> {
            // The second page shows the city stored in SpUtil.
            view =
                LayoutInflater.from(context).inflate(R.layout.layout_tab_2, null)
            val cityTv = view.findViewById<TextView>(R.id.city_tv);
            // The stored city is written only when it is non-empty. Otherwise the layout's own
            // text stays.
            if (!TextUtils.isEmpty(SpUtil.getString(LocationTool.LOCATION_CITY)))
                cityTv.text = SpUtil.getString(LocationTool.LOCATION_CITY)
        }
        }
        // The view must be in the container before it is returned, since destroyItem later removes
        // the same object.
        container.addView(view)
        return view
    }

}
