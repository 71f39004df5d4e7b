/*
 * Holds a result code and SearchResult entries, kept in a field named goodsList.
 */
package com.dorlalia.app.response;

import com.dorlalia.app.bean.SearchResult;

import java.util.List;

public class SearchResponse {

    private String code;
    private List<SearchResult> goodsList;

    public String getCode() {
        return code;
    }

    public List<SearchResult> getGoodsList() {
        return goodsList;
    }
}
