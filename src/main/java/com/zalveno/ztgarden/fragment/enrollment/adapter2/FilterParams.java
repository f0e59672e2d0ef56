/*
 * Holds one filter group: a title plus lists of option names and their values.
 */
package com.zalveno.ztgarden.fragment.enrollment.adapter2;

import java.util.List;

public class FilterParams {

    /**
     * 标题
     */
    public String title;

    /**
     * 选项的名称
     */
    public List<String> labels;

    /**
     * 选项的值
     */
    public List<String> values;
}
