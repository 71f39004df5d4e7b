// Stand-in for the shop's server: the actions of stores, categories, areas, search, goods of the stores, reviews.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.HashMap;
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
            int given = giveCoupons(data, userId, "welcome").size();
            if (given == 0)
                return ShopData.fail("没有新的优惠券");
            JsonObject answer = ShopData.ok();
            answer.addProperty("couponUrl", "/m/app/coupon.aspx?userId=" + userId);
            return answer;
        });
        registerStores(actions);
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
            String endtime = endAt.format(ShopData.TIME);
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

    /**
     * A store's page (head, goods by label, specs, its cart, coupon, reviews, details, tables), the goods' page, the
     * store cart (AddCart, SetCartNum, GetStoreCart, ClearStoreCart), favourites and reports.
     */
    static void registerStores(Map<String, ShopServer.Action> actions) {
        actions.put("GetStoreHeadInfo", (form, data) -> {
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (store == null)
                return ShopData.fail("商家不存在");
            JsonObject details = storeDetails(data, store);
            JsonObject item = ShopData.copy(store, new JsonObject(), "id", "storeName", "logo", "storeGrade", "activStr");
            item.add("summary", store.get("address"));
            ShopData.copy(details, item, "storeUser", "storePay");
            item.addProperty("storePayCount", String.valueOf(data.where("orders", "storeId", store.get("id").getAsString()).size()));
            JsonArray info = new JsonArray();
            info.add(item);
            JsonObject answer = ShopData.copy(details, ShopData.ok(), "videoUrl");
            String lat = form.get("Lat");
            boolean far = details.has("sendRange") && lat != null && !lat.isEmpty() && distance(store, lat, form.get("Lng")) > ShopData.num(details, "sendRange");
            answer.addProperty("isShow", "1".equals(store.get("tag2").getAsString()) && far ? "1" : "0");
            answer.addProperty("isFav", favourite(data, form.get("userId"), "4", store.get("id").getAsString()) == null ? 0 : 1);
            answer.add("storeInfo", info);
            return answer;
        });
        actions.put("AddUserFav", (form, data) -> {
            if (data.find("users", "id", form.get("userId")) == null)
                return AccountActions.message(ShopData.fail("请先登录"));
            if (favourite(data, form.get("userId"), form.get("favType"), form.get("itemId")) != null)
                return AccountActions.message(ShopData.fail("已收藏"));
            JsonObject fav = new JsonObject();
            fav.addProperty("favId", ShopData.nextId(data.list("favourites"), "favId"));
            for (String field : new String[]{"userId", "favType", "itemId", "itemName"})
                fav.addProperty(field, form.get(field));
            fav.addProperty("addTime", ShopData.now());
            data.list("favourites").add(fav);
            return ok("收藏成功");
        });
        actions.put("CancelFav", (form, data) -> {
            JsonObject fav = favourite(data, form.get("userId"), form.get("favType"), form.get("itemId"));
            if (fav == null)
                return AccountActions.message(ShopData.fail("尚未收藏"));
            data.list("favourites").remove(fav);
            return ok("已取消收藏");
        });
        actions.put("GetLableAndGood", (form, data) -> {
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (store == null)
                return ShopData.fail("商家不存在");
            String userId = form.get("userId");
            JsonObject answer = ShopData.copy(store, ShopData.ok(), "isRest", "isDesk", "tag2", "sendPrice");
            ShopData.copy(storeDetails(data, store), answer, "storeUser");
            JsonObject couponInfo = new JsonObject();
            JsonObject coupon = storeCoupon(data, userId, store.get("id").getAsString());
            if (coupon != null) {
                couponInfo.add("storeId", store.get("id"));
                couponInfo.add("useMoney", coupon.get("coupName"));
                couponInfo.addProperty("startend", coupon.get("startTime").getAsString() + "至" + coupon.get("endTime").getAsString());
            }
            answer.add("couponInfo", couponInfo);
            JsonArray lables = new JsonArray();
            for (JsonElement e : data.where("goodsLabels", "storeId", store.get("id").getAsString())) {
                JsonObject lable = e.getAsJsonObject();
                JsonObject goods = data.find("goods", "id", lable.get("goodsId").getAsString());
                JsonObject item = ShopData.copy(lable, new JsonObject(), "lableName", "summary");
                item.add("lableId", lable.get("id"));
                item.add("id", goods.get("id"));
                item.add("name", goods.get("goodsName"));
                item.add("picNormal", goods.get("goodsPic"));
                item.add("storePrice", goods.get("goodsPrice"));
                item.add("stock", goods.get("stock"));
                item.addProperty("xgnumber", perUserLimit(data, goods));
                item.addProperty("saleNum", String.valueOf((int) ShopData.num(goods, "saleNum")));
                item.addProperty("goodsGrade", grade(data.where("goodsEvals", "goodsId", goods.get("id").getAsString())));
                item.addProperty("isSku", data.find("goodsSpecs", "goodsId", goods.get("id").getAsString()) == null ? "0" : "1");
                JsonObject limit = data.find("limitGoods", "goodsId", goods.get("id").getAsString());
                item.addProperty("discount", limit == null ? "0" : limit.get("discount").getAsString());
                if (limit != null && ShopData.num(limit, "limitNum") > 0)
                    item.addProperty("zkremark", "限时特价 每人限购" + limit.get("limitNum").getAsString() + "份");
                JsonObject line = cartLine(data, userId, goods.get("id").getAsString(), "0");
                item.addProperty("cartId", line == null ? "" : line.get("id").getAsString());
                item.addProperty("cartgoodnum", line == null ? 0 : line.get("goodsNum").getAsInt());
                lables.add(item);
            }
            answer.add("lableList", lables);
            return answer;
        });
        actions.put("GetSpidList", (form, data) -> {
            JsonObject goods = data.find("goods", "id", form.get("goodsId"));
            if (goods == null)
                return ShopData.fail("商品不存在");
            JsonArray specs = new JsonArray();
            for (JsonElement e : data.where("goodsSpecs", "goodsId", form.get("goodsId"))) {
                JsonObject spec = ShopData.copy(e.getAsJsonObject(), new JsonObject(), "goodsId", "spid", "name", "storePrice", "stock");
                JsonObject line = cartLine(data, form.get("userId"), form.get("goodsId"), spec.get("spid").getAsString());
                spec.addProperty("cartId", line == null ? "" : line.get("id").getAsString());
                spec.addProperty("cartgoodnum", line == null ? "0" : line.get("goodsNum").getAsString());
                specs.add(spec);
            }
            JsonObject answer = ShopData.ok();
            answer.add("goodName", goods.get("goodsName"));
            answer.add("goodpic", goods.get("goodsPic"));
            answer.addProperty("standNum", String.valueOf(specs.size()));
            answer.add("GoodStantList", specs);
            return answer;
        });
        actions.put("GetStoreCart", (form, data) -> {
            JsonArray lines = new JsonArray();
            double all = 0;
            int count = 0;
            for (JsonElement e : data.where("carts", "userId", form.get("userId"))) {
                JsonObject line = e.getAsJsonObject();
                if (!line.get("storeId").getAsString().equals(form.get("storeId")))
                    continue;
                JsonObject goods = data.find("goods", "id", line.get("goodsId").getAsString());
                JsonObject spec = spec(data, line);
                JsonObject item = ShopData.copy(line, new JsonObject(), "id", "goodsId", "goodsNum");
                item.addProperty("goodsName", goods.get("goodsName").getAsString() + (spec == null ? "" : "(" + spec.get("name").getAsString() + ")"));
                item.addProperty("goodsPrice", ShopData.money(price(data, line)));
                item.add("stock", (spec == null ? goods : spec).get("stock"));
                item.addProperty("bigcost", perUserLimit(data, goods));
                lines.add(item);
                count += line.get("goodsNum").getAsInt();
                all += line.get("goodsNum").getAsInt() * ShopData.num(item, "goodsPrice");
            }
            JsonObject answer = ShopData.ok();
            answer.addProperty("allPrice", ShopData.money(all));
            answer.addProperty("cartNum", String.valueOf(count));
            answer.add("goodsList", lines);
            return answer;
        });
        actions.put("AddCart", (form, data) -> {
            String userId = form.get("userId");
            JsonObject goods = data.find("goods", "id", form.get("goodsId"));
            if (data.find("users", "id", userId) == null)
                return AccountActions.message(ShopData.fail("请先登录"));
            if (goods == null || !goods.get("storeId").getAsString().equals(form.get("storeId")))
                return AccountActions.message(ShopData.fail("商品不存在"));
            if ("0".equals(data.find("stores", "id", form.get("storeId")).get("isRest").getAsString()))
                return AccountActions.message(ShopData.fail("商家休息中"));
            String spId = form.get("spId") == null || form.get("spId").isEmpty() ? "0" : form.get("spId");
            JsonObject line = cartLine(data, userId, goods.get("id").getAsString(), spId);
            if (line == null) {
                line = new JsonObject();
                line.addProperty("id", ShopData.nextId(data.list("carts"), "id"));
                line.addProperty("userId", userId);
                line.add("storeId", goods.get("storeId"));
                line.add("goodsId", goods.get("id"));
                line.addProperty("goodsNum", "0");
                line.addProperty("spId", spId);
                String refused = cartRefused(data, line, Integer.parseInt(form.get("goodsNum")));
                if (refused != null)
                    return AccountActions.message(ShopData.fail(refused));
                data.list("carts").add(line);
            } else {
                String refused = cartRefused(data, line, line.get("goodsNum").getAsInt() + Integer.parseInt(form.get("goodsNum")));
                if (refused != null)
                    return AccountActions.message(ShopData.fail(refused));
            }
            line.addProperty("goodsNum", String.valueOf(line.get("goodsNum").getAsInt() + Integer.parseInt(form.get("goodsNum"))));
            JsonObject answer = ok("已加入购物车");
            answer.add("cartId", line.get("id"));
            answer.addProperty("cartAllCount", cartAllCount(data, userId));
            return answer;
        });
        actions.put("SetCartNum", (form, data) -> {
            JsonObject line = data.find("carts", "id", form.get("cartId"));
            if (line == null || !line.get("userId").getAsString().equals(form.get("userId")))
                return AccountActions.message(ShopData.fail("购物车中没有该商品"));
            int num = Integer.parseInt(form.get("goodNum"));
            if (num < 1) {
                data.list("carts").remove(line);
            } else {
                String refused = cartRefused(data, line, num);
                if (refused != null)
                    return AccountActions.message(ShopData.fail(refused));
                line.addProperty("goodsNum", String.valueOf(num));
            }
            JsonObject answer = ok("修改成功");
            answer.addProperty("cartAllCount", cartAllCount(data, form.get("userId")));
            return answer;
        });
        actions.put("ClearStoreCart", (form, data) -> {
            for (JsonElement e : data.where("carts", "userId", form.get("userId")))
                if (e.getAsJsonObject().get("storeId").getAsString().equals(form.get("storeId")))
                    data.list("carts").remove(e);
            JsonObject answer = ok("购物车已清空");
            answer.addProperty("cartAllCount", cartAllCount(data, form.get("userId")));
            return answer;
        });
        actions.put("GetStoreCoupon", (form, data) -> {
            if (data.find("users", "id", form.get("userId")) == null)
                return AccountActions.message(ShopData.fail("请先登录"));
            JsonObject coupon = storeCoupon(data, form.get("userId"), form.get("storeId"));
            if (coupon == null)
                return AccountActions.message(ShopData.fail("该商家暂无优惠券"));
            Map<String, String> take = new HashMap<>(form);
            take.put("coupId", coupon.get("id").getAsString());
            return actions.get("GetCoupon").answer(take, data);
        });
        actions.put("GetStoreEva", (form, data) -> {
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (store == null)
                return ShopData.fail("商家不存在");
            JsonArray evals = data.where("evals", "storeId", form.get("storeId"));
            JsonObject answer = ShopData.copy(store, ShopData.ok(), "storeGrade");
            answer.addProperty("allGrade", String.valueOf(evals.size()));
            answer.addProperty("fiveGrade", String.valueOf(starGroup(evals, "5").size()));
            answer.addProperty("fourGrade", String.valueOf(starGroup(evals, "3").size()));
            answer.addProperty("oneGrade", String.valueOf(starGroup(evals, "1").size()));
            return answer;
        });
        actions.put("GetStoreEvaList", (form, data) -> {
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (store == null)
                return ShopData.fail("商家不存在");
            JsonArray evals = ShopData.sort(starGroup(data.where("evals", "storeId", form.get("storeId")), form.get("starCount")),
                    e -> Double.parseDouble(e.get("id").getAsString()), true);
            JsonArray items = new JsonArray();
            for (JsonElement e : ShopData.page(evals, form.get("pageIndex"), form.get("pageSize"))) {
                JsonObject eval = e.getAsJsonObject();
                JsonObject item = reviewer(data, eval, ShopData.copy(eval, new JsonObject(), "id", "orderId", "storeId", "remark", "addTime"));
                item.add("storeName", store.get("storeName"));
                item.add("service", eval.get("starCount"));
                item.add("star", eval.get("starCount"));
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.addProperty("havehead", "1");
            answer.add("hdt", items);
            answer.add("evaList", items);
            return answer;
        });
        actions.put("GetStoreInfoNew", (form, data) -> {
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (store == null)
                return ShopData.fail("商家不存在");
            JsonObject item = ShopData.copy(store, new JsonObject(), "id", "storeName", "tel", "address", "lat", "lng", "activStr");
            ShopData.copy(storeDetails(data, store), item, "workTime", "tradcert", "foodcert", "certImg");
            item.add("reportType", data.list("reportTypes"));
            JsonArray info = new JsonArray();
            info.add(item);
            JsonObject answer = ShopData.ok();
            answer.add("storeInfo", info);
            return answer;
        });
        actions.put("GetDeskList", (form, data) -> {
            JsonArray desks = data.where("desks", "storeId", form.get("storeId"));
            if (desks.size() == 0)
                return AccountActions.message(ShopData.fail("该商家暂无可预订的桌位"));
            JsonObject answer = ShopData.ok();
            answer.add("lobbyList", deskGroup(data, desks, "1"));
            answer.add("roomList", deskGroup(data, desks, "2"));
            return answer;
        });
        actions.put("GetGoodsDetail", (form, data) -> {
            JsonObject goods = data.find("goods", "id", form.get("goodsId"));
            if (goods == null)
                return AccountActions.message(ShopData.fail("商品不存在"));
            JsonObject store = data.find("stores", "id", goods.get("storeId").getAsString());
            JsonObject answer = ShopData.copy(goods, AccountActions.message(ShopData.ok()), "goodsName", "stock", "storeId");
            answer.addProperty("xgCount", perUserLimit(data, goods));
            ShopData.copy(store, answer, "tag2", "sendPrice", "isRest");
            answer.add("storeTel", store.get("tel"));
            ShopData.copy(storeDetails(data, store), answer, "storeUser");
            answer.addProperty("saleNum", String.valueOf((int) ShopData.num(goods, "saleNum")));
            JsonObject limit = data.find("limitGoods", "goodsId", goods.get("id").getAsString());
            answer.add("goodsPrice", limit == null ? goods.get("goodsPrice") : limit.get("discount"));
            answer.add("goodsOldPrice", limit == null ? new JsonPrimitive("0") : goods.get("goodsPrice"));
            answer.addProperty("isSku", data.find("goodsSpecs", "goodsId", goods.get("id").getAsString()) == null ? "0" : "1");
            answer.addProperty("remark", "/m/goods/goodsInfo.aspx?Id=" + goods.get("id").getAsString());
            JsonObject line = cartLine(data, form.get("userId"), goods.get("id").getAsString(), "0");
            answer.addProperty("cartId", line == null ? "" : line.get("id").getAsString());
            answer.addProperty("cartGoodsNum", line == null ? "0" : line.get("goodsNum").getAsString());
            JsonArray evals = data.where("goodsEvals", "goodsId", goods.get("id").getAsString());
            answer.addProperty("evalRate", evals.size() == 0 ? "100%" : Math.round(100.0 * recommended(evals).size() / evals.size()) + "%");
            answer.addProperty("isFav", favourite(data, form.get("userId"), "1", goods.get("id").getAsString()) == null ? "0" : "1");
            JsonArray banners = new JsonArray();
            JsonObject banner = new JsonObject();
            banner.add("title", goods.get("goodsName"));
            banner.add("pic", goods.get("goodsPic"));
            banner.add("picNormal", goods.get("goodsPic"));
            banners.add(banner);
            answer.add("bannerList", banners);
            return answer;
        });
        actions.put("GetGoodsEval", (form, data) -> {
            JsonArray all = data.where("goodsEvals", "goodsId", form.get("goodsId"));
            JsonArray chosen = new JsonArray();
            for (JsonElement e : "1".equals(form.get("evalType")) ? recommended(all) : all)
                if (!"1".equals(form.get("haveCont")) || !e.getAsJsonObject().get("remark").getAsString().isEmpty())
                    chosen.add(e);
            JsonArray items = new JsonArray();
            for (JsonElement e : ShopData.page(chosen, form.get("pageIndex"), form.get("pageSize")))
                items.add(reviewer(data, e.getAsJsonObject(), ShopData.copy(e.getAsJsonObject(), new JsonObject(), "id", "star", "remark", "replyMark", "addTime")));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("allCount", String.valueOf(all.size()));
            answer.addProperty("recomCount", String.valueOf(recommended(all).size()));
            answer.add("evalList", items);
            return answer;
        });
        actions.put("ReportStore", (form, data) -> {
            if (data.find("users", "id", form.get("userId")) == null)
                return AccountActions.message(ShopData.fail("请先登录"));
            if (data.find("stores", "id", form.get("storeId")) == null)
                return AccountActions.message(ShopData.fail("商家不存在"));
            if (form.get("reportType") == null || form.get("reportType").isEmpty() || form.get("remark") == null || form.get("remark").isEmpty())
                return AccountActions.message(ShopData.fail("请选择举报类型并描述举报内容"));
            JsonObject report = new JsonObject();
            report.addProperty("id", ShopData.nextId(data.list("reports"), "id"));
            for (String field : new String[]{"userId", "storeId", "storeName", "reportType", "tel", "remark", "img1", "img2", "img3"})
                report.addProperty(field, form.get(field) == null ? "" : form.get(field));
            report.addProperty("addTime", ShopData.now());
            data.list("reports").add(report);
            return ok("举报成功，我们会尽快核实处理");
        });
    }

    /** A success answer carrying its message under "msg" and "message". */
    static JsonObject ok(String message) {
        JsonObject answer = ShopData.ok();
        answer.addProperty("msg", message);
        return AccountActions.message(answer);
    }

    /** A store's own details (owner, video, hours, certificates, delivery range); empty when it has none. */
    static JsonObject storeDetails(ShopData data, JsonObject store) {
        JsonObject details = data.find("storeDetails", "storeId", store.get("id").getAsString());
        return details == null ? new JsonObject() : details;
    }

    /** The user's favourite of the type and item, or null. */
    static JsonObject favourite(ShopData data, String userId, String favType, String itemId) {
        for (JsonElement e : data.where("favourites", "userId", userId)) {
            JsonObject fav = e.getAsJsonObject();
            if (fav.get("favType").getAsString().equals(favType) && fav.get("itemId").getAsString().equals(itemId))
                return fav;
        }
        return null;
    }

    /** Gives the user each coupon marked with the flag that the user does not hold yet; answers the held records. */
    static JsonArray giveCoupons(ShopData data, String userId, String flag) {
        JsonArray given = new JsonArray();
        for (JsonElement e : data.where("coupons", flag, "1")) {
            JsonObject coupon = e.getAsJsonObject();
            if (ShopData.count(data.where("userCoupons", "userId", userId), "coupId", coupon.get("id").getAsString()) > 0)
                continue;
            JsonObject held = ShopData.copy(coupon, new JsonObject(), "storeId");
            held.addProperty("id", ShopData.nextId(data.list("userCoupons"), "id"));
            held.addProperty("userId", userId);
            held.add("coupId", coupon.get("id"));
            held.addProperty("isUsed", "0");
            data.list("userCoupons").add(held);
            given.add(held);
        }
        return given;
    }

    /** The store's first coupon that the user may still take (see MoneyActions.toTake), or null. */
    static JsonObject storeCoupon(ShopData data, String userId, String storeId) {
        for (JsonElement e : data.where("coupons", "storeId", storeId))
            if (MoneyActions.toTake(data, userId, e.getAsJsonObject()))
                return e.getAsJsonObject();
        return null;
    }

    /** The user's cart line of the goods (and spec: "0" none), or null. */
    static JsonObject cartLine(ShopData data, String userId, String goodsId, String spId) {
        for (JsonElement e : data.where("carts", "userId", userId)) {
            JsonObject line = e.getAsJsonObject();
            if (line.get("goodsId").getAsString().equals(goodsId)
                    && spId.equals(line.has("spId") ? line.get("spId").getAsString() : "0"))
                return line;
        }
        return null;
    }

    /** The spec of a cart line, or null when it has none. */
    static JsonObject spec(ShopData data, JsonObject line) {
        return line.has("spId") ? data.find("goodsSpecs", "spid", line.get("spId").getAsString()) : null;
    }

    /** The price of a line's piece: the flash sale's while the goods is on sale, else its spec's, else the goods'. */
    static double price(ShopData data, JsonObject line) {
        JsonObject sale = data.find("limitGoods", "goodsId", line.get("goodsId").getAsString());
        JsonObject spec = spec(data, line);
        return sale != null ? ShopData.num(sale, "discount") : spec != null ? ShopData.num(spec, "storePrice")
                : ShopData.num(data.find("goods", "id", line.get("goodsId").getAsString()), "goodsPrice");
    }

    /** A goods' limit per user (0: none): the flash sale's while the goods is on sale, else the goods' own. */
    static int perUserLimit(ShopData data, JsonObject goods) {
        JsonObject sale = data.find("limitGoods", "goodsId", goods.get("id").getAsString());
        return Math.max(0, (int) (sale == null ? ShopData.num(goods, "xgCount") : ShopData.num(sale, "limitNum")));
    }

    /** Why the line may not hold that many (stock of the goods or spec, limit per user), or null when it may. */
    static String cartRefused(ShopData data, JsonObject line, int num) {
        JsonObject goods = data.find("goods", "id", line.get("goodsId").getAsString());
        JsonObject spec = spec(data, line);
        int limit = perUserLimit(data, goods);
        if (limit > 0 && num > limit)
            return "此商品限购" + limit + "份";
        if (num > ShopData.num(spec == null ? goods : spec, "stock"))
            return "库存不足";
        return null;
    }

    /** How many pieces the user's store cart holds, over all stores. */
    static int cartAllCount(ShopData data, String userId) {
        int all = 0;
        for (JsonElement e : data.where("carts", "userId", userId))
            all += e.getAsJsonObject().get("goodsNum").getAsInt();
        return all;
    }

    /** Reviews of a star group: "5" good (4 stars up), "3" middle (over 2, under 4), "1" bad (2 down); others all. */
    static JsonArray starGroup(JsonArray evals, String group) {
        JsonArray found = new JsonArray();
        for (JsonElement e : evals) {
            double star = ShopData.num(e.getAsJsonObject(), "starCount");
            if ("5".equals(group) ? star >= 4 : "3".equals(group) ? star > 2 && star < 4 : "1".equals(group) ? star <= 2 : true)
                found.add(e);
        }
        return found;
    }

    /** Goods reviews of four stars or more. */
    static JsonArray recommended(JsonArray evals) {
        JsonArray found = new JsonArray();
        for (JsonElement e : evals)
            if (ShopData.num(e.getAsJsonObject(), "star") >= 4)
                found.add(e);
        return found;
    }

    /** The mean star of goods reviews to one decimal (5 with none). */
    static double grade(JsonArray evals) {
        double sum = 0;
        for (JsonElement e : evals)
            sum += ShopData.num(e.getAsJsonObject(), "star");
        return evals.size() == 0 ? 5 : Math.round(10 * sum / evals.size()) / 10.0;
    }

    /** Adds the reviewer's name and picture to a review item; answers the item. */
    static JsonObject reviewer(ShopData data, JsonObject eval, JsonObject item) {
        JsonObject user = data.find("users", "id", eval.get("userId").getAsString());
        item.add("userName", user.get("nickName"));
        item.add("avatar", user.get("userImg"));
        if (!item.has("replyMark"))
            item.addProperty("replyMark", "");
        return item;
    }

    /** The store's tables of a kind ("1" lobby, "2" room), free ("isEnble" "0") unless an open order holds them. */
    static JsonArray deskGroup(ShopData data, JsonArray desks, String deskType) {
        JsonArray list = new JsonArray();
        int free = 0;
        for (JsonElement e : desks) {
            JsonObject desk = e.getAsJsonObject();
            if (!desk.get("deskType").getAsString().equals(deskType))
                continue;
            boolean taken = false;
            for (JsonElement o : data.where("orders", "deskId", desk.get("id").getAsString()))
                taken |= Arrays.asList("1", "2", "13", "3").contains(o.getAsJsonObject().get("orderStatus").getAsString());
            JsonObject item = ShopData.copy(desk, new JsonObject(), "id", "deskNum", "roomName", "pnumber", "minPrice", "remark");
            item.addProperty("isEnble", taken ? "1" : "0");
            list.add(item);
            free += taken ? 0 : 1;
        }
        JsonObject group = new JsonObject();
        group.addProperty("scount", String.valueOf(free));
        group.add("deskList", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        return groups;
    }
}
