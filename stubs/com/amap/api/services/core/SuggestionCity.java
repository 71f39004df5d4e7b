// Stand-in for the AMap search SDK (com.amap.api.services): another city where the searched
// keyword has places, offered when the searched city has none.
package com.amap.api.services.core;

public class SuggestionCity {

    private final String cityName;
    private final String cityCode;

    public SuggestionCity(String cityName, String cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
    }
}
