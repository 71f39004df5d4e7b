// Stand-in for the shop's server: the actions of store-order and mall addresses, favourites, the web page's sign-up.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class AddressActions {

    static void register(Map<String, ShopServer.Action> actions) {
        // Store-order addresses ("addresses"), as the app's ItemAddress.
        actions.put("GetMyAddressList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.where("addresses", "userId", form.get("userId"))) {
                JsonObject address = e.getAsJsonObject();
                JsonObject item = ShopData.copy(address, new JsonObject(), "id", "addressNo", "addressInfo", "isDefault", "lat", "lng");
                item.add("contacts", address.get("trueName"));
                item.add("tel", address.get("phone"));
                String[][] names = regionNames(data, address.get("addressNo").getAsString());
                item.addProperty("provNo", names[0][0]);
                item.addProperty("provName", names[0][1]);
                item.addProperty("cityNo", names[1][0]);
                item.addProperty("cityName", names[1][1]);
                item.addProperty("addressName", names[2][1]);
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("EditAddress", (form, data) -> {
            String userId = form.get("userId"), addId = form.get("addId");
            JsonObject address = null;
            if (addId != null && !addId.isEmpty() && !addId.equals("0")) {
                address = own(data, "addresses", "id", addId, userId);
                if (address == null)
                    return AccountActions.message(ShopData.fail("地址不存在"));
            }
            JsonObject region = data.find("regions", "regionid", String.valueOf(form.get("addressNo")));
            if (region == null)
                return AccountActions.message(ShopData.fail("请选择省市区"));
            if (address == null) {
                address = new JsonObject();
                address.addProperty("id", ShopData.nextId(data.list("addresses"), "id"));
                address.addProperty("userId", userId);
                address.addProperty("isDefault", data.where("addresses", "userId", userId).size() == 0 ? "1" : "0");
                data.list("addresses").add(address);
            }
            address.addProperty("trueName", form.get("trueName"));
            address.addProperty("phone", form.get("phone"));
            address.addProperty("addressNo", form.get("addressNo"));
            address.addProperty("addressInfo", form.get("addressInfo"));
            // The address is placed at the centre of its nearest region that has one (its city).
            while (!region.has("lat") && data.find("regions", "regionid", region.get("parentid").getAsString()) != null)
                region = data.find("regions", "regionid", region.get("parentid").getAsString());
            address.addProperty("lat", ShopData.num(region, "lat"));
            address.addProperty("lng", ShopData.num(region, "lng"));
            if ("1".equals(form.get("isDefault")))
                makeDefault(data, "addresses", "isDefault", address, userId);
            JsonObject answer = message(ShopData.ok(), "保存成功");
            answer.addProperty("lat", address.get("lat").getAsString());
            answer.addProperty("lng", address.get("lng").getAsString());
            return answer;
        });
        actions.put("DelAddress", (form, data) -> {
            JsonObject address = own(data, "addresses", "id", form.get("addId"), form.get("userId"));
            if (address == null)
                return AccountActions.message(ShopData.fail("地址不存在"));
            data.list("addresses").remove(address);
            return AccountActions.message(ShopData.ok());
        });
        actions.put("SetDefaultAddress", (form, data) -> {
            JsonObject address = own(data, "addresses", "id", form.get("addId"), form.get("userId"));
            if (address == null)
                return AccountActions.message(ShopData.fail("地址不存在"));
            makeDefault(data, "addresses", "isDefault", address, form.get("userId"));
            return AccountActions.message(ShopData.ok());
        });

        // Mall ship addresses ("shipAddresses") and their regions ("regions").
        actions.put("GetUserShipAddress", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.where("shipAddresses", "userId", String.valueOf(form.get("userId")))) {
                JsonObject address = e.getAsJsonObject();
                JsonObject item = ShopData.copy(address, new JsonObject(), "said", "regionid", "consignee", "mobile", "address");
                String[][] names = regionNames(data, address.get("regionid").getAsString());
                item.addProperty("provincename", names[0][1]);
                item.addProperty("cityname", names[1][1]);
                item.addProperty("name", names[2][1]);
                item.add("isdefault", address.get("isDefault"));
                items.add(item);
            }
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.add("dataInfo", items);
            return answer;
        });
        actions.put("GetOneUserShipAddress", (form, data) -> {
            JsonObject address = data.find("shipAddresses", "said", String.valueOf(form.get("said")));
            if (address == null)
                return AccountActions.message(ShopData.fail("地址不存在"));
            JsonObject item = ShopData.copy(address, new JsonObject(), "consignee", "mobile", "address");
            String[][] names = regionNames(data, address.get("regionid").getAsString());
            item.addProperty("provinceName", names[0][1]);
            item.addProperty("cityName", names[1][1]);
            item.addProperty("countyName", names[2][1]);
            item.add("regionId", address.get("regionid"));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.add("dataInfo", item);
            return answer;
        });
        actions.put("GetRegionList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.where("regions", "parentid", String.valueOf(form.get("parentId"))))
                items.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "regionid", "name", "parentid", "layer"));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.add("dataInfo", items);
            return answer;
        });
        actions.put("SaveUserShipAddress", (form, data) -> {
            String userId = form.get("userId"), said = String.valueOf(form.get("said"));
            JsonObject address = null;
            if (!said.isEmpty() && !said.equals("0")) {
                address = own(data, "shipAddresses", "said", said, userId);
                if (address == null)
                    return AccountActions.message(ShopData.fail("地址不存在"));
            }
            if (data.find("regions", "regionid", String.valueOf(form.get("regionid"))) == null)
                return AccountActions.message(ShopData.fail("请选择地址"));
            if (address == null) {
                address = new JsonObject();
                address.addProperty("said", Integer.parseInt(ShopData.nextId(data.list("shipAddresses"), "said")));
                address.addProperty("userId", userId);
                address.addProperty("isDefault", data.where("shipAddresses", "userId", userId).size() == 0 ? "1" : "0");
                data.list("shipAddresses").add(address);
            }
            address.addProperty("consignee", form.get("consignee"));
            address.addProperty("mobile", form.get("mobile"));
            address.addProperty("regionid", Integer.parseInt(form.get("regionid")));
            address.addProperty("address", form.get("address"));
            return message(ShopData.ok(), "保存成功");
        });
        actions.put("DelUserShipAddress", (form, data) -> {
            JsonObject address = own(data, "shipAddresses", "said", form.get("said"), form.get("userId"));
            if (address == null)
                return AccountActions.message(ShopData.fail("地址不存在"));
            data.list("shipAddresses").remove(address);
            return message(ShopData.ok(), "删除成功");
        });
        actions.put("DefaultUserShipAddress", (form, data) -> {
            JsonObject address = own(data, "shipAddresses", "said", form.get("said"), form.get("userId"));
            if (address == null)
                return AccountActions.message(ShopData.fail("地址不存在"));
            makeDefault(data, "shipAddresses", "isDefault", address, form.get("userId"));
            return message(ShopData.ok(), "设置成功");
        });

        // Favourites ("favourites"): goods are favType "1", stores "4"; as the app's ItemCollection.
        actions.put("GetMyFavList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : favourites(data, form.get("userId"), "1")) {
                JsonObject fav = e.getAsJsonObject();
                JsonObject goods = data.find("goods", "id", fav.get("itemId").getAsString());
                JsonObject item = favItem(fav);
                item.add("goodsId", fav.get("itemId"));
                item.add("name", goods == null ? fav.get("itemName") : goods.get("goodsName"));
                if (goods != null) {
                    item.add("storeId", goods.get("storeId"));
                    item.add("picNormal", goods.get("goodsPic"));
                    item.add("storePrice", goods.get("goodsPrice"));
                    item.addProperty("goodsGrade", ShopData.num(goods, "goodsGrade"));
                    item.addProperty("saleNum", String.valueOf((long) ShopData.num(goods, "saleNum")));
                }
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetStoreFavList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : favourites(data, form.get("userId"), "4")) {
                JsonObject fav = e.getAsJsonObject();
                JsonObject store = data.find("stores", "id", fav.get("itemId").getAsString());
                JsonObject item = favItem(fav);
                item.add("storeId", fav.get("itemId"));
                item.add("storeName", fav.get("itemName"));
                if (store != null)
                    ShopData.copy(store, item, "storeName", "logo", "storeGrade", "orderCount", "address", "tag2");
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("DelMyFav", (form, data) -> {
            JsonObject fav = data.find("favourites", "favId", String.valueOf(form.get("favId")));
            if (fav == null)
                return AccountActions.message(ShopData.fail("收藏不存在"));
            data.list("favourites").remove(fav);
            return message(ShopData.ok(), "已取消收藏");
        });

        // The web page's sign-up, posted once its share is done ("supApplies").
        actions.put("UserSupApply", (form, data) -> {
            String userId = form.get("userId"), truename = form.get("truename"), address = form.get("address");
            if (truename == null || truename.isEmpty() || address == null || address.isEmpty())
                return AccountActions.message(ShopData.fail("请填写姓名和地址"));
            if (data.find("supApplies", "userId", userId) != null)
                return AccountActions.message(ShopData.fail("您已报名"));
            JsonObject apply = new JsonObject();
            apply.addProperty("id", ShopData.nextId(data.list("supApplies"), "id"));
            apply.addProperty("userId", userId);
            apply.addProperty("truename", truename);
            apply.addProperty("address", address);
            apply.addProperty("shareUser", form.get("shareUser"));
            apply.addProperty("addTime", ShopData.now());
            data.list("supApplies").add(apply);
            return message(ShopData.ok(), "报名成功");
        });
    }

    /** The answer with the given message under "msg" and "message". */
    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("msg", message);
        return AccountActions.message(answer);
    }

    /** The record of the list whose field has the value and that belongs to the user, or null. */
    private static JsonObject own(ShopData data, String list, String field, String value, String userId) {
        JsonObject record = data.find(list, field, String.valueOf(value));
        return record != null && record.get("userId").getAsString().equals(userId) ? record : null;
    }

    /** Makes the record the user's only default one of the list. */
    private static void makeDefault(ShopData data, String list, String field, JsonObject record, String userId) {
        for (JsonElement e : data.where(list, "userId", userId))
            e.getAsJsonObject().addProperty(field, "0");
        record.addProperty(field, "1");
    }

    /** {code, name} of the province, city and district of a region, from the region up ("" where none). */
    static String[][] regionNames(ShopData data, String regionId) {
        String[][] names = {{"", ""}, {"", ""}, {"", ""}};
        for (JsonObject region = data.find("regions", "regionid", regionId); region != null;
             region = data.find("regions", "regionid", region.get("parentid").getAsString()))
            names[region.get("layer").getAsInt() - 1] = new String[]{region.get("regionid").getAsString(), region.get("name").getAsString()};
        return names;
    }

    private static JsonArray favourites(ShopData data, String userId, String favType) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.where("favourites", "userId", String.valueOf(userId)))
            if (favType.equals(e.getAsJsonObject().get("favType").getAsString()))
                found.add(e);
        return found;
    }

    private static JsonObject favItem(JsonObject fav) {
        JsonObject item = new JsonObject();
        item.add("id", fav.get("favId"));
        item.addProperty("addTime", fav.has("addTime") ? fav.get("addTime").getAsString() : "");
        return item;
    }
}
