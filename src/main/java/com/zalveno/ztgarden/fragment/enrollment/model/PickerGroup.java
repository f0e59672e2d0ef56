package com.zalveno.ztgarden.fragment.enrollment.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * A province of the region picker, as read from the asset province_data.json: its name and its
 * cities, each city with the names of its districts.
 */
public class PickerGroup implements IPickerViewData {

    private String name;
    private List<Child> children;

    public String getName() {
        return name;
    }

    public List<Child> getChildren() {
        return children;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A city: its name and its districts.
     */
    public static class Child {

        private String name;
        private List<String> values;

        public String getName() {
            return name;
        }

        public List<String> getValues() {
            return values;
        }
    }
}
