// Stand-in for the shop's server: the actions of the store cart, store orders, payment, scratch cards.
package shopserver;

import java.util.Map;

class StoreOrderActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
