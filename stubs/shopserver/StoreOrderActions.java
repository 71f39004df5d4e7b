// Stand-in for the shop's server: the actions of the store cart, store orders, payment, scratch cards.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
                JsonObject item = ShopData.copy(goods, new JsonObject(), "goodsName", "goodsPic", "stock");
                item.addProperty("xgCount", BrowseActions.perUserLimit(data, goods));
                item.addProperty("goodsPrice", ShopData.money(BrowseActions.price(data, line)));
                item.add("id", line.get("id"));
                item.add("goodsId", goods.get("id"));
                item.add("goodsNum", line.get("goodsNum"));
                cart.getAsJsonArray("goodsList").add(item);
                int num = line.get("goodsNum").getAsInt();
                all += num;
                cart.addProperty("allPrice", ShopData.money(ShopData.num(cart, "allPrice") + num * BrowseActions.price(data, line)));
            }
            JsonObject answer = ShopData.ok();
            answer.addProperty("cartAllCount", all);
            answer.add("cartList", carts);
            return answer;
        });
        actions.put("DeleteCartList", (form, data) -> {
            List<String> ids = ids(form.get("paraStr"));
            if (ids.isEmpty())
                return AccountActions.message(ShopData.fail("请选择商品"));
            data.list("carts").asList().removeIf(e -> ids.contains(e.getAsJsonObject().get("id").getAsString()));
            return AccountActions.message(ShopData.ok());
        });
        actions.put("SetCartCountList", (form, data) -> {
            String userId = form.get("userId");
            if (form.get("paraStr") == null || form.get("paraStr").isEmpty())
                return AccountActions.message(ShopData.fail("请选择商品"));
            for (JsonElement e : JsonParser.parseString(form.get("paraStr")).getAsJsonArray()) {
                JsonObject set = e.getAsJsonObject();
                JsonObject line = data.find("carts", "id", set.get("cartId").getAsString());
                if (line == null || !line.get("userId").getAsString().equals(userId))
                    return AccountActions.message(ShopData.fail("购物车中没有该商品"));
                String refused = BrowseActions.cartRefused(data, line, set.get("goodNum").getAsInt());
                if (refused != null)
                    return AccountActions.message(ShopData.fail(refused));
            }
            for (JsonElement e : JsonParser.parseString(form.get("paraStr")).getAsJsonArray()) {
                JsonObject set = e.getAsJsonObject();
                data.find("carts", "id", set.get("cartId").getAsString()).add("goodsNum", set.get("goodNum"));
            }
            data.list("carts").asList().removeIf(e -> e.getAsJsonObject().get("goodsNum").getAsInt() <= 0);
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("cartAllCount", BrowseActions.cartAllCount(data, userId));
            return answer;
        });
        actions.put("OrderConfirm", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (!profileComplete(user))
                return AccountActions.message(code("-1", "请完善个人资料"));
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            JsonArray lines = cartLines(data, form);
            if (store == null || lines.size() == 0)
                return AccountActions.message(ShopData.fail("购物车为空"));
            boolean outMai = "1".equals(store.get("tag2").getAsString());
            JsonObject answer = confirmation(data, user, store, lines);
            answer.addProperty("outMai", outMai ? "1" : "0");
            answer.addProperty("isHotel", "0");
            double freight = outMai ? ShopData.num(store, "freightPrice") : 0;
            answer.addProperty("freightPrice", ShopData.money(freight));
            answer.addProperty("allPrice", ShopData.money(ShopData.num(answer, "allPrice") + freight));
            answer.addProperty("allPayPrice", answer.get("allPrice").getAsString());
            JsonObject address = null;
            for (JsonElement e : data.where("addresses", "userId", user.get("id").getAsString()))
                if (address == null || "1".equals(e.getAsJsonObject().get("isDefault").getAsString()))
                    address = e.getAsJsonObject();
            JsonObject userAddress = new JsonObject();
            userAddress.addProperty("addId", address == null ? "0" : address.get("id").getAsString());
            userAddress.addProperty("contacts", address == null ? "" : address.get("trueName").getAsString());
            userAddress.addProperty("tel", address == null ? "" : address.get("phone").getAsString());
            userAddress.addProperty("addressInfo", address == null ? "" : address.get("addressInfo").getAsString());
            answer.add("userAddress", userAddress);
            answer.add("timeList", outMai ? times(store) : new JsonArray());
            return answer;
        });
        actions.put("ChangeAddress", (form, data) -> {
            JsonObject address = data.find("addresses", "id", form.get("addId"));
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            if (address == null || store == null || !address.get("userId").getAsString().equals(form.get("userId")))
                return AccountActions.message(ShopData.fail("地址不存在"));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("freightPrice", ShopData.num(store, "freightPrice"));
            answer.addProperty("isShow", "1".equals(store.get("isRest").getAsString()) ? "0" : "2");
            return answer;
        });
        actions.put("SubmitOrder", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            JsonArray lines = cartLines(data, form);
            if (user == null)
                return AccountActions.message(code("-1", "登录已过期"));
            if (store == null || lines.size() == 0)
                return AccountActions.message(ShopData.fail("购物车为空"));
            if (!"1".equals(store.get("isRest").getAsString()))
                return AccountActions.message(ShopData.fail("商铺休息中"));
            boolean outMai = "1".equals(store.get("tag2").getAsString());
            JsonObject address = data.find("addresses", "id", String.valueOf(form.get("addId")));
            if (outMai && (address == null || !address.get("userId").equals(user.get("id"))))
                return AccountActions.message(ShopData.fail("请选择收货地址"));
            JsonObject time = null;
            for (JsonElement e : times(store))
                if (e.getAsJsonObject().get("Id").getAsString().equals(form.get("stimeId")))
                    time = e.getAsJsonObject();
            if (outMai && time == null)
                return AccountActions.message(ShopData.fail("请选择送达时间"));
            JsonObject order = newOrder(data, user, store, lines, form.get("coupId"));
            order.addProperty("type", "1");
            order.addProperty("orderType", outMai ? "0" : "1");
            double freight = outMai ? ShopData.num(store, "freightPrice") : 0;
            order.addProperty("freightPrice", ShopData.money(freight));
            order.addProperty("allPrice", ShopData.money(ShopData.num(order, "allPrice") + freight));
            if (outMai) {
                order.add("addId", address.get("id"));
                order.add("trueName", address.get("trueName"));
                order.add("userTel", address.get("phone"));
                order.add("addressInfo", address.get("addressInfo"));
                order.addProperty("shipType", "商家配送");
                order.add("stime", time.get("timeSec"));
            }
            fields(form, order, "remark", "booking", "usedCount", "packPrice");
            return placed(data, order, lines);
        });
        actions.put("OrderConfirmY", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (!profileComplete(user))
                return AccountActions.message(code("-1", "请完善个人资料"));
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            JsonArray lines = cartLines(data, form);
            if (store == null || lines.size() == 0)
                return AccountActions.message(ShopData.fail("购物车为空"));
            JsonObject answer = confirmation(data, user, store, lines);
            answer.addProperty("allPayPrice", answer.get("allPrice").getAsString());
            answer.addProperty("cutPrice", "0");
            answer.addProperty("fristPrice", "0");
            JsonObject main = data.find("orders", "id", String.valueOf(form.get("mainOrderId")));
            String deskId = main != null && main.has("deskId") ? main.get("deskId").getAsString() : String.valueOf(form.get("deskId"));
            JsonObject desk = data.find("desks", "id", deskId);
            answer.addProperty("deskId", desk == null ? "0" : desk.get("id").getAsString());
            answer.addProperty("deskInfo", desk == null ? "" : "2".equals(desk.get("deskType").getAsString()) ? desk.get("roomName").getAsString()
                    : desk.get("deskNum").getAsString() + "号 " + desk.get("pnumber").getAsString());
            answer.add("yTrueName", user.get("trueName"));
            answer.add("yTel", user.get("mobile"));
            return answer;
        });
        actions.put("SubmitOrderY", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            JsonObject store = data.find("stores", "id", form.get("storeId"));
            JsonArray lines = cartLines(data, form);
            if (user == null)
                return AccountActions.message(ShopData.fail("登录已过期"));
            if (store == null || lines.size() == 0)
                return AccountActions.message(ShopData.fail("购物车为空"));
            String deskId = String.valueOf(form.get("deskId"));
            for (JsonElement e : data.where("orders", "deskId", deskId))
                if (!deskId.equals("0") && Arrays.asList("1", "2", "14").contains(e.getAsJsonObject().get("orderStatus").getAsString())
                        && String.valueOf(form.get("arriveTime")).equals(e.getAsJsonObject().get("arriveTime").getAsString()))
                    return AccountActions.message(code("-1", "餐位已被占用"));
            JsonObject order = newOrder(data, user, store, lines, form.get("coupId"));
            order.addProperty("type", "8");
            order.addProperty("orderType", "1");
            order.addProperty("deskId", deskId);
            order.addProperty("arriveTime", String.valueOf(form.get("arriveTime")));
            order.addProperty("booking", "1".equals(form.get("dType")) ? form.get("arriveTime") : form.get("servingTime"));
            fields(form, order, "remark", "usedCount", "dType", "servingTime", "ytrueName", "yTel", "mainOrderId");
            return placed(data, order, lines);
        });
        actions.put("PayOrderNow", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return AccountActions.message(code("-1", "登录已过期，请重新登录"));
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null || !order.get("userId").equals(user.get("id")) || !"1".equals(order.get("orderStatus").getAsString()))
                return AccountActions.message(ShopData.fail("订单不存在或已支付"));
            return pay(data, user, order, form);
        });
        actions.put("StorePayMent", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return AccountActions.message(code("-1", "登录已过期，请重新登录"));
            JsonObject store = data.find("stores", "id", String.valueOf(form.get("storeId")));
            double price = form.get("payPrice") == null ? 0 : Double.parseDouble(form.get("payPrice"));
            if (store == null || price <= 0)
                return AccountActions.message(ShopData.fail("请输入付款金额"));
            JsonObject order = newOrder(data, user, store, new JsonArray(), null);
            order.addProperty("type", "7");
            order.addProperty("allPrice", ShopData.money(price));
            JsonObject answer = pay(data, user, order, form);
            if ("1".equals(answer.get("code").getAsString()))
                data.list("orders").add(order);
            return answer;
        });
        actions.put("GetOrderPayStatus", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null)
                return AccountActions.message(ShopData.fail("订单不存在"));
            boolean paid = order.has("payTime");
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("payStatus", paid ? "1" : "0");
            answer.addProperty("message", paid ? "支付成功" : "订单未支付");
            return answer;
        });
        actions.put("PaySuccess", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null || !order.has("payTime"))
                return AccountActions.message(ShopData.fail("订单未支付"));
            JsonObject store = data.find("stores", "id", order.get("storeId").getAsString());
            JsonObject answer = ShopData.copy(order, ShopData.ok(), "orderNo", "payType");
            answer.add("payPrice", order.get("allPrice"));
            answer.add("storeName", store.get("storeName"));
            answer.add("storelogo", store.get("logo"));
            answer.add("storeTel", store.get("tel"));
            answer.add("mallTel", data.settings().get("mallTel"));
            JsonObject scratch = data.find("scratches", "orderId", order.get("id").getAsString());
            answer.addProperty("haveScrat", scratch == null ? 0 : ShopData.num(scratch, "money"));
            JsonObject gift = data.find("userCoupons", "orderId", order.get("id").getAsString());
            answer.addProperty("haveCoup", gift == null ? 0 : 1);
            if (gift != null) {
                JsonObject terms = terms(data, gift), coupInfo = new JsonObject();
                coupInfo.addProperty("useMoney", terms.get("money").getAsString());
                coupInfo.addProperty("limitMoney", "满" + terms.get("fullMoney").getAsString() + "元可用");
                coupInfo.addProperty("endDate", terms.get("endTime").getAsString() + "到期");
                answer.add("coupInfo", coupInfo);
            }
            return answer;
        });
        actions.put("DoubleScratch", (form, data) -> {
            JsonObject scratch = data.find("scratches", "orderId", String.valueOf(form.get("orderId")));
            if (scratch == null || "1".equals(scratch.get("isDouble").getAsString()))
                return AccountActions.message(ShopData.fail("该刮刮卡不能翻倍"));
            double won = ShopData.num(scratch, "money");
            JsonObject user = data.find("users", "id", scratch.get("userId").getAsString());
            scratch.addProperty("isDouble", "1");
            scratch.addProperty("money", ShopData.money(won * 2));
            credit(data, user, won, "allScratch", "encourage", "刮刮卡分享翻倍");
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("doubleScrat", won * 2);
            return answer;
        });
        actions.put("GetScratchList", (form, data) -> {
            JsonArray cards = new JsonArray();
            double finished = 0, frozen = 0;
            JsonArray mine = ShopData.sort(data.where("scratches", "userId", form.get("userId")), s -> Double.parseDouble(s.get("id").getAsString()), true);
            for (JsonElement e : mine) {
                JsonObject scratch = e.getAsJsonObject();
                if ("1".equals(scratch.get("status").getAsString()))
                    frozen += ShopData.num(scratch, "money");
                else
                    finished += ShopData.num(scratch, "money");
                JsonObject card = ShopData.copy(scratch, new JsonObject(), "addTime", "status");
                card.add("recordVal", scratch.get("money"));
                card.addProperty("isDouble", scratch.get("isDouble").getAsInt());
                cards.add(card);
            }
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("scrcount", String.valueOf(mine.size()));
            answer.addProperty("finish", ShopData.money(finished));
            answer.addProperty("frost", ShopData.money(frozen));
            answer.add("dataList", ShopData.page(cards, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetMyOrderList", (form, data) -> {
            JsonArray items = new JsonArray();
            String status = form.get("orderStatus");
            for (JsonElement e : ShopData.sort(data.where("orders", "userId", form.get("userId")), o -> Double.parseDouble(o.get("id").getAsString()), true)) {
                JsonObject order = e.getAsJsonObject();
                if (status == null || "0".equals(status) || status.equals(order.get("orderStatus").getAsString()))
                    items.add(orderItem(data, order));
            }
            JsonObject answer = ShopData.ok();
            answer.add("couponList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetMyOrderDetail", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null)
                return ShopData.fail("订单不存在");
            JsonObject item = orderItem(data, order);
            ShopData.copy(order, item, "orderType", "freightPrice", "remark", "refundRemark", "booking", "stime",
                    "trueName", "userTel", "addressInfo", "shipType");
            item.addProperty("packPrice", ShopData.money(ShopData.num(order, "packPrice")));
            for (String field : new String[]{"dmname", "dmmobile"})
                item.addProperty(field, order.has(field) ? order.get(field).getAsString() : "");
            item.addProperty("couponPrice", ShopData.num(order, "couponPrice"));
            JsonArray goods = new JsonArray();
            if (order.has("goods"))
                for (JsonElement g : order.getAsJsonArray("goods"))
                    goods.add(ShopData.copy(g.getAsJsonObject(), new JsonObject(), "goodsName", "goodsNum", "goodMoney"));
            item.add("goodList", goods);
            JsonObject answer = ShopData.ok();
            JsonArray list = new JsonArray();
            list.add(item);
            answer.add("couponList", list);
            return answer;
        });
        actions.put("SetOrderStatus", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            String oper = String.valueOf(form.get("operType"));
            String[][] moves = {{"cancel", "1", "12"}, {"refund", "2", "8"}, {"refund", "14", "8"}, {"receive", "3", "4"},
                    {"receive", "13", "4"}, {"used", "14", "4"}, {"timeout", "3", "3"}};
            for (String[] move : moves)
                if (order != null && move[0].equals(oper) && move[1].equals(order.get("orderStatus").getAsString())) {
                    order.addProperty("orderStatus", move[2]);
                    if (oper.equals("refund")) {
                        order.addProperty("refundRemark", String.valueOf(form.get("refundremark")));
                        JsonObject user = data.find("users", "id", order.get("userId").getAsString());
                        if (order.has("payType") && "余额支付".equals(order.get("payType").getAsString()))
                            credit(data, user, ShopData.num(order, "allPrice"), "balance", "returnCash", "订单退款");
                    }
                    if (oper.equals("timeout"))
                        order.addProperty("warned", "1");
                    if (oper.equals("receive") || oper.equals("used"))
                        order.addProperty("endTime", LocalDateTime.now().plusDays(1).format(ShopData.TIME));
                    return AccountActions.message(ShopData.ok());
                }
            return AccountActions.message(ShopData.fail("订单状态已改变，请刷新"));
        });
        actions.put("ApplyForTimeout", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null || !"4".equals(order.get("orderStatus").getAsString()) || order.has("timeoutApplied"))
                return AccountActions.message(ShopData.fail("该订单不能申请超时赔付"));
            order.addProperty("timeoutApplied", "1");
            return AccountActions.message(ShopData.ok());
        });
        actions.put("RecurOrder", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null || !order.get("userId").getAsString().equals(form.get("userId")))
                return AccountActions.message(ShopData.fail("订单不存在"));
            if (order.has("goods"))
                for (JsonElement g : order.getAsJsonArray("goods")) {
                    JsonObject goods = g.getAsJsonObject();
                    JsonObject line = null;
                    for (JsonElement e : data.where("carts", "userId", form.get("userId")))
                        if (e.getAsJsonObject().get("goodsId").equals(goods.get("goodsId")))
                            line = e.getAsJsonObject();
                    if (line == null) {
                        line = new JsonObject();
                        line.addProperty("id", ShopData.nextId(data.list("carts"), "id"));
                        line.addProperty("userId", form.get("userId"));
                        line.add("storeId", order.get("storeId"));
                        line.add("goodsId", goods.get("goodsId"));
                        line.addProperty("goodsNum", "0");
                        data.list("carts").add(line);
                    }
                    line.addProperty("goodsNum", String.valueOf(line.get("goodsNum").getAsInt() + goods.get("goodsNum").getAsInt()));
                }
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("storeId", order.get("storeId").getAsInt());
            return answer;
        });
        actions.put("EvalOrder", (form, data) -> {
            JsonObject order = data.find("orders", "id", String.valueOf(form.get("orderId")));
            if (order == null || !"4".equals(order.get("orderStatus").getAsString()))
                return AccountActions.message(ShopData.fail("该订单不能评价"));
            JsonObject eval = new JsonObject();
            eval.addProperty("id", ShopData.nextId(data.list("evals"), "id"));
            eval.add("userId", order.get("userId"));
            eval.add("storeId", order.get("storeId"));
            eval.add("orderId", order.get("id"));
            eval.addProperty("starCount", form.get("orderStar"));
            eval.addProperty("remark", String.valueOf(form.get("remark")));
            eval.addProperty("isHide", form.get("ishide"));
            eval.addProperty("addTime", ShopData.now());
            data.list("evals").add(eval);
            order.addProperty("orderStatus", "5");
            return AccountActions.message(ShopData.ok());
        });
        actions.put("GetMyEvalList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : ShopData.sort(data.where("evals", "userId", form.get("userId")), o -> Double.parseDouble(o.get("id").getAsString()), true)) {
                JsonObject eval = e.getAsJsonObject();
                JsonObject store = data.find("stores", "id", eval.get("storeId").getAsString());
                JsonObject order = data.find("orders", "id", eval.get("orderId").getAsString());
                JsonObject item = ShopData.copy(eval, new JsonObject(), "id", "orderId", "storeId", "remark", "addTime");
                item.addProperty("replyMark", eval.has("replyMark") ? eval.get("replyMark").getAsString() : "");
                item.addProperty("service", ShopData.num(eval, "starCount"));
                item.addProperty("star", ShopData.num(eval, "starCount"));
                item.add("storeName", store.get("storeName"));
                StringBuilder goods = new StringBuilder();
                if (order != null && order.has("goods"))
                    for (JsonElement g : order.getAsJsonArray("goods"))
                        goods.append(goods.length() > 0 ? "、" : "").append(g.getAsJsonObject().get("goodsName").getAsString());
                item.addProperty("goodStr", goods.toString());
                item.addProperty("isShow", eval.has("replyMark") ? "0" : "1");
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("EditMyEval", (form, data) -> {
            JsonObject eval = data.find("evals", "id", String.valueOf(form.get("evalId")));
            if (eval == null || !eval.get("orderId").getAsString().equals(form.get("orderId")))
                return AccountActions.message(ShopData.fail("评价不存在"));
            if (eval.has("replyMark"))
                return AccountActions.message(ShopData.fail("商家已回复，不能修改"));
            if (form.get("starCount") != null)
                eval.addProperty("starCount", form.get("starCount"));
            eval.addProperty("remark", String.valueOf(form.get("remark")));
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("message", "修改成功");
            return answer;
        });
    }


    /** The ids of a comma-separated list ("1,2,"). */
    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(list).split(","))
            if (!id.trim().isEmpty() && !id.equals("null"))
                ids.add(id.trim());
        return ids;
    }

    /** Copies the given form fields (those sent) into a record. */
    static void fields(Map<String, String> form, JsonObject record, String... names) {
        for (String name : names)
            if (form.get(name) != null)
                record.addProperty(name, form.get(name));
    }

    static JsonObject code(String code, String msg) {
        JsonObject o = ShopData.fail(msg);
        o.addProperty("code", code);
        return o;
    }

    /** A user's profile is complete when the real name and the phone are filled in. */
    static boolean profileComplete(JsonObject user) {
        return user != null && user.has("trueName") && !user.get("trueName").getAsString().isEmpty()
                && user.has("mobile") && !user.get("mobile").getAsString().isEmpty();
    }

    /** The form's cart lines (cartIdStr) of its user and store. */
    static JsonArray cartLines(ShopData data, Map<String, String> form) {
        JsonArray lines = new JsonArray();
        for (String id : ids(form.get("cartIdStr"))) {
            JsonObject line = data.find("carts", "id", id);
            if (line != null && line.get("userId").getAsString().equals(form.get("userId"))
                    && line.get("storeId").getAsString().equals(form.get("storeId")))
                lines.add(line);
        }
        return lines;
    }

    /** Goods sum of the lines. */
    static double goodsSum(ShopData data, JsonArray lines) {
        double sum = 0;
        for (JsonElement e : lines)
            sum += e.getAsJsonObject().get("goodsNum").getAsInt() * BrowseActions.price(data, e.getAsJsonObject());
        return sum;
    }

    /** The user's unused coupons of the store or of every store ("0") whose least sum (the terms in "coupons") the order reaches. */
    static JsonArray fittingCoupons(ShopData data, String userId, String storeId, double sum) {
        JsonArray fit = new JsonArray();
        for (JsonElement e : data.where("userCoupons", "userId", userId)) {
            JsonObject held = e.getAsJsonObject();
            JsonObject terms = data.find("coupons", "id", held.get("coupId").getAsString());
            String store = terms.get("storeId").getAsString();
            if ("0".equals(held.get("isUsed").getAsString()) && (storeId.equals(store) || "0".equals(store))
                    && sum >= ShopData.num(terms, "fullMoney"))
                fit.add(held);
        }
        return fit;
    }

    /** The terms of a coupon that the user holds. */
    static JsonObject terms(ShopData data, JsonElement held) {
        return data.find("coupons", "id", held.getAsJsonObject().get("coupId").getAsString());
    }

    /** What both confirmations show: the store, the lines, the sums and the coupons that fit ("0": none). */
    static JsonObject confirmation(ShopData data, JsonObject user, JsonObject store, JsonArray lines) {
        JsonObject answer = AccountActions.message(ShopData.ok());
        answer.add("storeName", store.get("storeName"));
        answer.addProperty("isShow", "1".equals(store.get("isRest").getAsString()) ? "0" : "2");
        JsonArray goods = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = data.find("goods", "id", line.get("goodsId").getAsString());
            JsonObject row = ShopData.copy(item, new JsonObject(), "goodsName");
            row.add("goodsNum", line.get("goodsNum"));
            row.addProperty("goodsAllPrice", ShopData.money(line.get("goodsNum").getAsInt() * BrowseActions.price(data, line)));
            row.addProperty("isLimit", "0");
            goods.add(row);
        }
        answer.add("cartdt", goods);
        double sum = goodsSum(data, lines);
        JsonArray coupons = new JsonArray();
        coupons.add(coupon("0", "不使用优惠券", 0));
        for (JsonElement e : fittingCoupons(data, user.get("id").getAsString(), store.get("id").getAsString(), sum))
            coupons.add(coupon(e.getAsJsonObject().get("id").getAsString(), terms(data, e).get("coupName").getAsString(),
                    ShopData.num(terms(data, e), "money")));
        answer.add("couponList", coupons);
        answer.addProperty("allPackPrice", "0.00");
        answer.addProperty("disPrice", "0");
        answer.addProperty("allPrice", ShopData.money(sum));
        answer.addProperty("fullcutId", "0");
        answer.add("account", user.get("balance"));
        return answer;
    }

    /** A new unpaid order ("1") of the lines, less the coupon when one of the fitting ones is chosen (it is used up). */
    static JsonObject newOrder(ShopData data, JsonObject user, JsonObject store, JsonArray lines, String coupId) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject order = new JsonObject();
        order.addProperty("id", ShopData.nextId(data.list("orders"), "id"));
        order.addProperty("orderNo", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + order.get("id").getAsString());
        order.add("userId", user.get("id"));
        order.add("storeId", store.get("id"));
        order.addProperty("orderStatus", "1");
        order.addProperty("addTime", now.format(ShopData.TIME));
        JsonArray goods = new JsonArray();
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            JsonObject item = data.find("goods", "id", line.get("goodsId").getAsString());
            JsonObject row = ShopData.copy(item, new JsonObject(), "goodsName");
            row.add("goodsId", item.get("id"));
            row.add("goodsNum", line.get("goodsNum"));
            row.addProperty("goodMoney", ShopData.money(line.get("goodsNum").getAsInt() * BrowseActions.price(data, line)));
            goods.add(row);
        }
        order.add("goods", goods);
        double sum = goodsSum(data, lines), off = 0;
        for (JsonElement e : fittingCoupons(data, user.get("id").getAsString(), store.get("id").getAsString(), sum))
            if (e.getAsJsonObject().get("id").getAsString().equals(coupId)) {
                off = Math.min(sum, ShopData.num(terms(data, e), "money"));
                e.getAsJsonObject().addProperty("isUsed", "1");
                order.addProperty("coupId", coupId);
            }
        order.addProperty("couponPrice", off);
        order.addProperty("allPrice", ShopData.money(sum - off));
        return order;
    }

    /** Keeps the order and takes its lines out of the cart; answers its id. */
    static JsonObject placed(ShopData data, JsonObject order, JsonArray lines) {
        data.list("orders").add(order);
        for (JsonElement e : lines)
            data.list("carts").remove(e);
        JsonObject answer = AccountActions.message(ShopData.ok());
        answer.add("orderId", order.get("id"));
        return answer;
    }

    /**
     * Pays an unpaid order: "scorepay" from the balance after the pay password (then waiting for the store, "2";
     * a pay-at-store order, type "7", is done and waits for its review, "4"), with a scratch card of the settings'
     * scratchRate of the sum; "alipay" and "wxpay" hand out what those apps ask for and leave the order unpaid.
     */
    static JsonObject pay(ShopData data, JsonObject user, JsonObject order, Map<String, String> form) {
        String payType = String.valueOf(form.get("payType"));
        double price = ShopData.num(order, "allPrice");
        JsonObject answer;
        if (payType.equals("scorepay")) {
            if (!user.has("payPwd") || !user.get("payPwd").getAsString().equals(form.get("payPwd")))
                return AccountActions.message(ShopData.fail("支付密码错误"));
            if (ShopData.num(user, "balance") < price)
                return AccountActions.message(ShopData.fail("余额不足"));
            credit(data, user, -price, "balance", "xiaofei", "订单" + order.get("orderNo").getAsString() + "消费");
            order.addProperty("orderStatus", order.has("type") && "7".equals(order.get("type").getAsString()) ? "4" : "2");
            order.addProperty("payType", "余额支付");
            order.addProperty("payTime", ShopData.now());
            double won = Math.floor(price * ShopData.num(data.settings(), "scratchRate") * 100) / 100;
            if (won > 0) {
                JsonObject scratch = new JsonObject();
                scratch.addProperty("id", ShopData.nextId(data.list("scratches"), "id"));
                scratch.add("userId", user.get("id"));
                scratch.add("orderId", order.get("id"));
                scratch.addProperty("money", ShopData.money(won));
                scratch.addProperty("isDouble", "0");
                scratch.addProperty("status", "2");
                scratch.add("addTime", order.get("payTime"));
                data.list("scratches").add(scratch);
                credit(data, user, won, "allScratch", "encourage", "刮刮卡");
            }
            for (JsonElement held : BrowseActions.giveCoupons(data, user.get("id").getAsString(), "payGift"))
                held.getAsJsonObject().add("orderId", order.get("id"));
            answer = AccountActions.message(ShopData.ok());
            answer.addProperty("message", "支付成功");
        } else if (payType.equals("alipay") || payType.equals("wxpay")) {
            answer = AccountActions.message(ShopData.ok());
            // The result is only the trade number and the sum, unsigned, whereas the Alipay app
            // SDK expects an order string that carries the app id, the business content and the
            // merchant's signature, so this answer cannot start a real Alipay payment.
            answer.addProperty("result", "out_trade_no=" + order.get("orderNo").getAsString() + "&total_amount=" + ShopData.money(price));
            weChatRequest(answer, order.get("orderNo").getAsString());
        } else {
            return AccountActions.message(ShopData.fail("不支持的支付方式"));
        }
        answer.add("orderId", order.get("id"));
        return answer;
    }

    /** The WeChat pay request of a trade (prepay id, time stamp, nonce and their signature) into the answer. */
    static void weChatRequest(JsonObject answer, String tradeNo) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000), nonceStr = tradeNo + timeStamp;
        answer.addProperty("partnerId", "shop");
        // The prepay id is made up here from the trade number, whereas WeChat Pay issues a prepay
        // id from its own order API.
        answer.addProperty("prepayId", "wx" + tradeNo);
        answer.addProperty("timeStamp", timeStamp);
        answer.addProperty("nonceStr", nonceStr);
        // This signature is the hex of Java's String.hashCode over three fields, whereas WeChat
        // Pay expects a signature made with the merchant's key over all the request's parameters,
        // so a real WeChat client would refuse it.
        answer.addProperty("paySign", Integer.toHexString(("prepayid=wx" + tradeNo + "&noncestr=" + nonceStr + "&timestamp=" + timeStamp).hashCode()));
    }

    /** Adds the sum to a money field of the user and to the user's records ("accountRecords"). */
    static void credit(ShopData data, JsonObject user, double sum, String field, String type, String remark) {
        user.addProperty(field, ShopData.money(ShopData.num(user, field) + sum));
        JsonObject record = new JsonObject();
        record.addProperty("id", ShopData.nextId(data.list("accountRecords"), "id"));
        record.add("userId", user.get("id"));
        record.addProperty("type", type);
        record.addProperty("money", ShopData.money(Math.abs(sum)));
        record.addProperty("remark", remark);
        record.addProperty("addTime", ShopData.now());
        data.list("accountRecords").add(record);
    }

    /** An order as the order lists show it. */
    static JsonObject orderItem(ShopData data, JsonObject order) {
        JsonObject store = data.find("stores", "id", order.get("storeId").getAsString());
        JsonObject item = ShopData.copy(order, new JsonObject(), "id", "orderNo", "addTime", "endTime");
        item.add("storeName", store.get("storeName"));
        item.add("logo", store.get("logo"));
        item.add("storeTel", store.get("tel"));
        item.add("orderPrice", order.get("allPrice"));
        item.add("status", order.get("orderStatus"));
        item.addProperty("type", order.has("type") ? order.get("type").getAsString() : "1");
        item.addProperty("orderType", order.has("orderType") ? order.get("orderType").getAsString()
                : "1".equals(store.get("tag2").getAsString()) ? "0" : "1");
        item.addProperty("istime", order.has("warned") ? "1" : "0");
        item.addProperty("warnBtn", order.has("warned") ? 0 : 1);
        item.addProperty("payForBtn", order.has("endTime") && !order.has("timeoutApplied") ? 2 : 0);
        item.addProperty("showBtn", "1");
        return item;
    }

    /** The delivery times of an open store: at once (id "1"), then the next three hours (id: the hour's start). */
    static JsonArray times(JsonObject store) {
        JsonArray times = new JsonArray();
        if ("1".equals(store.get("isRest").getAsString())) {
            DateTimeFormatter clock = DateTimeFormatter.ofPattern("HH:mm");
            LocalDateTime slot = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0).plusHours(1);
            times.add(time("1", "立即配送", "1", "约30分钟送达"));
            for (int i = 0; i < 3; i++, slot = slot.plusHours(1))
                times.add(time(slot.format(clock), slot.format(clock) + "-" + slot.plusHours(1).format(clock), "0", "可预约"));
        }
        return times;
    }

    static JsonObject time(String id, String timeSec, String isNow, String surNumbern) {
        JsonObject time = new JsonObject();
        time.addProperty("Id", id);
        time.addProperty("timeSec", timeSec);
        time.addProperty("isNow", isNow);
        time.addProperty("surNumbern", surNumbern);
        return time;
    }

    static JsonObject coupon(String id, String name, double useMoney) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", id);
        coupon.addProperty("name", name);
        coupon.addProperty("useMoney", useMoney);
        return coupon;
    }
}
