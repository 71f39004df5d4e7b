// Stand-in for the shop's server: the actions of the online mall: goods, cart, orders, refunds, vouchers.
package shopserver;

import java.util.Map;

class MallActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
