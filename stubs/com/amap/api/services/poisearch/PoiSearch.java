// Stand-in for the AMap search SDK (com.amap.api.services): searches the local place list
// (LocalPlace) by keyword, type and city, and around a point when a bound is set (nearest first).
// When the city has no place for the keyword, the other cities that have some come back as
// suggestion cities. The result reaches the listener on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlace;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {

        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;

        /** city: a city name or city code; "" is the whole country. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }
    }

    public static class SearchBound {

        private final LatLonPoint center;
        private final int radius;

        /** radius in metres */
        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private PoiResult search() {
        List<LocalPlace> places = LocalPlace.find(query.keyword, query.type, query.cityLimit ? query.city : "");
        if (bound != null) {
            List<LocalPlace> near = new ArrayList<>();
            for (LocalPlace place : places) {
                if (LocalPlace.distance(bound.center, place.point) <= bound.radius) {
                    near.add(place);
                }
            }
            Collections.sort(near, new Comparator<LocalPlace>() {
                @Override
                public int compare(LocalPlace a, LocalPlace b) {
                    return Double.compare(LocalPlace.distance(bound.center, a.point),
                            LocalPlace.distance(bound.center, b.point));
                }
            });
            places = near;
        }
        ArrayList<PoiItem> pois = new ArrayList<>();
        int from = Math.max(query.pageNum - 1, 0) * query.pageSize;
        for (int i = from; i < places.size() && i < from + query.pageSize; i++) {
            LocalPlace place = places.get(i);
            pois.add(new PoiItem(place.point, place.name, place.address));
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (places.isEmpty() && bound == null && query.cityLimit
                && !LocalPlace.find(query.keyword, query.type, "").isEmpty()) {
            suggestions.add(new SuggestionCity());
        }
        return new PoiResult(query, pois, suggestions);
    }
}
