// Stand-in for the shop's server: the actions of balance, records, bank cards, withdrawal, recharge, coupons, promotion.
package shopserver;

import java.util.Map;

class MoneyActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
