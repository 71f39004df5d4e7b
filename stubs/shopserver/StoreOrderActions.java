// Stand-in for the shop's server: the actions of the store cart, store orders, payment, scratch cards.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

class StoreOrderActions {

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("GetAllCart", (form, data) -> {
            JsonArray carts = new JsonArray();
            int all = 0;
            for (JsonElement e : data.where("carts", "userId", form.get("userId"))) {
                JsonObject line = e.getAsJsonObject();
                JsonObject goods = data.find("goods", "id", line.get("goodsId").getAsString());
                JsonObject cart = null;
                for (JsonElement c : carts)
                    if (c.getAsJsonObject().get("storeId").equals(line.get("storeId")))
                        cart = c.getAsJsonObject();
                if (cart == null) {
                    JsonObject store = data.find("stores", "id", line.get("storeId").getAsString());
                    cart = ShopData.copy(store, new JsonObject(), "storeName", "tag2", "isRest", "isDesk", "sendPrice");
                    cart.add("storeId", store.get("id"));
                    cart.addProperty("allPrice", "0.00");
                    cart.add("goodsList", new JsonArray());
                    carts.add(cart);
                }
                JsonObject item = ShopData.copy(goods, new JsonObject(), "goodsName", "goodsPic", "goodsPrice", "stock", "xgCount");
                item.add("id", line.get("id"));
                item.add("goodsId", goods.get("id"));
                item.add("goodsNum", line.get("goodsNum"));
                cart.getAsJsonArray("goodsList").add(item);
                int num = line.get("goodsNum").getAsInt();
                all += num;
                cart.addProperty("allPrice", String.format(Locale.ROOT, "%.2f",
                        ShopData.num(cart, "allPrice") + num * ShopData.num(goods, "goodsPrice")));
            }
            JsonObject answer = ShopData.ok();
            answer.addProperty("cartAllCount", all);
            answer.add("cartList", carts);
            return answer;
        });
    }
}
