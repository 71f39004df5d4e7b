// Stand-in for the shop's server: the actions of the online mall: goods, cart, orders, refunds, vouchers.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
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
        actions.put("GetPlateSearch", (form, data) -> {
            String keyWord = form.get("keyWord") == null ? "" : form.get("keyWord").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : products(data.list("mallProducts"), form))
                if (e.getAsJsonObject().get("name").getAsString().contains(keyWord))
                    found.add(e);
            JsonObject answer = ShopData.ok();
            answer.add("productList", ShopData.page(found, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetProductDetail", MallActions::productDetail);
        actions.put("GetProductShipFee", (form, data) -> {
            JsonObject p = data.find("mallProducts", "pid", form.get("pid"));
            if (p == null)
                return AccountActions.message(ShopData.fail("商品不存在"));
            JsonObject answer = ShopData.ok();
            answer.add("ExpressInfo", expressInfo(data, form.get("regionid"), integer(form.get("buyNum"), 1), form.get("storestid")));
            return AccountActions.message(answer);
        });
        actions.put("AddMallCart", (form, data) -> {
            String refused = putInCart(data, form.get("userId"), form.get("pid"), integer(form.get("buyNum"), 0),
                    form.get("said"), form.get("storestid"));
            return AccountActions.message(refused == null ? ShopData.ok() : ShopData.fail(refused));
        });
        actions.put("GetCartProduct", (form, data) -> {
            JsonArray lines = ShopData.sort(data.where("mallCarts", "userId", String.valueOf(form.get("userId"))),
                    line -> integer(cartLine(data, line).get("storestid").getAsString(), 0), false);
            JsonArray cartInfo = new JsonArray();
            for (JsonElement e : lines) {
                JsonObject line = cartLine(data, e.getAsJsonObject()), p = data.find("mallProducts", "pid", line.get("pid").getAsString());
                int count = line.get("buyNum").getAsInt();
                JsonObject template = data.find("mallShipTemplates", "storestid", line.get("storestid").getAsString());
                JsonObject item = ShopData.copy(line, new JsonObject(), "recordid", "pid", "said", "regionid", "storestid");
                ShopData.copy(p, item, "name", "showimg");
                item.addProperty("attrStr", attrStr(p));
                item.addProperty("shipAddress", addressText(data, data.find("shipAddresses", "said", line.get("said").getAsString())));
                item.addProperty("freeTypeName", template.get("shipName").getAsString());
                item.addProperty("discountprice", ShopData.num(p, "shopprice"));
                item.addProperty("shipFee", shipFee(template, line.get("regionid").getAsString(), count));
                item.addProperty("productAmount", money(ShopData.num(p, "shopprice") * count));
                item.addProperty("buycount", count);
                item.addProperty("minbuy", integer(string(p, "minbuy"), 1));
                item.addProperty("number", (int) ShopData.num(p, "stock"));
                item.addProperty("isLess", ShopData.num(p, "stock") >= count ? 1 : 0);
                cartInfo.add(item);
            }
            JsonObject answer = status(cartInfo.size() > 0, "购物车是空的");
            answer.add("cartInfo", cartInfo);
            return answer;
        });
        actions.put("EditCartProduct", (form, data) -> {
            JsonObject line = data.find("mallCarts", "recordid", form.get("recordid"));
            if (line == null || !line.get("userId").getAsString().equals(form.get("userId")))
                return status(false, "购物车中没有该商品");
            JsonObject p = data.find("mallProducts", "pid", line.get("pid").getAsString());
            int count = integer(form.get("buyNum"), 0);
            if (count < 1)
                return status(false, "购买数量至少为1");
            if (count > ShopData.num(p, "stock"))
                return status(false, "库存不足，剩余：" + string(p, "stock"));
            line.addProperty("buyNum", String.valueOf(count));
            JsonObject address = data.find("shipAddresses", "said", String.valueOf(form.get("said")));
            if (address != null) {
                line.add("said", address.get("said"));
                line.add("regionid", address.get("regionid"));
            }
            if (data.find("mallShipTemplates", "storestid", String.valueOf(form.get("storestid"))) != null)
                line.addProperty("storestid", form.get("storestid"));
            return status(true, "修改成功");
        });
        actions.put("DelCartProduct", (form, data) -> {
            int removed = 0;
            for (String recordid : String.valueOf(form.get("recordidStr")).split(","))
                if (data.list("mallCarts").remove(data.find("mallCarts", "recordid", recordid)))
                    removed++;
            return status(removed > 0, "请选择要删除的商品");
        });
        actions.put("ConfirmOrder", (form, data) -> {
            List<JsonObject> lines = new ArrayList<>();
            for (String recordid : String.valueOf(form.get("recordidStr")).split(",")) {
                JsonObject line = data.find("mallCarts", "recordid", recordid);
                if (line != null && line.get("userId").getAsString().equals(form.get("userId")))
                    lines.add(cartLine(data, line));
            }
            String refused = lines.isEmpty() ? "请选择要结算的商品" : null;
            for (JsonObject line : lines) {
                JsonObject p = data.find("mallProducts", "pid", line.get("pid").getAsString());
                if (line.get("buyNum").getAsInt() > ShopData.num(p, "stock"))
                    refused = p.get("name").getAsString() + "库存不足";
                else if (data.find("shipAddresses", "said", line.get("said").getAsString()) == null)
                    refused = "请先添加收货地址";
            }
            if (refused != null)
                return AccountActions.message(ShopData.fail(refused));
            JsonObject answer = AccountActions.message(ShopData.ok());
            int ownScore = credits(data, form.get("userId"));
            answer.addProperty("ownScore", ownScore);
            JsonArray cartInfo = new JsonArray();
            double allProduct = 0, allShip = 0;
            for (List<JsonObject> group : groups(lines).values()) {
                JsonObject first = group.get(0), address = data.find("shipAddresses", "said", first.get("said").getAsString());
                JsonObject template = data.find("mallShipTemplates", "storestid", first.get("storestid").getAsString());
                JsonObject item = new JsonObject();
                JsonArray productList = new JsonArray();
                double amount = 0, ship = 0;
                int score = 0;
                StringBuilder ids = new StringBuilder();
                for (JsonObject line : group) {
                    JsonObject p = data.find("mallProducts", "pid", line.get("pid").getAsString());
                    int count = line.get("buyNum").getAsInt();
                    JsonObject product = ShopData.copy(p, new JsonObject(), "showimg", "name");
                    product.add("recordid", line.get("recordid"));
                    product.addProperty("attrStr", attrStr(p));
                    product.addProperty("discountprice", ShopData.num(p, "shopprice"));
                    product.addProperty("buycount", count);
                    productList.add(product);
                    amount += ShopData.num(p, "shopprice") * count;
                    ship += shipFee(template, line.get("regionid").getAsString(), count);
                    score += (int) ShopData.num(p, "usedscore") * count;
                    ids.append(line.get("recordid").getAsString()).append(',');
                }
                item.addProperty("allProductAmount", money(amount));
                item.addProperty("shipAddress", addressText(data, address));
                ShopData.copy(address, item, "consignee", "mobile");
                item.addProperty("allScore", score);
                item.addProperty("ownScore", ownScore);
                item.add("productList", productList);
                item.addProperty("cardIdStr", ids.toString());
                item.add("freeTypeName", template.get("shipName"));
                item.addProperty("shipFee", money(ship));
                cartInfo.add(item);
                allProduct += amount;
                allShip += ship;
            }
            answer.add("cartInfo", cartInfo);
            JsonObject total = new JsonObject();
            total.addProperty("allSubMoney", money(allProduct + allShip));
            total.addProperty("allProductMoney", money(allProduct));
            total.addProperty("allShipFee", money(allShip));
            JsonArray totalInfo = new JsonArray();
            totalInfo.add(total);
            answer.add("totalInfo", totalInfo);
            return answer;
        });
        actions.put("OrderSubmit", MallActions::submitOrder);
        actions.put("GetOrderPayMentList", (form, data) -> {
            JsonObject order = data.find("plateOrders", "osn", form.get("osn"));
            if (order == null || !order.get("userId").getAsString().equals(form.get("userId")))
                return AccountActions.message(ShopData.fail("订单不存在"));
            if (!"30".equals(order.get("orderState").getAsString()))
                return AccountActions.message(ShopData.fail("订单不是待付款状态"));
            JsonObject user = data.find("users", "id", form.get("userId"));
            JsonObject answer = ShopData.copy(order, AccountActions.message(ShopData.ok()), "osn", "isMain");
            answer.addProperty("addtime", String.valueOf(order.get("payUntil").getAsLong()));
            answer.addProperty("allAmount", ShopData.num(order, "allAmount"));
            answer.addProperty("workAccount", ShopData.num(user, "balance"));
            answer.addProperty("payPwd", string(user, "payPwd").isEmpty() ? "" : "1");
            JsonArray payList = new JsonArray();
            for (String[] way : new String[][]{{"scorepay", "余额支付"}, {"alipay", "支付宝支付"}, {"wxpay", "微信支付"}}) {
                JsonObject item = new JsonObject();
                item.addProperty("code", way[0]);
                item.addProperty("name", way[1]);
                payList.add(item);
            }
            answer.add("payList", payList);
            return answer;
        });
        actions.put("OrderPayNow", MallActions::payOrder);
        actions.put("OrderPayResult", (form, data) -> {
            JsonObject order = data.find("plateOrders", "osn", form.get("osn"));
            if (order == null || "30".equals(order.get("orderState").getAsString()) || "200".equals(order.get("orderState").getAsString()))
                return AccountActions.message(ShopData.fail("订单尚未支付"));
            return paidAnswer(order);
        });
        actions.put("GetPlateOrderList", (form, data) -> {
            String wanted = String.valueOf(form.get("orderstate"));
            JsonArray orders = new JsonArray();
            for (JsonElement e : data.where("plateOrders", "userId", String.valueOf(form.get("userId")))) {
                JsonObject order = e.getAsJsonObject();
                String state = order.get("orderState").getAsString();
                boolean refund = order.has("refund");
                if (order.has("deleted") || wanted.equals("1") && !state.equals("30") || wanted.equals("2") && (refund || !state.equals("50"))
                        || wanted.equals("3") && (refund || !state.equals("70")) || wanted.equals("4") && !refund)
                    continue;
                JsonObject item = ShopData.copy(order, new JsonObject(), "oid", "osn", "isMain", "addtime");
                item.addProperty("stateName", stateName(order));
                item.addProperty("btnName", refund ? "售后处理中" : "");
                item.addProperty("btnHtml", buttons(order));
                int count = 0;
                JsonArray productList = new JsonArray();
                for (JsonElement p : order.getAsJsonArray("products")) {
                    count += p.getAsJsonObject().get("buycount").getAsInt();
                    productList.add(ShopData.copy(p.getAsJsonObject(), new JsonObject(), "name", "showimg"));
                }
                item.addProperty("productCount", count);
                item.addProperty("orderamount", ShopData.num(order, "allAmount"));
                item.add("productList", productList);
                orders.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("orderList", ShopData.page(ShopData.sort(orders, o -> ShopData.num(o, "oid"), true), form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetPlateOrderDetail", (form, data) -> {
            JsonObject order = data.find("plateOrders", "oid", form.get("oid"));
            if (order == null || order.has("deleted"))
                return AccountActions.message(ShopData.fail("订单不存在"));
            JsonObject answer = ShopData.copy(order, AccountActions.message(ShopData.ok()), "orderState", "consignee", "mobile", "address",
                    "osn", "isMain", "payMode", "payTime", "productAmount", "shipAmount", "allCredit", "allAmount", "buyerremark");
            answer.addProperty("stateName", stateName(order));
            answer.addProperty("addTime", String.valueOf(order.get("payUntil").getAsLong()));
            answer.addProperty("addOrderTime", order.get("addtime").getAsString());
            answer.addProperty("btnName", order.has("refund") ? "售后处理中" : "");
            answer.addProperty("btnHtml", buttons(order));
            answer.add("freetypeName", order.get("freeTypeName"));
            answer.addProperty("aname", order.has("refund") ? order.getAsJsonObject("refund").get("typename").getAsString() : "");
            answer.add("productList", order.get("products"));
            return answer;
        });
        actions.put("FollowPlateOrder", (form, data) -> {
            JsonObject order = data.find("plateOrders", "oid", form.get("oid"));
            if (order == null)
                return AccountActions.message(ShopData.fail("订单不存在"));
            JsonObject answer = ShopData.copy(order, AccountActions.message(ShopData.ok()), "osn", "freeTypeName", "shipsn");
            JsonArray actionInfo = new JsonArray();
            JsonArray steps = order.getAsJsonArray("actions");
            for (int i = steps.size() - 1; i >= 0; i--) {
                JsonObject step = steps.get(i).getAsJsonObject().deepCopy();
                step.addProperty("systype", 1);
                step.addProperty("isSelect", i == steps.size() - 1 ? 1 : 0);
                step.addProperty("realname", "商城");
                actionInfo.add(step);
            }
            answer.add("actionInfo", actionInfo);
            return answer;
        });
        actions.put("CancelPlateOrder", (form, data) -> {
            JsonObject order = ownOrder(data, form);
            if (order == null || !"30".equals(order.get("orderState").getAsString()))
                return AccountActions.message(ShopData.fail("只有待付款的订单可以取消"));
            order.addProperty("orderState", "200");
            for (JsonElement e : order.getAsJsonArray("products")) {
                JsonObject p = data.find("mallProducts", "pid", e.getAsJsonObject().get("pid").getAsString());
                p.addProperty("stock", String.valueOf((int) ShopData.num(p, "stock") + e.getAsJsonObject().get("buycount").getAsInt()));
            }
            int credit = (int) ShopData.num(order, "allCredit");
            if (credit > 0)
                credit(data, order.get("userId").getAsString(), credit, "取消订单退回", "订单" + order.get("osn").getAsString());
            step(order, 3, "订单已取消");
            return AccountActions.message(ShopData.ok());
        });
        actions.put("ReceivePlateOrder", (form, data) -> {
            JsonObject order = ownOrder(data, form);
            if (order == null || !"70".equals(order.get("orderState").getAsString()) || order.has("refund"))
                return AccountActions.message(ShopData.fail("该订单还不能确认收货"));
            order.addProperty("orderState", "140");
            int earned = 0;
            for (JsonElement e : order.getAsJsonArray("products")) {
                JsonObject p = data.find("mallProducts", "pid", e.getAsJsonObject().get("pid").getAsString());
                earned += (int) ShopData.num(p, "viprebate") * e.getAsJsonObject().get("buycount").getAsInt();
            }
            if (earned > 0)
                credit(data, order.get("userId").getAsString(), earned, "确认收货奖励", "订单" + order.get("osn").getAsString());
            step(order, 6, "已确认收货");
            JsonObject answer = ShopData.ok();
            answer.addProperty("msg", "确认收货成功，获得" + earned + "代金券");
            return AccountActions.message(answer);
        });
        actions.put("DelPlateOrder", (form, data) -> {
            JsonObject order = ownOrder(data, form);
            String state = order == null ? "" : order.get("orderState").getAsString();
            if (!state.equals("140") && !state.equals("200") && !state.equals("30"))
                return AccountActions.message(ShopData.fail("该订单不能删除"));
            order.addProperty("deleted", "1");
            return AccountActions.message(ShopData.ok());
        });
        actions.put("AgainOrderBuy", (form, data) -> {
            JsonObject order = data.find("plateOrders", "oid", form.get("oid"));
            if (order == null)
                return AccountActions.message(ShopData.fail("订单不存在"));
            String refused = null;
            for (JsonElement e : order.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                String one = putInCart(data, order.get("userId").getAsString(), p.get("pid").getAsString(), p.get("buycount").getAsInt(), null, null);
                refused = refused == null ? one : refused;
            }
            return AccountActions.message(refused == null ? ShopData.ok() : ShopData.fail(refused));
        });
        actions.put("GetPlateRefundInfo", (form, data) -> {
            JsonObject order = data.find("plateOrders", "oid", form.get("oid"));
            String state = order == null ? "" : order.get("orderState").getAsString();
            if (order == null || order.has("refund") || !state.equals("50") && !state.equals("70") && !state.equals("140"))
                return AccountActions.message(ShopData.fail("该订单不能申请售后"));
            JsonObject answer = ShopData.copy(order, AccountActions.message(ShopData.ok()), "osn");
            answer.add("productList", order.get("products"));
            JsonArray typeList = new JsonArray();
            String[] names = {"仅退款", "退货退款", "换货"};
            for (int i = 0; i < names.length; i++) {
                JsonObject type = new JsonObject();
                type.addProperty("typeid", i + 1);
                type.addProperty("typename", names[i]);
                type.addProperty("isChecked", 0);
                typeList.add(type);
            }
            answer.add("typeList", typeList);
            return answer;
        });
        actions.put("PlateOrderRefund", (form, data) -> {
            JsonObject order = ownOrder(data, form);
            int type = integer(form.get("refundType"), 0);
            if (order == null || order.has("refund") || type < 1 || type > 3)
                return AccountActions.message(ShopData.fail("售后申请失败"));
            JsonObject refund = new JsonObject();
            refund.addProperty("refundType", type);
            refund.addProperty("typename", new String[]{"仅退款", "退货退款", "换货"}[type - 1]);
            refund.addProperty("remark", String.valueOf(form.get("remark")));
            int pictures = 0;
            for (String img : new String[]{"img1", "img2", "img3"})
                if (form.get(img) != null && !form.get(img).isEmpty())
                    pictures++;
            refund.addProperty("pictures", pictures);
            order.add("refund", refund);
            step(order, 8, "申请售后：" + refund.get("typename").getAsString());
            return AccountActions.message(ShopData.ok());
        });
        actions.put("CancelPlateRefund", (form, data) -> {
            JsonObject order = ownOrder(data, form);
            if (order == null || !order.has("refund"))
                return AccountActions.message(ShopData.fail("该订单没有售后申请"));
            order.remove("refund");
            step(order, 9, "已取消售后");
            return AccountActions.message(ShopData.ok());
        });
        actions.put("GetCreditsList", (form, data) -> {
            JsonArray records = ShopData.sort(data.where("credits", "userId", String.valueOf(form.get("userId"))), c -> ShopData.num(c, "id"), true);
            JsonArray dataList = new JsonArray();
            for (JsonElement e : ShopData.page(records, form.get("pageIndex"), form.get("pageSize")))
                dataList.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "title", "addTime", "remark", "recordVal"));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.add("dataList", dataList);
            return answer;
        });
    }

    private static Object productDetail(Map<String, String> form, ShopData data) {
        JsonObject p = data.find("mallProducts", "pid", form.get("pid"));
        if (p == null)
            return AccountActions.message(ShopData.fail("商品不存在"));
        JsonObject answer = AccountActions.message(ShopData.ok());
        answer.addProperty("Pid", p.get("pid").getAsInt());
        answer.add("Name", p.get("name"));
        answer.add("sellWhere", p.get("sellwhere"));
        answer.addProperty("VipRate", money(rate(p)));
        answer.addProperty("StockNum", (int) ShopData.num(p, "stock"));
        answer.addProperty("SaleCount", (int) ShopData.num(p, "salecount"));
        answer.addProperty("Vipprice", ShopData.num(p, "vipprice"));
        answer.addProperty("Shopprice", ShopData.num(p, "shopprice"));
        answer.addProperty("Platprice", ShopData.num(p, "platprice"));
        answer.addProperty("Marketprice", ShopData.num(p, "platprice"));
        answer.addProperty("usedscore", (int) ShopData.num(p, "usedscore"));
        answer.addProperty("usedscorestr", "可用" + p.get("usedscore").getAsString() + "乐享豆");
        JsonObject address = defaultAddress(data, form.get("userId"));
        JsonObject addressInfo = new JsonObject();
        addressInfo.addProperty("Said", address == null ? 0 : address.get("said").getAsInt());
        addressInfo.addProperty("Regionid", address == null ? 0 : address.get("regionid").getAsInt());
        addressInfo.addProperty("ShipAddressInfo", address == null ? "请选择收货地址" : addressText(data, address));
        answer.add("AddressInfo", addressInfo);
        int minbuy = integer(string(p, "minbuy"), 1);
        answer.addProperty("minbuy", minbuy);
        answer.addProperty("buyNum", minbuy);
        answer.addProperty("minweight", 0);
        answer.addProperty("freenumber", (int) ShopData.num(data.list("mallShipTemplates").get(0).getAsJsonObject(), "freeNumber"));
        answer.addProperty("description", "<p>" + p.get("name").getAsString() + "</p>");
        JsonArray images = new JsonArray();
        JsonObject image = ShopData.copy(p, new JsonObject(), "pid", "showimg");
        image.addProperty("ismain", 1);
        images.add(image);
        answer.add("ImageInfo", images);
        JsonArray skuInfo = new JsonArray();
        if (p.has("specGroup")) {
            JsonObject sku = new JsonObject();
            sku.add("attrName", p.get("attrName"));
            JsonArray values = new JsonArray();
            for (JsonElement e : data.where("mallProducts", "specGroup", p.get("specGroup").getAsString())) {
                JsonObject other = e.getAsJsonObject(), value = new JsonObject();
                value.add("attrValueName", other.get("attrValue"));
                value.addProperty("isSelect", other == p ? 1 : 0);
                value.addProperty("isLink", 1);
                value.addProperty("productId", other.get("pid").getAsInt());
                value.add("showImg", other.get("showimg"));
                values.add(value);
            }
            sku.add("attrValueList", values);
            skuInfo.add(sku);
        }
        answer.add("SkuInfo", skuInfo);
        answer.add("ExpressInfo", expressInfo(data, String.valueOf(addressInfo.get("Regionid")), minbuy, null));
        return answer;
    }

    private static Object submitOrder(Map<String, String> form, ShopData data) {
        String userId = String.valueOf(form.get("userId"));
        JsonArray chosen;
        try {
            chosen = com.google.gson.JsonParser.parseString(String.valueOf(form.get("recordidArry"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return AccountActions.message(ShopData.fail("请选择要结算的商品"));
        }
        List<JsonObject> lines = new ArrayList<>();
        Map<String, JsonObject> choices = new LinkedHashMap<>();
        for (JsonElement e : chosen) {
            JsonObject line = data.find("mallCarts", "recordid", e.getAsJsonObject().get("recorid").getAsString());
            if (line == null || !line.get("userId").getAsString().equals(userId))
                return AccountActions.message(ShopData.fail("购物车中没有该商品"));
            lines.add(cartLine(data, line));
            choices.put(line.get("recordid").getAsString(), e.getAsJsonObject());
        }
        if (lines.isEmpty())
            return AccountActions.message(ShopData.fail("请选择要结算的商品"));
        double amount = 0, ship = 0;
        int used = 0;
        StringBuilder remark = new StringBuilder();
        JsonArray products = new JsonArray();
        for (List<JsonObject> group : groups(lines).values()) {
            JsonObject choice = choices.get(group.get(0).get("recordid").getAsString());
            int score = integer(choice.get("score").getAsString(), 0), allScore = 0;
            JsonObject template = data.find("mallShipTemplates", "storestid", group.get(0).get("storestid").getAsString());
            for (JsonObject line : group) {
                JsonObject p = data.find("mallProducts", "pid", line.get("pid").getAsString());
                int count = line.get("buyNum").getAsInt();
                if (count > ShopData.num(p, "stock"))
                    return AccountActions.message(ShopData.fail(p.get("name").getAsString() + "库存不足"));
                JsonObject product = ShopData.copy(p, new JsonObject(), "pid", "name", "showimg");
                product.addProperty("attrStr", attrStr(p));
                product.addProperty("buycount", count);
                product.addProperty("discountprice", ShopData.num(p, "shopprice"));
                products.add(product);
                amount += ShopData.num(p, "shopprice") * count;
                ship += shipFee(template, line.get("regionid").getAsString(), count);
                allScore += (int) ShopData.num(p, "usedscore") * count;
            }
            if (score < 0 || score > allScore)
                return AccountActions.message(ShopData.fail("超过商品可使用代金券数量"));
            used += score;
            if (!choice.get("remark").getAsString().isEmpty())
                remark.append(choice.get("remark").getAsString()).append(' ');
        }
        if (used > credits(data, userId))
            return AccountActions.message(ShopData.fail("代金券数量不足"));
        JsonObject address = data.find("shipAddresses", "said", lines.get(0).get("said").getAsString());
        if (address == null)
            return AccountActions.message(ShopData.fail("请先添加收货地址"));
        for (JsonElement e : products) {
            JsonObject p = data.find("mallProducts", "pid", e.getAsJsonObject().get("pid").getAsString());
            p.addProperty("stock", String.valueOf((int) ShopData.num(p, "stock") - e.getAsJsonObject().get("buycount").getAsInt()));
        }
        for (JsonObject line : lines)
            data.list("mallCarts").remove(data.find("mallCarts", "recordid", line.get("recordid").getAsString()));
        JsonObject order = new JsonObject();
        int oid = Integer.parseInt(ShopData.nextId(data.list("plateOrders"), "oid"));
        String now = ShopData.now();
        order.addProperty("oid", String.valueOf(oid));
        order.addProperty("osn", now.replaceAll("\\D", "") + oid);
        order.addProperty("userId", userId);
        order.addProperty("isMain", 0);
        order.addProperty("orderState", "30");
        order.addProperty("addtime", now);
        order.addProperty("payUntil", System.currentTimeMillis() / 1000 + 30 * 60);
        order.add("products", products);
        order.addProperty("productAmount", ShopData.money(amount));
        order.addProperty("shipAmount", ShopData.money(ship));
        order.addProperty("allCredit", String.valueOf(used));
        order.addProperty("allAmount", ShopData.money(Math.max(0, amount + ship - used)));
        ShopData.copy(address, order, "consignee", "mobile");
        order.addProperty("address", addressText(data, address));
        order.add("freeTypeName", data.find("mallShipTemplates", "storestid", lines.get(0).get("storestid").getAsString()).get("shipName"));
        order.addProperty("buyerremark", remark.toString().trim());
        order.addProperty("payMode", "");
        order.addProperty("payTime", "");
        order.add("actions", new JsonArray());
        step(order, 1, "提交订单");
        data.list("plateOrders").add(order);
        if (used > 0)
            credit(data, userId, -used, "订单抵扣", "订单" + order.get("osn").getAsString());
        JsonObject answer = ShopData.copy(order, AccountActions.message(ShopData.ok()), "osn", "isMain");
        return answer;
    }

    private static Object payOrder(Map<String, String> form, ShopData data) {
        JsonObject order = data.find("plateOrders", "osn", form.get("osn"));
        JsonObject user = data.find("users", "id", form.get("userId"));
        if (order == null || user == null || !order.get("userId").getAsString().equals(form.get("userId")))
            return AccountActions.message(ShopData.fail("订单不存在"));
        if (!"30".equals(order.get("orderState").getAsString()))
            return AccountActions.message(ShopData.fail("订单不是待付款状态"));
        String payType = String.valueOf(form.get("payType"));
        double amount = ShopData.num(order, "allAmount");
        JsonObject answer = AccountActions.message(ShopData.ok());
        if (payType.equals("scorepay")) {
            if (!string(user, "payPwd").equals(form.get("payPwd")))
                return AccountActions.message(ShopData.fail("支付密码错误"));
            if (ShopData.num(user, "balance") < amount)
                return AccountActions.message(ShopData.fail("余额不足"));
            StoreOrderActions.credit(data, user, -amount, "balance", "xiaofei", "商城订单" + order.get("osn").getAsString());
            order.addProperty("orderState", "50");
            order.addProperty("payMode", "余额支付");
            order.addProperty("payTime", ShopData.now());
            step(order, 2, "订单已支付（余额支付）");
            return paidAnswer(order);
        }
        answer.add("osn", order.get("osn"));
        answer.add("orderNo", order.get("osn"));
        if (payType.equals("alipay")) {
            // The result here is a plain, unsigned query string made of the order number, the
            // amount and the first product's name, unlike the order string that Alipay's app SDK
            // takes, which must carry the app id, the business content and a signature made with
            // the merchant's key.
            answer.addProperty("result", "out_trade_no=" + order.get("osn").getAsString() + "&total_amount=" + order.get("allAmount").getAsString()
                    + "&subject=" + order.getAsJsonArray("products").get(0).getAsJsonObject().get("name").getAsString());
            return answer;
        }
        if (payType.equals("wxpay")) {
            StoreOrderActions.weChatRequest(answer, order.get("osn").getAsString());
            return answer;
        }
        return AccountActions.message(ShopData.fail("请选择支付方式"));
    }

    /** The answer for a paid order, as PaySubmitResponse and PayResultNewResponse read it. */
    private static JsonObject paidAnswer(JsonObject order) {
        JsonObject answer = ShopData.ok();
        answer.addProperty("msg", "支付成功");
        answer.add("osn", order.get("osn"));
        answer.add("payTypeName", order.get("payMode"));
        answer.addProperty("amount", ShopData.num(order, "allAmount"));
        answer.addProperty("oid", order.get("oid").getAsInt());
        return AccountActions.message(answer);
    }

    /**
     * Adds a number of a product to the user's mall cart (to its line when there is one), with the chosen address and
     * ship template when they exist; answers why it was refused (more than the stock), or null.
     */
    static String putInCart(ShopData data, String userId, String pid, int count, String said, String storestid) {
        JsonObject p = data.find("mallProducts", "pid", pid);
        if (data.find("users", "id", String.valueOf(userId)) == null)
            return "请先登录";
        if (p == null)
            return "商品不存在";
        JsonObject line = null;
        for (JsonElement e : data.where("mallCarts", "userId", userId))
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid))
                line = e.getAsJsonObject();
        int inCart = line == null ? 0 : line.get("buyNum").getAsInt();
        if (count < 1)
            return "购买数量至少为1";
        if (inCart + count > ShopData.num(p, "stock"))
            return "库存不足，剩余：" + (int) ShopData.num(p, "stock");
        if (line == null) {
            line = new JsonObject();
            line.addProperty("recordid", ShopData.nextId(data.list("mallCarts"), "recordid"));
            line.addProperty("userId", userId);
            line.addProperty("pid", pid);
            data.list("mallCarts").add(line);
        }
        line.addProperty("buyNum", String.valueOf(inCart + count));
        JsonObject address = data.find("shipAddresses", "said", String.valueOf(said));
        if (address != null) {
            line.add("said", address.get("said"));
            line.add("regionid", address.get("regionid"));
        }
        if (storestid != null && data.find("mallShipTemplates", "storestid", storestid) != null)
            line.addProperty("storestid", storestid);
        return null;
    }

    /** A cart line with its address (the user's default one) and ship template (the first) when it has none. */
    private static JsonObject cartLine(ShopData data, JsonObject line) {
        if (!line.has("said")) {
            JsonObject address = defaultAddress(data, line.get("userId").getAsString());
            line.addProperty("said", address == null ? "0" : address.get("said").getAsString());
            line.addProperty("regionid", address == null ? "0" : address.get("regionid").getAsString());
        }
        if (!line.has("storestid"))
            line.add("storestid", data.list("mallShipTemplates").get(0).getAsJsonObject().get("storestid"));
        return line;
    }

    /** Cart lines grouped by their ship template (one parcel, one freight each). */
    private static Map<String, List<JsonObject>> groups(List<JsonObject> lines) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject line : lines)
            groups.computeIfAbsent(line.get("storestid").getAsString(), k -> new ArrayList<>()).add(line);
        return groups;
    }

    /** The ship templates as ExpressInfo, with the freight of the number to the region; the chosen one (else the first) selected. */
    private static JsonArray expressInfo(ShopData data, String regionid, int count, String storestid) {
        JsonArray info = new JsonArray();
        JsonArray templates = data.list("mallShipTemplates");
        for (JsonElement e : templates) {
            JsonObject t = e.getAsJsonObject(), item = new JsonObject();
            boolean selected = storestid == null || data.find("mallShipTemplates", "storestid", storestid) == null
                    ? e == templates.get(0) : t.get("storestid").getAsString().equals(storestid);
            double fee = shipFee(t, regionid, count);
            item.addProperty("shipAmount", fee);
            item.add("shipName", t.get("shipName"));
            item.addProperty("storeStid", t.get("storestid").getAsInt());
            item.addProperty("freeType", fee == 0 ? 1 : 0);
            item.addProperty("isSelect", selected ? 1 : 0);
            item.add("shipType", t.get("shipType"));
            item.addProperty("totalstr", t.get("shipName").getAsString() + (fee == 0 ? "包邮" : "：" + fee + "元"));
            item.addProperty("shipremark", ShopData.num(t, "freeNumber") > 0 ? "满" + t.get("freeNumber").getAsString() + "件包邮" : "");
            info.add(item);
        }
        return info;
    }

    /** Freight of a number of pieces to a region: the region's first-piece fee (else the template's), each further piece its addFee; free from freeNumber pieces. */
    static double shipFee(JsonObject template, String regionid, int count) {
        if (ShopData.num(template, "freeNumber") > 0 && count >= ShopData.num(template, "freeNumber"))
            return 0;
        JsonObject regionFees = template.getAsJsonObject("regionFees");
        double first = regionFees != null && regionFees.has(String.valueOf(regionid)) ? regionFees.get(String.valueOf(regionid)).getAsDouble() : ShopData.num(template, "fee");
        return money(first + ShopData.num(template, "addFee") * Math.max(0, count - 1));
    }

    private static JsonObject defaultAddress(ShopData data, String userId) {
        JsonArray mine = data.where("shipAddresses", "userId", String.valueOf(userId));
        for (JsonElement e : mine)
            if ("1".equals(string(e.getAsJsonObject(), "isDefault")))
                return e.getAsJsonObject();
        return mine.size() > 0 ? mine.get(0).getAsJsonObject() : null;
    }

    private static String addressText(ShopData data, JsonObject address) {
        if (address == null)
            return "";
        String[][] names = AddressActions.regionNames(data, address.get("regionid").getAsString());
        return string(address, "consignee") + " " + string(address, "mobile") + " " + names[0][1] + names[1][1] + names[2][1]
                + string(address, "address");
    }

    private static String attrStr(JsonObject p) {
        return p.has("attrName") ? p.get("attrName").getAsString() + "：" + p.get("attrValue").getAsString() : "";
    }

    /** The user's vouchers: the sum of their voucher records. */
    static int credits(ShopData data, String userId) {
        int sum = 0;
        for (JsonElement e : data.where("credits", "userId", String.valueOf(userId)))
            sum += integer(e.getAsJsonObject().get("recordVal").getAsString().replace("+", ""), 0);
        return sum;
    }

    static void credit(ShopData data, String userId, int value, String title, String remark) {
        JsonObject record = new JsonObject();
        record.addProperty("id", ShopData.nextId(data.list("credits"), "id"));
        record.addProperty("userId", userId);
        record.addProperty("title", title);
        record.addProperty("recordVal", (value > 0 ? "+" : "") + value);
        record.addProperty("remark", remark);
        record.addProperty("addTime", ShopData.now());
        data.list("credits").add(record);
    }

    private static JsonObject ownOrder(ShopData data, Map<String, String> form) {
        JsonObject order = data.find("plateOrders", "oid", form.get("oid"));
        return order != null && !order.has("deleted") && order.get("userId").getAsString().equals(form.get("userId")) ? order : null;
    }

    /** Adds a tracking step to an order. */
    private static void step(JsonObject order, int type, String text) {
        JsonObject step = new JsonObject();
        step.addProperty("actiontype", type);
        step.addProperty("actiontime", ShopData.now());
        step.addProperty("actiondes", text);
        order.getAsJsonArray("actions").add(step);
    }

    private static String stateName(JsonObject order) {
        if (order.has("refund"))
            return "售后中";
        switch (order.get("orderState").getAsString()) {
            case "30": return "待付款";
            case "50": return "待发货";
            case "70": return "待收货";
            case "140": return "已完成";
            default: return "已取消";
        }
    }

    /** The order's buttons as AdapterOrderList reads them: 1 cancel, 2 pay, 3 receive, 4 track, 5 buy again, 6 after-sale, 7 cancel after-sale. */
    private static String buttons(JsonObject order) {
        if (order.has("refund"))
            return "4,7";
        switch (order.get("orderState").getAsString()) {
            case "30": return "1,2";
            case "50": return "4,6";
            case "70": return "4,3";
            case "140": return "5,6";
            default: return "5";
        }
    }

    /** An answer with "status" (the cart's responses read it) and its message. */
    private static JsonObject status(boolean ok, String refused) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok ? "1" : "0");
        answer.addProperty("message", ok ? "成功" : refused);
        return answer;
    }

    private static int integer(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String string(JsonObject o, String field) {
        return o != null && o.has(field) ? o.get(field).getAsString() : "";
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Discount of a product in tenths (8.5 is 8.5折): its price against the mall's list price. */
    static double rate(JsonObject p) {
        return ShopData.num(p, "shopprice") * 10 / ShopData.num(p, "platprice");
    }

    /**
     * The mall's products as the app's ItemGiftProduct items, filtered by the form's cateId ("0" or empty: all),
     * minPrice/maxPrice (or priceId "1".."5": 0-50, 50-100, 100-200, 200-500, 500 up) and dicRate ("1" 9折以上, "2" 8-9折, "3" 7-8折, "4" 7折以下), ordered by sortName
     * ("0" pid, "1" sales, "2" price, "3" discount), sort "1" descending and "0" ascending.
     */
    static JsonArray products(JsonArray all, Map<String, String> form) {
        String cateId = form.get("cateId"), min = form.get("minPrice"), max = form.get("maxPrice"), dicRate = form.get("dicRate");
        String[][] presets = {{"0", "50"}, {"50", "100"}, {"100", "200"}, {"200", "500"}, {"500", ""}};
        int priceId = integer(String.valueOf(form.get("priceId")), 0);
        if (priceId >= 1 && priceId <= 5) {
            min = presets[priceId - 1][0];
            max = presets[priceId - 1][1];
        }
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
