package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu suggestion search, whose servers can't be had here. The app registers
 * its listener but never asks for suggestions, so no answer is ever given.
 */
public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
