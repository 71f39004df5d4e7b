// Stand-in for the shop's server: the actions of account, login, profile, settings, notices.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

class AccountActions {

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("UserLogin", (form, data) -> {
            JsonObject user = named(data, form.get("userName"));
            if (user == null || !user.get("passWord").getAsString().equals(form.get("passWord")))
                return message(ShopData.fail("用户名或密码错误"));
            JsonObject answer = message(ShopData.ok());
            answer.add("userId", user.get("id"));
            return answer;
        });
        actions.put("GetVersion", (form, data) -> {
            JsonObject version = data.find("versions", "vType", form.get("vType"));
            if (version == null)
                return ShopData.fail("没有该平台的版本");
            return ShopData.copy(version, ShopData.ok(), "versoncode", "version", "description", "apkurl");
        });
        actions.put("PersonalCenter", (form, data) -> {
            String userId = form.get("userId");
            JsonObject user = data.find("users", "id", userId);
            if (user == null)
                return ShopData.fail("用户不存在");
            JsonObject answer = ShopData.copy(user, ShopData.ok(), "userName", "nickName", "userImg", "allScratch", "allAward");
            answer.addProperty("allcashback", ShopData.money(MallActions.credits(data, userId)));
            answer.add("account", user.get("balance"));
            answer.add("mallTel", data.settings().get("mallTel"));
            JsonArray orders = data.where("orders", "userId", userId);
            answer.addProperty("waitPay", ShopData.count(orders, "orderStatus", "1"));
            answer.addProperty("waitAccept", ShopData.count(orders, "orderStatus", "2"));
            answer.addProperty("waitSend", ShopData.count(orders, "orderStatus", "13"));
            answer.addProperty("waitRecive", ShopData.count(orders, "orderStatus", "3"));
            answer.addProperty("waitEvalue", ShopData.count(orders, "orderStatus", "4"));
            answer.addProperty("coupCount", ShopData.count(data.where("userCoupons", "userId", userId), "isUsed", "0"));
            answer.addProperty("pushCount", ShopData.count(data.where("messages", "userId", userId), "isRead", "0"));
            return answer;
        });
        actions.put("RegistUserNew", (form, data) -> {
            String mobile = form.get("mobile");
            if (mobile == null || mobile.isEmpty() || form.get("passWord") == null || form.get("passWord").isEmpty())
                return message(ShopData.fail("请填写手机号和密码"));
            if (data.find("users", "mobile", mobile) != null || data.find("users", "userName", mobile) != null)
                return message(ShopData.fail("该手机号已注册"));
            JsonObject user = new JsonObject();
            user.addProperty("id", ShopData.nextId(data.list("users"), "id"));
            user.addProperty("userName", mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("safemobile", mobile);
            user.addProperty("passWord", form.get("passWord"));
            user.addProperty("payPwd", "");
            user.addProperty("nickName", "");
            user.addProperty("trueName", "");
            user.addProperty("userImg", "");
            for (String money : new String[]{"balance", "allcashback", "allScratch", "allAward"})
                user.addProperty(money, "0.00");
            data.list("users").add(user);
            JsonObject answer = message(ShopData.ok());
            answer.add("userId", user.get("id"));
            // The register gift: the voucher record and the coupons that the data marks for new users.
            JsonObject gift = data.find("credits", "newUser", "1");
            if (gift != null) {
                int value = Integer.parseInt(gift.get("recordVal").getAsString().replace("+", ""));
                MallActions.credit(data, user.get("id").getAsString(), value, gift.get("title").getAsString(), gift.get("remark").getAsString());
                answer.addProperty("useMoney", value);
                answer.add("content", gift.get("remark"));
            }
            JsonArray coupons = new JsonArray();
            for (JsonElement held : BrowseActions.giveCoupons(data, user.get("id").getAsString(), "newUser"))
                coupons.add(MoneyActions.couponItem(data, StoreOrderActions.terms(data, held), held.getAsJsonObject()));
            answer.add("couponList", coupons);
            return answer;
        });
        actions.put("LoginOut", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            user.addProperty("regId", "");
            return message(ShopData.ok());
        });
        actions.put("SendMobileCode", (form, data) -> {
            JsonObject user = named(data, form.get("userName"));
            if (user == null || !user.get("mobile").getAsString().equals(form.get("mobile")))
                return message(ShopData.fail("用户名与手机号不匹配"));
            JsonObject code = new JsonObject();
            code.addProperty("mobile", form.get("mobile"));
            code.addProperty("sendType", form.get("sendType"));
            code.addProperty("code", String.format("%04d", RANDOM.nextInt(10000)));
            data.list("mobileCodes").add(code);
            // The four-digit code only goes to standard output and the mobileCodes list; nothing
            // here sends it to the phone.
            System.out.println("SendMobileCode " + form.get("sendType") + " " + form.get("mobile") + ": " + code.get("code").getAsString());
            return message(ShopData.ok());
        });
        actions.put("ForgetPassword", (form, data) -> {
            JsonObject user = named(data, form.get("userName"));
            if (user == null || !user.get("mobile").getAsString().equals(form.get("mobile")))
                return message(ShopData.fail("用户名与手机号不匹配"));
            JsonElement sent = null;
            for (JsonElement e : data.where("mobileCodes", "mobile", form.get("mobile")))
                if (e.getAsJsonObject().get("sendType").getAsString().equals(form.get("sendType"))
                        && e.getAsJsonObject().get("code").getAsString().equals(form.get("moibleCode")))
                    sent = e;
            if (sent == null)
                return message(ShopData.fail("验证码错误"));
            data.list("mobileCodes").remove(sent);
            user.addProperty("passWord", form.get("passWord"));
            return message(ShopData.ok());
        });
        // Unlike ForgetPassword, this sets the new password as soon as user name and mobile match,
        // with no code looked up in mobileCodes.
        actions.put("ForgetPasswordNew", (form, data) -> {
            JsonObject user = named(data, form.get("userName"));
            if (user == null || !user.get("mobile").getAsString().equals(form.get("mobile")))
                return message(ShopData.fail("用户名与手机号不匹配"));
            user.addProperty("passWord", form.get("passWord"));
            return message(ShopData.ok());
        });
        actions.put("ModifyPwdNew", (form, data) -> safeChange(data, form, "passWord"));
        actions.put("ModifyPayNew", (form, data) -> safeChange(data, form, "payPwd"));
        actions.put("SaveSafeMobileNew", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            if (form.get("mobile") == null || !form.get("mobile").matches("1\\d{10}"))
                return message(ShopData.fail("请检查手机号是否正确"));
            user.addProperty("safemobile", form.get("mobile"));
            return message(ShopData.ok());
        });
        actions.put("GetUserInfo", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            JsonObject info = ShopData.copy(user, new JsonObject(), "userName", "trueName", "nickName", "tel", "safemobile");
            // A fixed 1 for every user, not read from the user record.
            info.addProperty("isModifyNick", 1);
            info.addProperty("ifVerify", text(user, "safemobile").isEmpty() ? "0" : "1");
            info.addProperty("payPass", text(user, "payPwd").isEmpty() ? "" : "******");
            info.add("avatar", user.get("userImg"));
            JsonObject answer = message(ShopData.ok());
            answer.add("userInfo", info);
            return answer;
        });
        actions.put("SaveUserInfo", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            JsonObject named = data.find("users", "userName", form.get("userName"));
            if (named != null && named != user)
                return message(ShopData.fail("用户名已存在"));
            for (String field : new String[]{"userName", "trueName", "nickName", "tel", "safemobile"})
                if (form.get(field) != null)
                    user.addProperty(field, form.get(field));
            return message(ShopData.ok());
        });
        actions.put("UploadUserAvar", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(String.valueOf(form.get("imgStr")));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0)
                return message(ShopData.fail("未找到图像资源,请重新上传"));
            // Only a made-up path and the byte count are kept; the decoded picture bytes are
            // dropped here and not written anywhere.
            JsonObject upload = new JsonObject();
            upload.addProperty("path", "/upload/user/" + user.get("id").getAsString() + "_" + (data.list("uploads").size() + 1) + ".png");
            upload.add("userId", user.get("id"));
            upload.addProperty("size", picture.length);
            data.list("uploads").add(upload);
            user.add("userImg", upload.get("path"));
            return message(ShopData.ok());
        });
        actions.put("GetBlanceInfo", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            JsonObject answer = message(ShopData.ok());
            answer.add("withaccount", user.get("balance"));
            answer.addProperty("giveMoney", text(user, "giveMoney").isEmpty() ? "0.00" : text(user, "giveMoney"));
            answer.addProperty("safemobile", text(user, "safemobile"));
            answer.addProperty("ifVerify", text(user, "safemobile").isEmpty() ? "0" : "1");
            answer.addProperty("payPass", text(user, "payPwd").isEmpty() ? "" : "******");
            answer.addProperty("ifBindCard", data.where("bankCards", "userId", user.get("id").getAsString()).size() > 0 ? "1" : "0");
            return answer;
        });
        actions.put("GetPushStatus", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null)
                return message(ShopData.fail("用户不存在"));
            JsonObject answer = message(ShopData.ok());
            answer.addProperty("pushStatus", text(user, "pushStatus").isEmpty() ? "1" : text(user, "pushStatus"));
            return answer;
        });
        actions.put("UpdatePushStatus", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            if (user == null || !("0".equals(form.get("status")) || "1".equals(form.get("status"))))
                return message(ShopData.fail("设置失败"));
            user.addProperty("pushStatus", form.get("status"));
            return message(ShopData.ok());
        });
        actions.put("UpdateRegId", (form, data) -> {
            JsonObject user = data.find("users", "id", form.get("userId"));
            JsonObject answer = new JsonObject();
            if (user == null || form.get("regId") == null || form.get("regId").isEmpty()) {
                answer.add("msg", message(ShopData.fail("用户不存在")));
                return answer;
            }
            user.addProperty("regId", form.get("regId"));
            answer.add("msg", message(ShopData.ok()));
            return answer;
        });
        actions.put("GetNotfiList", (form, data) -> {
            JsonArray kinds = new JsonArray();
            for (String kind : NOTICE_KINDS) {
                JsonArray notices = notices(data, form.get("userId"), kind);
                JsonObject item = new JsonObject();
                item.addProperty("mType", kind);
                item.addProperty("number", ShopData.count(notices, "isRead", "0"));
                if (notices.size() > 0)
                    item.add("content", notices.get(0).getAsJsonObject().get("title"));
                kinds.add(item);
            }
            JsonObject answer = message(ShopData.ok());
            answer.add("dataList", kinds);
            return answer;
        });
        actions.put("GetMessList", (form, data) -> {
            JsonArray items = new JsonArray();
            for (JsonElement e : ShopData.page(notices(data, form.get("userId"), form.get("mType")), form.get("pageIndex"), form.get("pageSize"))) {
                JsonObject notice = e.getAsJsonObject();
                JsonObject item = ShopData.copy(notice, new JsonObject(), "id", "title", "content", "actionType", "itemId", "pic", "remark", "url", "urlType");
                item.add("sendtime", notice.get("addTime"));
                item.add("isread", notice.get("isRead"));
                JsonObject order = notice.has("itemId") ? data.find("orders", "id", notice.get("itemId").getAsString()) : null;
                if (order != null) {
                    JsonObject store = data.find("stores", "id", order.get("storeId").getAsString());
                    ShopData.copy(order, item, "orderNo", "orderStatus");
                    ShopData.copy(store, item, "storeName", "logo");
                }
                items.add(item);
            }
            JsonObject answer = message(ShopData.ok());
            answer.add("dataList", items);
            return answer;
        });
        actions.put("SetReadByType", (form, data) -> {
            JsonArray notices = notices(data, form.get("userId"), form.get("mType"));
            for (JsonElement e : notices)
                e.getAsJsonObject().addProperty("isRead", "1");
            return message(ShopData.ok());
        });
        actions.put("SetReadById", (form, data) -> {
            JsonObject notice = data.find("messages", "id", form.get("itemId"));
            if (notice == null || !notice.get("userId").getAsString().equals(form.get("userId")))
                return message(ShopData.fail("消息不存在"));
            notice.addProperty("isRead", "1");
            return message(ShopData.ok());
        });
    }

    private static final Random RANDOM = new Random();

    /** The kinds of notices, in the order that the notice screen lists them. */
    private static final String[] NOTICE_KINDS = {"system", "order", "account", "active"};

    /** The user's notices of one kind, newest first. */
    private static JsonArray notices(ShopData data, String userId, String kind) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : data.where("messages", "userId", userId))
            if (e.getAsJsonObject().get("mType").getAsString().equals(kind))
                mine.add(e);
        return ShopData.sort(mine, n -> Double.parseDouble(n.get("addTime").getAsString().replaceAll("\\D", "")), true);
    }

    /** The user of a user name, or of a mobile when no user has that name. */
    private static JsonObject named(ShopData data, String name) {
        JsonObject user = data.find("users", "userName", name);
        return user != null ? user : data.find("users", "mobile", name);
    }

    /** Sets a password field of the user to newPwd when the form's mobile is the user's safe mobile. */
    private static JsonObject safeChange(ShopData data, Map<String, String> form, String field) {
        JsonObject user = data.find("users", "id", form.get("userId"));
        if (user == null)
            return message(ShopData.fail("用户不存在"));
        if (text(user, "safemobile").isEmpty() || !text(user, "safemobile").equals(form.get("mobile")))
            return message(ShopData.fail("手机号与密保手机不一致"));
        String password = String.valueOf(form.get("newPwd"));
        if (password.length() < 6 || password.length() > 20)
            return message(ShopData.fail("请输入6到20位密码"));
        user.addProperty(field, password);
        return message(ShopData.ok());
    }

    /** The text of a field of a record ("" when missing). */
    private static String text(JsonObject record, String field) {
        return record.has(field) ? record.get(field).getAsString() : "";
    }

    /** The answer with its "msg" also under "message", the key that MessagResponse reads. */
    static JsonObject message(JsonObject answer) {
        answer.add("message", answer.get("msg"));
        return answer;
    }
}
