// Stand-in for the shop's server: the actions of account, login, profile, settings, notices.
package shopserver;

import java.util.Map;

class AccountActions {

    static void register(Map<String, ShopServer.Action> actions) {
    }
}
