// Stand-in for the shop's server: the actions of stores, categories, areas, search, goods of the stores, reviews.
package shopserver;

import java.util.Map;

class BrowseActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
