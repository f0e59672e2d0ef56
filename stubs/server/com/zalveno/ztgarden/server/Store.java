package com.zalveno.ztgarden.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data: named tables of rows, seeded from seed.json beside this class.
 * Ids are strings, as the app reads them.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables;

    private Store(Map<String, List<Map<String, Object>>> tables) {
        this.tables = tables;
    }

    static Store seeded() {
        Store store = new Store(new LinkedHashMap<String, List<Map<String, Object>>>());
        store.load("seed.json");
        return store;
    }

    /** Adds the tables of a seed file beside this class; a module's endpoints load their own. */
    @SuppressWarnings("unchecked")
    public void load(String seedFile) {
        try (InputStream in = Store.class.getResourceAsStream(seedFile)) {
            tables.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), LinkedHashMap.class));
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
