package com.baidu.mapapi.search.sug;

/**
 * Stand-in for the Baidu suggestion search's answer.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
