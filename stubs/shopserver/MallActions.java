// Stand-in for the shop's server: the actions of the online mall: goods, cart, orders, refunds, vouchers.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class MallActions {

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("GetPlateIndex", (form, data) -> {
            JsonObject answer = ShopData.ok();
            answer.add("productList", ShopData.page(products(data.list("mallProducts"), form), form.get("pageIndex"), form.get("pageSize")));
            if (form.get("havehead") == null || form.get("havehead").isEmpty()) {
                JsonArray banners = new JsonArray();
                for (JsonElement e : data.where("banners", "bType", "mall"))
                    banners.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "title", "pic", "url"));
                answer.add("bannerList", banners);
            }
            int cartCount = 0;
            for (JsonElement e : data.where("mallCarts", "userId", String.valueOf(form.get("userId"))))
                cartCount += e.getAsJsonObject().get("buyNum").getAsInt();
            answer.addProperty("cartCount", String.valueOf(cartCount));
            answer.add("notic", data.settings().get("mallNotice"));
            return answer;
        });
    }

    /** Discount of a product in tenths (8.5 is 8.5折): its price against the mall's list price. */
    static double rate(JsonObject p) {
        return ShopData.num(p, "shopprice") * 10 / ShopData.num(p, "platprice");
    }

    /**
     * The mall's products as the app's ItemGiftProduct items, filtered by the form's cateId ("0" or empty: all),
     * minPrice/maxPrice and dicRate ("1" 9折以上, "2" 8-9折, "3" 7-8折, "4" 7折以下), ordered by sortName
     * ("0" pid, "1" sales, "2" price, "3" discount), sort "1" descending and "0" ascending.
     */
    static JsonArray products(JsonArray all, Map<String, String> form) {
        String cateId = form.get("cateId"), min = form.get("minPrice"), max = form.get("maxPrice"), dicRate = form.get("dicRate");
        JsonArray items = new JsonArray();
        for (JsonElement e : all) {
            JsonObject p = e.getAsJsonObject();
            double price = ShopData.num(p, "shopprice"), rate = rate(p);
            if (cateId != null && !cateId.isEmpty() && !cateId.equals("0") && !cateId.equals(p.get("cateId").getAsString()))
                continue;
            if (min != null && !min.isEmpty() && price < Double.parseDouble(min) || max != null && !max.isEmpty() && price > Double.parseDouble(max))
                continue;
            if ("1".equals(dicRate) && rate < 9 || "2".equals(dicRate) && (rate < 8 || rate >= 9)
                    || "3".equals(dicRate) && (rate < 7 || rate >= 8) || "4".equals(dicRate) && rate >= 7)
                continue;
            JsonObject item = ShopData.copy(p, new JsonObject(), "pid", "name", "platprice", "viprebate", "vipprice", "shopprice",
                    "usedscore", "showimg", "salecount", "sellwhere", "stock");
            item.addProperty("usedscorestr", "可用" + p.get("usedscore").getAsString() + "乐享豆");
            items.add(item);
        }
        boolean descending = "1".equals(form.get("sort"));
        String sortName = String.valueOf(form.get("sortName"));
        if (sortName.equals("1"))
            return ShopData.sort(items, p -> ShopData.num(p, "salecount"), descending);
        if (sortName.equals("2"))
            return ShopData.sort(items, p -> ShopData.num(p, "shopprice"), descending);
        if (sortName.equals("3"))
            return ShopData.sort(items, MallActions::rate, descending);
        return ShopData.sort(items, p -> ShopData.num(p, "pid"), descending);
    }
}
