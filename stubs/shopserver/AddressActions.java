// Stand-in for the shop's server: the actions of store-order and mall addresses, favourites.
package shopserver;

import java.util.Map;

class AddressActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
