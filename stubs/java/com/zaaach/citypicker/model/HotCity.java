// Stand-in for the CityPicker library: a city offered in the hot-cities list.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
