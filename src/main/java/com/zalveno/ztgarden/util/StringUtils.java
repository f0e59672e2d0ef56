package com.zalveno.ztgarden.util;

import java.util.Collection;
import java.util.Map;

public class StringUtils {

    /** Null, empty text, an empty map and an empty collection are empty. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Map) {
            return ((Map) value).isEmpty();
        }
        if (value instanceof Collection) {
            return ((Collection) value).isEmpty();
        }
        return value.toString().length() == 0;
    }

    /** Gson reads whole numbers as doubles: "2.0" becomes "2"; null becomes "". */
    public static String toIntString(String value) {
        if (value == null) {
            return "";
        }
        return value.matches("-?\\d+\\.0+") ? value.substring(0, value.indexOf('.')) : value;
    }
}
