// Stand-in for the shop's server: the actions of stores, categories, areas, search, goods of the stores, reviews.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

class BrowseActions {

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("GetIndexInfo", (form, data) -> {
            JsonObject answer = limitSale(data);
            JsonArray old = new JsonArray();
            for (JsonElement e : data.where("stores", "isOld", "1"))
                old.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "id", "storeName", "logo"));
            answer.add("oldStore", old);
            return answer;
        });
        actions.put("GetMessageLimit", (form, data) -> limitSale(data));
        actions.put("GetIndexStore", (form, data) -> {
            JsonObject answer = ShopData.ok();
            answer.add("storeList", storeList(data.list("stores"), form));
            return answer;
        });
        actions.put("GetBannerList", (form, data) -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : data.where("banners", "bType", form.get("bType")))
                banners.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "title", "pic", "picNormal", "url", "urlType", "itemId"));
            JsonObject answer = ShopData.ok();
            answer.add("bannerList", banners);
            return answer;
        });
    }

    /**
     * The daily limited-time sale: its goods with their stores, each ending at its next end clock (isRed "1" while
     * in stock); endTime is the first end.
     */
    static JsonObject limitSale(ShopData data) {
        JsonArray list = new JsonArray();
        String end = null;
        for (JsonElement e : data.list("limitGoods")) {
            JsonObject limit = e.getAsJsonObject();
            JsonObject goods = data.find("goods", "id", limit.get("goodsId").getAsString());
            JsonObject store = data.find("stores", "id", goods.get("storeId").getAsString());
            LocalDateTime endAt = LocalDate.now().atTime(LocalTime.parse(limit.get("endClock").getAsString()));
            if (!endAt.isAfter(LocalDateTime.now()))
                endAt = endAt.plusDays(1);
            String endtime = endAt.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject item = ShopData.copy(limit, new JsonObject(), "discount", "limitNum");
            item.addProperty("isRed", ShopData.num(goods, "stock") > 0 ? "1" : "0");
            item.add("goodid", goods.get("id"));
            item.add("shid", store.get("id"));
            item.add("name", goods.get("goodsName"));
            item.add("storeName", store.get("storeName"));
            item.add("picNormal", goods.get("goodsPic"));
            item.add("cost", goods.get("goodsPrice"));
            item.addProperty("endtime", endtime);
            list.add(item);
            if (end == null || endtime.compareTo(end) < 0)
                end = endtime;
        }
        JsonObject answer = ShopData.ok();
        answer.addProperty("endTime", end);
        answer.add("limitList", list);
        return answer;
    }

    /**
     * One page (pageIndex, pageSize) of the stores as the app's Store items, with their distance in metres from the
     * form's Lat/Lng, in the order asked: order "0" as kept, "1" sales, "2" grade, "3" distance; oby "1" the best
     * first (most sales, highest grade, nearest), "0" the other way.
     */
    static JsonArray storeList(JsonArray stores, Map<String, String> form) {
        JsonArray items = new JsonArray();
        for (JsonElement e : stores) {
            JsonObject store = e.getAsJsonObject();
            JsonObject item = ShopData.copy(store, new JsonObject(), "id", "storeName", "storeGrade", "logo", "tag2",
                    "sale", "orderCount", "isRest", "activStr", "isnewstore");
            item.addProperty("distince", distance(store, form.get("Lat"), form.get("Lng")));
            items.add(item);
        }
        boolean best = !"0".equals(form.get("oby"));
        String order = String.valueOf(form.get("order"));
        if (order.equals("1"))
            items = ShopData.sort(items, s -> ShopData.num(s, "orderCount"), best);
        else if (order.equals("2"))
            items = ShopData.sort(items, s -> ShopData.num(s, "storeGrade"), best);
        else if (order.equals("3"))
            items = ShopData.sort(items, s -> ShopData.num(s, "distince"), !best);
        return ShopData.page(items, form.get("pageIndex"), form.get("pageSize"));
    }

    /** Metres (rounded) from the given place to the store's lat/lng; 0 when the app sends no place. */
    static double distance(JsonObject store, String lat, String lng) {
        if (lat == null || lat.isEmpty() || lng == null || lng.isEmpty())
            return 0;
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(ShopData.num(store, "lat"));
        double dLng = Math.toRadians(ShopData.num(store, "lng") - Double.parseDouble(lng));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }
}
