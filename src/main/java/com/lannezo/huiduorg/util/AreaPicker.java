/*
 * Holds a three-level tree of areas loaded from a raw JSON resource and shows it on three linked
 * NumberPicker wheels. show builds the popup on first use, then moves the wheels to the selected
 * area. Changing a province or city refills the wheels below it at their first entry. getSelected
 * reads the names off the wheels. destroy dismisses the popup and drops the views, activity and
 * listener, after which getSelected falls back to the area last set.
 */
package com.lannezo.huiduorg.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.lannezo.huiduorg.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker shown as a popup at the bottom of the screen. The area list
 * is res/raw/areas.json. The popup's cancel (btn_myinfo_cancel) and confirm (btn_myinfo_sure)
 * clicks go to the listener given to create; the listener reads getSelected and dismisses the
 * window returned by show.
 */
public class AreaPicker {
    private Activity activity;
    private View.OnClickListener listener;
    /**
     * Provinces, each holding cities, each holding districts. Loaded on the first createPopup and
     * kept through destroy.
     */
    private List<Area> provinces;
    /**
     * Only setSelected changes this; wheel turns do not, and getSelected reads the wheels instead.
     */
    private AreaData selected;
    private PopupWindow popup;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker districtPicker;

    private AreaPicker(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static AreaPicker create(Activity activity, View.OnClickListener listener) {
        return new AreaPicker(activity, listener);
    }

    /**
     * The area the picker shows when it opens. Names not in the list fall back to the first entry.
     */
    public void setSelected(AreaData area) {
        // Takes effect at the next show, which calls applySelection; a popup already on screen
        // does not move.
        selected = area;
    }

    /**
     * The area on the wheels, or the one last set while the popup has not been shown.
     */
    public AreaData getSelected() {
        // The wheels exist only from the first show until destroy. Before that, the area last set
        // is returned, which may be null.
        if (provincePicker == null) {
            return selected;
        }
        // Each wheel's value is an index into the list it was filled from, so the three lookups
        // follow the path the wheels show.
        Area province = provinces.get(provincePicker.getValue());
        Area city = province.children.get(cityPicker.getValue());
        Area district = city.children.get(districtPicker.getValue());
        return new AreaData(province.name, city.name, district.name);
    }

    public PopupWindow show(View anchor) {
        // Built once and reused, so the first show needs the activity still set, meaning no
        // destroy before it.
        if (popup == null) {
            createPopup();
        }
        // Runs on every show, so a reopened popup returns to the selected area and not to where
        // the wheels were left.
        applySelection();
        // Shown at the bottom of the anchor's window, whatever the anchor's own position.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    /**
     * Closes the popup and drops the activity and listener.
     */
    public void destroy() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        popup = null;
        provincePicker = null;
        cityPicker = null;
        districtPicker = null;
        activity = null;
        listener = null;
    }

    private void createPopup() {
        // Parsed at most once per picker, because the list outlives destroy.
        if (provinces == null) {
            provinces = loadAreas();
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_area_picker, null);
        content.findViewById(R.id.btn_myinfo_cancel).setOnClickListener(listener);
        content.findViewById(R.id.btn_myinfo_sure).setOnClickListener(listener);
        provincePicker = (NumberPicker) content.findViewById(R.id.np_area_province);
        cityPicker = (NumberPicker) content.findViewById(R.id.np_area_city);
        districtPicker = (NumberPicker) content.findViewById(R.id.np_area_district);
        // A new province puts the city wheel on its first city and the district wheel on that
        // city's first district.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Area province = provinces.get(newVal);
                fill(cityPicker, province.children, 0);
                // Reads get(0), so every province needs at least one city.
                fill(districtPicker, province.children.get(0).children, 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The province comes from the province wheel, because this listener only knows the
                // city index.
                Area city = provinces.get(provincePicker.getValue()).children.get(newVal);
                fill(districtPicker, city.children, 0);
            }
        });
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
    }

    /**
     * Puts the wheels on the selected area.
     */
    private void applySelection() {
        // Each level falls back to index 0 when the name is absent or selected is null, and the
        // fallback cascades. For example, an unknown province puts the first province on the
        // wheel, and the city and district names are then searched among that province's children.
        int p = indexOf(provinces, selected == null ? null : selected.province);
        Area province = provinces.get(p);
        int c = indexOf(province.children, selected == null ? null : selected.city);
        Area city = province.children.get(c);
        int d = indexOf(city.children, selected == null ? null : selected.district);
        fill(provincePicker, provinces, p);
        fill(cityPicker, province.children, c);
        fill(districtPicker, city.children, d);
    }

    /**
     * Linear search in which the first match wins. TextUtils.equals accepts null, so a null name
     * gives 0 unless an area has a null name.
     */
    private static int indexOf(List<Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(areas.get(i).name, name)) {
                return i;
            }
        }
        return 0;
    }

    private static void fill(NumberPicker picker, List<Area> areas, int index) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.get(i).name;
        }
        // The old names must go first: a shorter array than the old range is refused.
        picker.setDisplayedValues(null);
        // Min 0 and max size-1 make the value an index into areas. An empty list gives a max of
        // -1, which NumberPicker refuses, so every level needs at least one entry.
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Set after the range so that the index lies inside it.
        picker.setValue(index);
        // Stops the wheel at its ends instead of wrapping from the last entry to the first.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Reads the provinces with their cities and districts. The file ships with the app, so a
     * broken one is an error.
     */
    private List<Area> loadAreas() {
        InputStream in = activity.getResources().openRawResource(R.raw.areas);
        try {
            // The file is read as UTF-8 so that non-ASCII area names decode correctly.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without the newline, which JSON needs nowhere between tokens.
                json.append(line);
            }
            List<Area> result = new ArrayList<>();
            JSONArray provinceArray = new JSONArray(json.toString());
            for (int i = 0; i < provinceArray.length(); i++) {
                // Expected shape: [{"name":"P","cities":[{"name":"C","districts":["D"]}]}], where
                // districts are plain strings and not objects.
                JSONObject provinceJson = provinceArray.getJSONObject(i);
                Area province = new Area(provinceJson.getString("name"));
                JSONArray cityArray = provinceJson.getJSONArray("cities");
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject cityJson = cityArray.getJSONObject(j);
                    Area city = new Area(cityJson.getString("name"));
                    JSONArray districtArray = cityJson.getJSONArray("districts");
                    for (int k = 0; k < districtArray.length(); k++) {
                        city.children.add(new Area(districtArray.getString(k)));
                    }
                    province.children.add(city);
                }
                result.add(province);
            }
            return result;
        } catch (IOException | JSONException e) {
            // A missing key or wrong type fails here, so the first show fails instead of showing a
            // partial list.
            throw new IllegalStateException("bad area list", e);
        } finally {
            // Closed on both the success and the error path; a failed close is ignored.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * One node of the tree. Districts keep an empty children list.
     */
    private static class Area {
        final String name;
        final List<Area> children = new ArrayList<>();

        Area(String name) {
            this.name = name;
        }
    }

    /**
     * A picked area. Its string form is the three names joined without separators.
     */
    public static class AreaData {
        public String province;
        public String city;
        public String district;

        /**
         * The fields are public and can be changed after construction.
         */
        public AreaData(String province, String city, String district) {
            this.province = province;
            this.city = city;
            this.district = district;
        }

        @Override
        public String toString() {
            // For example, ("A", "B", "C") gives "ABC", and a null district gives "ABnull".
            return province + city + district;
        }
    }
}
