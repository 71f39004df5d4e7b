// Stand-in for the AMap search SDK (com.amap.api.services): tells that other cities have places
// for the searched keyword, offered when the searched city has none.
package com.amap.api.services.core;

public class SuggestionCity {
}
