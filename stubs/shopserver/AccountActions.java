// Stand-in for the shop's server: the actions of account, login, profile, settings, notices.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class AccountActions {

    static void register(Map<String, ShopServer.Action> actions) {
        actions.put("UserLogin", (form, data) -> {
            JsonObject user = data.find("users", "userName", form.get("userName"));
            if (user == null)
                user = data.find("users", "mobile", form.get("userName"));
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
            JsonObject answer = ShopData.copy(user, ShopData.ok(), "userName", "nickName", "userImg", "allcashback", "allScratch", "allAward");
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
    }

    /** The answer with its "msg" also under "message", the key that MessagResponse reads. */
    static JsonObject message(JsonObject answer) {
        answer.add("message", answer.get("msg"));
        return answer;
    }
}
