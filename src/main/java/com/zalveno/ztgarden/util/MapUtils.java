/*
 * Null-tolerant readers for loosely typed maps, plus normalizers that turn Double values into
 * integer strings in place.
 */
package com.zalveno.ztgarden.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapUtils {

    /**
     * Returns "" for a missing or null value; map itself must not be null.
     */
    public static Object getObject(Map map, String key) {
        return map.get(key) != null ? map.get(key) : "";
    }

    public static String getString(Map map, String key) {
        if (map == null) {
            return "";
        }
        // The literal string "null" also counts as absent; any other value goes through
        // String.valueOf, so 3 becomes "3".
        return map.containsKey(key) && map.get(key) != null && !"null".equals(map.get(key)) ? String.valueOf(map.get(key)) : "";
    }

    public static Map getMap(Map map, String key) {
        Map tmpMap = new HashMap();
        if (!StringUtils.isEmpty(map)) {
            if (map.containsKey(key)) {
                tmpMap = !StringUtils.isEmpty(map.get(key)) ? (Map) map.get(key) : new HashMap();
            }
        }
        return tmpMap;
    }

    /**
     * Returns a new list holding the same map objects, minus null entries, each changed in place:
     * a Double such as 3.0 becomes "3", and 2.9 becomes "2" by truncation. A null list gives an
     * empty list. Replacing the value of an existing key during keySet iteration is not a
     * structural change, so it does not trigger ConcurrentModificationException.
     */
    public static List<Map> normalizeList(List<Map> list) {
        List<Map> tmpList = null;
        if (list != null) {
            tmpList = new ArrayList<Map>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    Map tmpMap = list.get(i);
                    for (String key : (Set<String>)tmpMap.keySet()) {
                        if (tmpMap.get(key) instanceof Double) {
                            tmpMap.put(key, String.valueOf((int)(Double.parseDouble(String.valueOf(tmpMap.get(key))))));
                        }
                    }
                    tmpList.add(tmpMap);
                }
            }
        } else {
            tmpList = new ArrayList<Map>();
        }
        return tmpList;
    }

    /**
     * Same conversion on a single map, in place; a null map is returned as is.
     */
    public static Map normalizeMap(Map<String, Object> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                if (map.get(key) instanceof Double) {
                    map.put(key, String.valueOf((int)(Double.parseDouble(String.valueOf(map.get(key))))));
                }
            }
        }
        return map;
    }

}
