package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu suggestion search's answer: the suggested keywords.
 */
public class SuggestionResult {

    List<SuggestionInfo> suggestions = new ArrayList<>();

    public static class SuggestionInfo {
        public String key;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
