package com.zalveno.ztgarden.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's data: named tables of rows, seeded from seed.json beside this class.
 * Ids are strings, as the app reads them. A seed's dates are written from the day the server
 * starts ("today", "today-1 18:20") and its addresses from the server's own ("{server}files/1").
 */
public class Store {
    private static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)?(.*)");
    private static final String SERVER = "{server}";

    private final Map<String, List<Map<String, Object>>> tables;
    private final String address;

    private Store(Map<String, List<Map<String, Object>>> tables, String address) {
        this.tables = tables;
        this.address = address;
    }

    static Store seeded(String address) {
        Store store = new Store(new LinkedHashMap<String, List<Map<String, Object>>>(), address);
        store.load("seed.json");
        return store;
    }

    /** Adds the tables of a seed file beside this class; a module's endpoints load their own. */
    @SuppressWarnings("unchecked")
    public void load(String seedFile) {
        try (InputStream in = Store.class.getResourceAsStream(seedFile)) {
            Map<String, List<Map<String, Object>>> seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LinkedHashMap.class);
            for (List<Map<String, Object>> rows : seed.values()) {
                for (Map<String, Object> row : rows) {
                    for (Map.Entry<String, Object> entry : row.entrySet()) {
                        Matcher relative = RELATIVE_DATE.matcher(String.valueOf(entry.getValue()));
                        if (relative.matches()) {
                            long days = relative.group(1) == null ? 0 : Long.parseLong(relative.group(1).replace("+", ""));
                            entry.setValue(LocalDate.now().plusDays(days) + relative.group(2));
                        } else if (String.valueOf(entry.getValue()).startsWith(SERVER)) {
                            entry.setValue(address + String.valueOf(entry.getValue()).substring(SERVER.length()));
                        }
                    }
                }
            }
            tables.putAll(seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public Map<String, Object> first(String table, String key, Object value) {
        List<Map<String, Object>> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row under a new id, one above the largest id of the table, and returns it. */
    public Map<String, Object> insert(String table, String idKey, Map<String, Object> row) {
        long max = 0;
        for (Map<String, Object> other : table(table)) {
            max = Math.max(max, Long.parseLong(String.valueOf(other.get(idKey))));
        }
        row.put(idKey, String.valueOf(max + 1));
        table(table).add(row);
        return row;
    }
}
