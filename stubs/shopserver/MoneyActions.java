// Stand-in for the shop's server: the actions of balance, records, bank cards, withdrawal, recharge, coupons, promotion.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Money records of every kind are one list "accountRecords" (id, userId, type: topup, xiaofei, withdraw, returnCash,
 * encourage; money, a positive amount; remark; addTime). The balance is the user's "balance", the pay password
 * "payPwd", the safe phone the user's "mobile". Other lists: "bankCards", "rechargeCards", "recharges" (online
 * recharge orders), "payMents", "coupons" (the terms) and "userCoupons" (userId, coupId, isUsed), "discountGoods",
 * "recommends" (userId brought recUserId), "storeApplies".
 */
class MoneyActions {

    private static final String[][] RECORD_KINDS = {
            {"GetTopupList", "topup", "充值", "+"}, {"GetxiaofeiList", "xiaofei", "消费", "-"},
            {"GetWithdrawList", "withdraw", "提现", "-"}, {"GetReturnCashList", "returnCash", "返现", "+"},
            {"GetEncourageList", "encourage", "鼓励金", "+"}};

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("GetAccountInfo", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return ShopData.fail("用户不存在");
            JsonObject answer = ShopData.copy(user, ShopData.ok(), "allcashback", "allScratch");
            answer.add("account", user.get("balance"));
            answer.addProperty("score", String.valueOf((long) ShopData.num(user, "score")));
            answer.addProperty("oldscore", String.valueOf((long) ShopData.num(user, "oldscore")));
            answer.addProperty("allconsumed", ShopData.money(sum(records(data, user, "xiaofei"))));
            answer.addProperty("alltopup", ShopData.money(sum(records(data, user, "topup"))));
            answer.addProperty("allwithdraw", ShopData.money(sum(records(data, user, "withdraw"))));
            return answer;
        });
        for (String[] kind : RECORD_KINDS)
            actions.put(kind[0], (form, data) -> {
                JsonArray items = new JsonArray();
                for (JsonElement e : records(data, data.find("users", "id", form.get("userId")), kind[1])) {
                    JsonObject record = e.getAsJsonObject();
                    JsonObject item = ShopData.copy(record, new JsonObject(), "addTime");
                    item.addProperty("title", kind[2]);
                    item.add("goodStr", record.get("remark"));
                    item.addProperty("recordVal", kind[3] + ShopData.money(Math.abs(ShopData.num(record, "money"))));
                    items.add(item);
                }
                JsonObject answer = ShopData.ok();
                answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
                return answer;
            });
        actions.put("GetReturnCashListN", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return ShopData.fail("用户不存在");
            JsonArray cash = records(data, user, "returnCash");
            JsonArray items = new JsonArray();
            double returned = sum(cash);
            for (JsonElement e : cash) {
                JsonObject record = e.getAsJsonObject();
                JsonObject item = ShopData.copy(record, new JsonObject(), "id", "addTime");
                item.addProperty("recordVal", "+" + ShopData.money(ShopData.num(record, "money")));
                item.addProperty("hisMoney", "累计" + ShopData.money(returned));
                returned -= ShopData.num(record, "money");
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            answer.add("backMoney", user.get("allcashback"));
            answer.addProperty("oldbackMoney", ShopData.money(sum(cash)));
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("ReadAccountInfo", (form, data) -> {
            for (JsonElement e : records(data, data.find("users", "id", form.get("userId")), "returnCash"))
                e.getAsJsonObject().addProperty("isRead", "1");
            return AccountActions.message(ShopData.ok());
        });
        registerCards(actions);
        registerRecharge(actions);
        registerCoupons(actions);
        registerPromotion(actions);
    }

    private static void registerCards(Map<String, ShopServer.Action> actions) {
        actions.put("GetMyBank", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return ShopData.fail("用户不存在");
            String mobile = user.has("mobile") ? user.get("mobile").getAsString() : "";
            JsonObject answer = ShopData.ok();
            answer.addProperty("ifVerify", mobile.isEmpty() ? "0" : "1");
            answer.addProperty("safemobile", mobile);
            answer.addProperty("safehide", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
            JsonObject card = data.find("bankCards", "userId", user.get("id").getAsString());
            answer.addProperty("ifBindCard", card == null ? "0" : "1");
            if (card != null) {
                ShopData.copy(card, answer, "bankNo", "bankUser", "bankImg");
                String no = card.get("bankNo").getAsString();
                answer.addProperty("bankNohide", "**** **** **** " + no.substring(no.length() - 4));
            }
            return answer;
        });
        actions.put("BindCardNew", (form, data) -> {
            if (data.find("bankCards", "userId", form.get("userId")) != null)
                return AccountActions.message(ShopData.fail("已绑定银行卡，请更换银行卡"));
            JsonObject card = ShopData.copy(jsonOf(form), new JsonObject(), "userId", "bankName", "bankNo", "bankUser", "mobile");
            card.addProperty("addTime", ShopData.now());
            data.list("bankCards").add(card);
            return AccountActions.message(ok("绑定成功"));
        });
        actions.put("ChangeCardNew", (form, data) -> {
            JsonObject card = data.find("bankCards", "userId", form.get("userId"));
            if (card == null || !card.get("bankNo").getAsString().equals(form.get("oldbankNo")))
                return AccountActions.message(ShopData.fail("原卡号错误"));
            ShopData.copy(jsonOf(form), card, "bankName", "bankNo", "bankUser", "mobile");
            return AccountActions.message(ok("更换成功"));
        });
        actions.put("WithdrawNew", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return AccountActions.message(ShopData.fail("用户不存在"));
            JsonObject card = data.find("bankCards", "userId", form.get("userId"));
            double wMoney = Double.parseDouble(form.get("wMoney"));
            if (card == null)
                return AccountActions.message(ShopData.fail("请先绑定银行卡"));
            if (!user.has("payPwd") || !user.get("payPwd").getAsString().equals(form.get("payPwd")))
                return AccountActions.message(ShopData.fail("支付密码错误"));
            if (wMoney <= 0 || wMoney > ShopData.num(user, "balance"))
                return AccountActions.message(ShopData.fail("可提现金额不足"));
            String no = card.get("bankNo").getAsString();
            StoreOrderActions.credit(data, user, -wMoney, "balance", "withdraw",
                    "提现到" + card.get("bankName").getAsString() + "(尾号" + no.substring(no.length() - 4) + ")");
            return AccountActions.message(ok("提现申请已提交，预计1-3个工作日到账"));
        });
    }

    private static void registerRecharge(Map<String, ShopServer.Action> actions) {
        // Used also by PayToStoreActivity (cType "0": the balance too).
        actions.put("GetPayMentList", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return ShopData.fail("用户不存在");
            JsonArray list = new JsonArray();
            for (JsonElement e : data.list("payMents"))
                if (e.getAsJsonObject().get("cTypes").getAsString().contains(String.valueOf(form.get("cType"))))
                    list.add(ShopData.copy(e.getAsJsonObject(), new JsonObject(), "code", "name"));
            JsonObject answer = ShopData.ok();
            answer.addProperty("paypwd", user.has("payPwd") && !user.get("payPwd").getAsString().isEmpty() ? "1" : "");
            answer.add("account", user.get("balance"));
            answer.add("areaList", list);
            return answer;
        });
        actions.put("OnLineRecharge", (form, data) -> {
            double reMoney = Double.parseDouble(form.get("reMoney"));
            String payType = form.get("payType");
            if (data.find("users", "id", form.get("userId")) == null || data.find("payMents", "code", payType) == null
                    || "scorepay".equals(payType) || reMoney <= 0 || reMoney > 2000)
                return AccountActions.message(ShopData.fail("充值失败"));
            String orderId = "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ShopData.nextId(data.list("recharges"), "id");
            JsonObject recharge = ShopData.copy(jsonOf(form), new JsonObject(), "userId", "payType");
            recharge.addProperty("id", ShopData.nextId(data.list("recharges"), "id"));
            recharge.addProperty("orderId", orderId);
            recharge.addProperty("money", ShopData.money(reMoney));
            recharge.addProperty("payStatus", "0");
            recharge.addProperty("addTime", ShopData.now());
            data.list("recharges").add(recharge);
            JsonObject answer = AccountActions.message(ShopData.ok());
            answer.addProperty("orderId", orderId);
            if ("alipay".equals(payType)) {
                answer.addProperty("result", "out_trade_no=\"" + orderId + "\"&subject=\"账户充值\"&total_fee=\"" + ShopData.money(reMoney) + "\"");
            } else {
                StoreOrderActions.weChatRequest(answer, orderId);
            }
            return answer;
        });
        actions.put("GetRechargePayStatus", (form, data) -> {
            JsonObject recharge = data.find("recharges", "orderId", form.get("orderId"));
            if (recharge == null)
                return AccountActions.message(ShopData.fail("充值订单不存在"));
            boolean paid = "1".equals(recharge.get("payStatus").getAsString());
            JsonObject answer = AccountActions.message(ok(paid ? "充值成功" : "充值订单" + form.get("orderId") + "未支付"));
            answer.add("payStatus", recharge.get("payStatus"));
            return answer;
        });
        actions.put("CardRecharge", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            JsonObject card = data.find("rechargeCards", "cardNo", form.get("cardNo"));
            if (user == null || card == null || !card.get("cardPwd").getAsString().equals(form.get("cardPwd")))
                return AccountActions.message(ShopData.fail("卡号或密码错误"));
            if ("1".equals(card.get("isUsed").getAsString()))
                return AccountActions.message(ShopData.fail("该充值卡已使用"));
            card.addProperty("isUsed", "1");
            card.add("userId", user.get("id"));
            card.addProperty("useTime", ShopData.now());
            StoreOrderActions.credit(data, user, ShopData.num(card, "money"), "balance", "topup", "充值卡充值(" + card.get("cardNo").getAsString() + ")");
            return AccountActions.message(ok("充值成功，" + ShopData.money(ShopData.num(card, "money")) + "元已存入余额"));
        });
    }

    private static void registerCoupons(Map<String, ShopServer.Action> actions) {
        actions.put("GetCouponList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.list("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (toTake(data, form.get("userId"), coupon))
                    items.add(couponItem(data, coupon, coupon));
            }
            JsonObject answer = ShopData.ok();
            answer.add("couponList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetCoupon", (form, data) -> {
            JsonObject coupon = data.find("coupons", "id", form.get("coupId"));
            if (coupon == null || expired(coupon))
                return AccountActions.message(ShopData.fail("优惠券不存在或已过期"));
            if (taken(data, form.get("userId"), form.get("coupId")) != null)
                return AccountActions.message(ShopData.fail("您已领取过该优惠券"));
            int count = coupon.get("count").getAsInt();
            if (count == 0)
                return AccountActions.message(ShopData.fail("优惠券已领完"));
            if (count > 0)
                coupon.addProperty("count", String.valueOf(count - 1));
            JsonObject held = new JsonObject();
            held.addProperty("id", ShopData.nextId(data.list("userCoupons"), "id"));
            held.addProperty("userId", form.get("userId"));
            held.add("coupId", coupon.get("id"));
            held.add("storeId", coupon.get("storeId"));
            held.addProperty("isUsed", "0");
            held.addProperty("addTime", ShopData.now());
            data.list("userCoupons").add(held);
            return AccountActions.message(ok("领取成功"));
        });
        // The coupons the user holds that are still to use: not used, not expired.
        actions.put("GetMyCouponList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.where("userCoupons", "userId", form.get("userId"))) {
                JsonObject held = e.getAsJsonObject();
                JsonObject coupon = held.has("coupId") ? data.find("coupons", "id", held.get("coupId").getAsString()) : null;
                if (coupon != null && "0".equals(held.get("isUsed").getAsString()) && !expired(coupon))
                    items.add(couponItem(data, coupon, held));
            }
            JsonObject answer = ShopData.ok();
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetDiscountList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : data.list("discountGoods")) {
                JsonObject discount = e.getAsJsonObject();
                JsonObject goods = data.find("goods", "id", discount.get("goodsId").getAsString());
                JsonObject store = data.find("stores", "id", goods.get("storeId").getAsString());
                JsonObject item = ShopData.copy(discount, new JsonObject(), "zkprice", "saleNum");
                item.add("goodid", goods.get("id"));
                item.add("name", goods.get("goodsName"));
                item.add("picBig", goods.get("goodsPic"));
                item.add("storeName", store.get("storeName"));
                item.add("goodsGrade", store.get("storeGrade"));
                item.addProperty("discount", "￥" + ShopData.money(ShopData.num(goods, "goodsPrice") * ShopData.num(discount, "zkprice") / 10));
                item.addProperty("distince", BrowseActions.distance(store, form.get("Lat"), form.get("Lng")));
                items.add(item);
            }
            JsonObject answer = ShopData.ok();
            JsonArray top = new JsonArray();
            if (form.get("havehead") == null || form.get("havehead").isEmpty())
                top = ShopData.page(ShopData.sort(items, g -> ShopData.num(g, "saleNum"), true), "1", "3");
            answer.addProperty("havehead", "1");
            answer.add("goodTop3", top);
            answer.add("goodsList", ShopData.page(ShopData.sort(items, g -> ShopData.num(g, "distince"), false),
                    form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
    }

    private static void registerPromotion(Map<String, ShopServer.Action> actions) {
        actions.put("GetRecommendList", (form, data) -> {
            JsonArray all = brought(data, form.get("userId"));
            JsonArray items = new JsonArray();
            String day = form.get("curTime");
            for (JsonElement e : all)
                if (day == null || day.isEmpty() || e.getAsJsonObject().get("createTime").getAsString().replace("-", "").startsWith(day))
                    items.add(e);
            JsonObject answer = ShopData.ok();
            answer.addProperty("allCount", String.valueOf(all.size()));
            answer.addProperty("oneCount", String.valueOf(ShopData.count(all, "levels", "一级")));
            answer.addProperty("secCount", String.valueOf(ShopData.count(all, "levels", "二级")));
            answer.addProperty("allMoney", ShopData.money(award(all, null)));
            answer.addProperty("oneMoney", ShopData.money(award(all, "一级")));
            answer.addProperty("secMoney", ShopData.money(award(all, "二级")));
            answer.add("dataList", ShopData.page(items, form.get("pageIndex"), form.get("pageSize")));
            return answer;
        });
        actions.put("GetRecommend", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return ShopData.fail("用户不存在");
            JsonArray all = brought(data, form.get("userId"));
            JsonObject answer = ShopData.ok();
            answer.addProperty("allCount", String.valueOf(all.size()));
            answer.addProperty("allMoney", ShopData.money(award(all, null)));
            answer.addProperty("totals", all.size());
            answer.addProperty("qrCode", "/upload/qrcode/recommend_" + user.get("id").getAsString() + ".png");
            answer.add("qrImg", user.get("userImg"));
            answer.addProperty("shareTitle", user.get("nickName").getAsString() + "邀您注册，一起领红包");
            answer.addProperty("shareContent", "注册时填写推荐人" + user.get("userName").getAsString() + "，下单即得返现");
            answer.add("dataList", ShopData.page(all, "1", "5"));
            return answer;
        });
        actions.put("openStore", (form, data) -> {
            JsonObject apply = ShopData.copy(jsonOf(form), new JsonObject(), "userId", "trueName", "phone", "storeName", "storeAddress");
            if (apply.size() < 5 || apply.entrySet().stream().anyMatch(f -> f.getValue().getAsString().isEmpty()))
                return AccountActions.message(ShopData.fail("请填写完整的开店信息"));
            apply.addProperty("id", ShopData.nextId(data.list("storeApplies"), "id"));
            apply.addProperty("status", "0");
            apply.addProperty("addTime", ShopData.now());
            data.list("storeApplies").add(apply);
            return AccountActions.message(ok("申请已提交，请等待审核"));
        });
    }

    /** The users the user brought (level 一级) and those they brought (二级), as ItemTuiguang rows. */
    private static JsonArray brought(ShopData data, String userId) {
        JsonArray rows = new JsonArray();
        for (JsonElement first : data.where("recommends", "userId", userId)) {
            rows.add(recommendRow(data, first.getAsJsonObject(), "一级"));
            for (JsonElement second : data.where("recommends", "userId", first.getAsJsonObject().get("recUserId").getAsString()))
                rows.add(recommendRow(data, second.getAsJsonObject(), "二级"));
        }
        return rows;
    }

    private static JsonObject recommendRow(ShopData data, JsonObject recommend, String levels) {
        JsonObject user = data.find("users", "id", recommend.get("recUserId").getAsString());
        JsonObject row = new JsonObject();
        row.add("userName", user.get("nickName"));
        row.add("avatar", user.get("userImg"));
        row.add("createTime", recommend.get("addTime"));
        row.addProperty("levels", levels);
        row.add("fawardMoney", recommend.get("awardMoney"));
        return row;
    }

    private static double award(JsonArray rows, String levels) {
        double sum = 0;
        for (JsonElement e : rows)
            if (levels == null || levels.equals(e.getAsJsonObject().get("levels").getAsString()))
                sum += ShopData.num(e.getAsJsonObject(), "fawardMoney");
        return sum;
    }

    /** A coupon as the app's ItemCouponList, with the id of the given record (the coupon, or the coupon held). */
    static JsonObject couponItem(ShopData data, JsonObject coupon, JsonObject record) {
        JsonObject item = ShopData.copy(coupon, new JsonObject(), "storeId", "count");
        item.add("id", record.get("id"));
        JsonObject store = data.find("stores", "id", coupon.get("storeId").getAsString());
        item.addProperty("storeName", store == null ? "全部店铺" : store.get("storeName").getAsString());
        item.addProperty("coupType", store == null ? "通用券" : "店铺券");
        item.add("useMoney", coupon.get("money"));
        item.addProperty("limitMoney", "满" + coupon.get("fullMoney").getAsString() + "元可用");
        item.addProperty("startEnd", coupon.get("startTime").getAsString().replace("-", ".") + "-"
                + coupon.get("endTime").getAsString().replace("-", "."));
        return item;
    }

    /** Whether the user may still take the coupon: not used up, not expired, not taken by the user yet. */
    static boolean toTake(ShopData data, String userId, JsonObject coupon) {
        return !"0".equals(coupon.get("count").getAsString()) && !expired(coupon) && taken(data, userId, coupon.get("id").getAsString()) == null;
    }

    private static JsonObject taken(ShopData data, String userId, String coupId) {
        for (JsonElement e : data.where("userCoupons", "userId", userId))
            if (e.getAsJsonObject().has("coupId") && e.getAsJsonObject().get("coupId").getAsString().equals(coupId))
                return e.getAsJsonObject();
        return null;
    }

    private static boolean expired(JsonObject coupon) {
        return LocalDate.parse(coupon.get("endTime").getAsString()).isBefore(LocalDate.now());
    }

    /** The user's records of a kind, the newest first. */
    private static JsonArray records(ShopData data, JsonObject user, String type) {
        JsonArray found = new JsonArray();
        if (user == null)
            return found;
        JsonArray mine = data.where("accountRecords", "userId", user.get("id").getAsString());
        for (int i = mine.size() - 1; i >= 0; i--)
            if (type.equals(mine.get(i).getAsJsonObject().get("type").getAsString()))
                found.add(mine.get(i));
        return found;
    }

    private static double sum(JsonArray records) {
        double sum = 0;
        for (JsonElement e : records)
            sum += Math.abs(ShopData.num(e.getAsJsonObject(), "money"));
        return sum;
    }

    private static JsonObject jsonOf(Map<String, String> form) {
        JsonObject o = new JsonObject();
        form.forEach(o::addProperty);
        return o;
    }

    private static JsonObject ok(String msg) {
        JsonObject o = ShopData.ok();
        o.addProperty("msg", msg);
        return o;
    }
}
