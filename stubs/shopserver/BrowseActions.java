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
        actions.put("GetAllClass", (form, data) -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : data.list("categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonArray children = new JsonArray();
                for (JsonElement c : data.where("subCategories", "parentId", category.get("id").getAsString()))
                    children.add(classItem(c.getAsJsonObject()));
                JsonObject group = classItem(category);
                group.add("childList", children);
                groups.add(group);
            }
            JsonObject answer = ShopData.ok();
            answer.add("calssList", groups);
            return answer;
        });
        for (String action : new String[]{"GetIndexCateList", "GetBfoodList", "GetLifeList", "GetOutMaiList", "GetEasyList"})
            actions.put(action, (form, data) -> {
                JsonObject answer = ShopData.ok();
                answer.add("storeList", storeList(categoryStores(data, form.get("cateId"), form.get("keyWord")), form));
                return answer;
            });
        actions.put("GetInterFoodList", (form, data) -> {
            // The best-graded food stores head the first page (havehead empty); the others follow, paged.
            JsonArray food = ShopData.sort(data.where("stores", "cateId", "1"), s -> ShopData.num(s, "storeGrade"), true);
            JsonArray top = new JsonArray(), rest = new JsonArray();
            for (int i = 0; i < food.size(); i++)
                (i < TOP_STORES ? top : rest).add(food.get(i));
            JsonObject answer = ShopData.ok();
            answer.addProperty("havehead", "DB");
            answer.add("storeTop", isEmpty(form.get("havehead")) ? storeList(top, form) : new JsonArray());
            answer.add("storeList", storeList(rest, form));
            return answer;
        });
        actions.put("GetAreaMenu", (form, data) -> {
            JsonObject answer = ShopData.ok();
            answer.add("areaList", areaList(data.list("areas")));
            return answer;
        });
        actions.put("GetAreaList", (form, data) -> {
            JsonObject answer = ShopData.ok();
            answer.add("areaList", ShopData.page(areaList(data.list("areas")), form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetAreaStore", (form, data) -> {
            JsonObject area = data.find("areas", "id", String.valueOf(form.get("tradId")));
            if (area == null)
                return ShopData.fail("商圈不存在");
            JsonArray stores = new JsonArray();
            for (JsonElement id : area.getAsJsonArray("storeIds"))
                stores.add(data.find("stores", "id", id.getAsString()));
            JsonObject answer = ShopData.copy(area, ShopData.ok(), "areaPic", "description");
            answer.add("storeList", storeList(stores, form));
            return answer;
        });
        actions.put("GetKeyWord", (form, data) -> {
            JsonArray words = ShopData.sort(data.list("searchWords"), w -> ShopData.num(w, "count"), true);
            JsonObject answer = ShopData.ok();
            answer.add("keyList", ShopData.page(words, "1", form.getOrDefault("top", String.valueOf(words.size()))));
            return answer;
        });
        actions.put("GetSeachGoodNew", (form, data) -> {
            String keyWord = form.getOrDefault("keyWord", "");
            countSearch(data, keyWord);
            JsonArray found = new JsonArray();
            for (JsonElement e : categoryStores(data, form.get("cateId"), null)) {
                JsonObject store = e.getAsJsonObject();
                if (store.get("storeName").getAsString().contains(keyWord) || goodsOf(data, store, keyWord).size() > 0)
                    found.add(store);
            }
            JsonArray items = storeList(found, form);
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                JsonObject store = data.find("stores", "id", item.get("id").getAsString());
                item.add("goodList", goodsOf(data, store, keyWord));
                item.addProperty("activCount", String.valueOf(store.getAsJsonArray("activStr").size()));
            }
            JsonObject answer = ShopData.ok();
            answer.add("goodsList", items);
            return answer;
        });
        actions.put("GetLimitGoodsListNew", (form, data) -> {
            // One session a day per end clock, each running the 24 hours up to its end; the goods of the session
            // asked (endTime), else of the first.
            JsonArray all = limitSale(data).getAsJsonArray("limitList");
            JsonArray sessions = new JsonArray();
            for (JsonElement e : all) {
                String endtime = e.getAsJsonObject().get("endtime").getAsString();
                if (ShopData.count(sessions, "fendTime", endtime) > 0)
                    continue;
                JsonObject session = new JsonObject();
                session.addProperty("beginTime", endtime.substring(11, 16));
                session.addProperty("endTime", endtime.substring(11, 16));
                session.addProperty("fendTime", endtime);
                session.addProperty("status", "0");
                session.addProperty("isRed", sessions.size() == 0 ? "1" : "0");
                sessions.add(session);
            }
            String asked = !isEmpty(form.get("endTime")) ? form.get("endTime")
                    : sessions.size() > 0 ? sessions.get(0).getAsJsonObject().get("endTime").getAsString() : "";
            JsonArray goods = new JsonArray();
            for (JsonElement e : all)
                if (e.getAsJsonObject().get("endtime").getAsString().substring(11, 16).equals(asked))
                    goods.add(e);
            JsonObject answer = ShopData.ok();
            if (isEmpty(form.get("haveHead")))
                answer.add("secList", sessions);
            answer.add("limitList", ShopData.page(goods, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("SendCoupon", (form, data) -> {
            // The shop's welcome coupons, each given once to a user; the answer's page shows them.
            String userId = form.get("userId");
            if (userId == null || data.find("users", "id", userId) == null)
                return ShopData.fail("请先登录");
            int given = 0;
            for (JsonElement e : data.list("sendCoupons")) {
                JsonObject send = e.getAsJsonObject();
                String sendId = send.get("id").getAsString();
                if (ShopData.count(data.where("userCoupons", "userId", userId), "sendId", sendId) > 0)
                    continue;
                JsonObject coupon = ShopData.copy(send, new JsonObject(), "storeId", "coupName", "price", "minPrice", "endTime");
                coupon.addProperty("id", String.valueOf(data.list("userCoupons").size() + 1));
                coupon.addProperty("userId", userId);
                coupon.addProperty("sendId", sendId);
                coupon.addProperty("isUsed", "0");
                data.list("userCoupons").add(coupon);
                given++;
            }
            if (given == 0)
                return ShopData.fail("没有新的优惠券");
            JsonObject answer = ShopData.ok();
            answer.addProperty("couponUrl", "/m/app/coupon.aspx?userId=" + userId);
            return answer;
        });
    }

    /** How many of the best food stores head GetInterFoodList's first page. */
    private static final int TOP_STORES = 2;

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** A category as the app's ItemClass / ItemClassChild. */
    private static JsonObject classItem(JsonObject category) {
        JsonObject item = new JsonObject();
        item.add("siId", category.get("id"));
        item.add("itemName", category.get("name"));
        return item;
    }

    /**
     * The stores of the given categories (ids joined by commas; "0" or empty: all) whose names hold the keyword: a
     * store is in a category by its cateId, in a sub-category by the sub-category's storeIds.
     */
    static JsonArray categoryStores(ShopData data, String cateIds, String keyWord) {
        JsonArray stores = new JsonArray();
        for (JsonElement e : data.list("stores")) {
            JsonObject store = e.getAsJsonObject();
            boolean inCategory = isEmpty(cateIds) || cateIds.equals("0");
            for (String id : String.valueOf(cateIds).split(",")) {
                JsonObject sub = data.find("subCategories", "id", id);
                inCategory |= store.get("cateId").getAsString().equals(id)
                        || sub != null && sub.getAsJsonArray("storeIds").contains(store.get("id"));
            }
            if (inCategory && (isEmpty(keyWord) || store.get("storeName").getAsString().contains(keyWord)))
                stores.add(store);
        }
        return stores;
    }

    /** The areas as the app's ItemBlock items. */
    private static JsonArray areaList(JsonArray areas) {
        JsonArray items = new JsonArray();
        for (JsonElement e : areas)
            items.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "id", "title", "picNormal"));
        return items;
    }

    /** The store's goods whose names hold the keyword, as the app's ItemGoodsBySearch items. */
    private static JsonArray goodsOf(ShopData data, JsonObject store, String keyWord) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.where("goods", "storeId", store.get("id").getAsString())) {
            JsonObject goods = e.getAsJsonObject();
            if (keyWord.isEmpty() || !goods.get("goodsName").getAsString().contains(keyWord))
                continue;
            JsonObject item = new JsonObject();
            item.add("id", goods.get("id"));
            item.add("picNormal", goods.get("goodsPic"));
            item.add("name", goods.get("goodsName"));
            item.add("storePrice", goods.get("goodsPrice"));
            item.addProperty("saleNum", goods.has("saleNum") ? goods.get("saleNum").getAsString() : "0");
            items.add(item);
        }
        return items;
    }

    /** Counts a search of the word, which GetKeyWord's hot words rank by. */
    private static void countSearch(ShopData data, String keyWord) {
        JsonObject word = data.find("searchWords", "keyWord", keyWord);
        if (word == null) {
            word = new JsonObject();
            word.addProperty("keyWord", keyWord);
            word.addProperty("count", 0);
            data.list("searchWords").add(word);
        }
        word.addProperty("count", (int) ShopData.num(word, "count") + 1);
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
