// Stand-in for the game's backend (not the real server): the answer to each path the code calls,
// computed from the request and State.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers in plain JSON: {code: 0, ...} on success, {code, msg} on an error the handlers show.
 */
class Backend {
    static final SecureRandom random = new SecureRandom();

    /** The answer to a path, or null for a path the backend does not have. */
    static JSONObject answer(String path, Map<String, String> query, JSONObject body, String token) throws JSONException {
        synchronized (State.class) {
            if (State.failingPaths.contains(path)) {
                return null;
            }
            State.User user = State.user(token);
            switch (path) {
                case "/dl/user/sendSms":
                    return sendSms(query.get("mobile"));
                case "/dl/user/login":
                    return login(body);
                case "/dl/user/checkMobile":
                    return ok(new JSONObject().put("mobile", user == null ? "" : user.mobile)
                            .put("beforeMobile", user != null && !user.beforeMobile.isEmpty() ? user.beforeMobile
                                    : State.deviceMobiles.getOrDefault(body.optString("aid"), "")));
                case "/dl/pkgConfig/query":
                    return ok(State.pkgConfigText != null ? State.pkgConfigText : new JSONObject().put("welcomeConfig", State.welcomeConfig)
                            .put("partnerName", State.partnerName).put("partnerContent", State.partnerContent)
                            .put("partnerIcon", State.partnerIcon).put("partnerPkg", State.partnerPkg)
                            .put("partnerLink", State.partnerLink).put("openCpl", State.openCpl)
                            .put("loginType", State.loginType));
                case "/dl/gameConfig/getRules":
                    return ok(State.rules);
                case "/dl/shareConfig/getButtonConfig":
                    JSONArray buttons = new JSONArray();
                    for (String platform : new String[]{"whatsapp", "facebook", "default"}) {
                        buttons.put(new JSONObject().put("platform", platform).put("title", State.shareTitle)
                                .put("link", State.shareLink));
                    }
                    return ok(State.shareConfigAsText ? buttons.toString() : buttons);
                case "/mmo/userinfo/pushUserInfo2":
                    State.trackingPushes.add(body);
                    return ok(new JSONObject().put("gf_kaiw", State.switchOn ? "1" : "0")
                            .put("emo_firebase_ad_ltv_levels", State.ltvLevels));
                case "/mmo/userBehavior/report":
                    addAll(State.behaviours, body.optJSONArray("behaviors"));
                    return ok(null);
                case "/report/reportUserAction":
                    addAll(State.userActions, body.optJSONArray("eventInfos"));
                    return ok(null);
                case "/report/getConfig":
                    return ok(State.adjustTokens).put("extraData",
                            new JSONObject().put("pkgReportConfig", new JSONArray(State.reportConfig)).toString());
                default:
                    break;
            }
            if (!path.startsWith("/dl/")) {
                return null;
            }
            if (user == null) {
                return error(401, "Your session has expired, please log in again");
            }
            switch (path) {
                case "/dl/user/getInfo2":
                    return ok(null).put("user", userJson(user));
                case "/dl/user/getBle":
                    return ok(user.balance);
                case "/dl/user/getBleRecord":
                    return ok(new JSONObject().put("ble", user.balance).put("records", new JSONArray(user.records)));
                case "/dl/user/getUserStatistics":
                    return ok(new JSONObject().put("gameCount", user.gameCount).put("earning", user.earning));
                case "/dl/user/updateName":
                    String name = query.getOrDefault("name", "").trim();
                    if (name.isEmpty()) {
                        return error(400, "Please enter a name");
                    }
                    user.name = name;
                    return ok(null);
                case "/dl/user/bindingMobile":
                    return bindMobile(user, body);
                case "/dl/user/getOfferRecord2":
                    return ok(new JSONObject().put("awd", State.referralAward).put("records", new JSONArray(user.referrals)));
                case "/dl/mission/list":
                    double myAwd = 0;
                    double totalAwd = 0;
                    for (JSONObject mission : user.missions) {
                        String state = mission.optString("state");
                        if ("RECEIVED".equalsIgnoreCase(state) || "FINISHED".equalsIgnoreCase(state)) {
                            myAwd += mission.optDouble("awd");
                        }
                        totalAwd += mission.optDouble("awd");
                    }
                    return ok(new JSONObject().put("myAwd", myAwd).put("totalAwd", totalAwd)
                            .put("missionList", new JSONArray(user.missions)));
                case "/dl/gamerecord/queryNextRound":
                    return ok(new JSONObject().put("winAmt", user.winAmt).put("loseAmt", user.loseAmt));
                case "/dl/gamerecord/report":
                    State.gameResults.add(body);
                    double reward = body.optBoolean("status") ? user.winAmt : user.loseAmt;
                    user.balance += reward;
                    user.gameCount++;
                    user.earning += reward;
                    State.addRecord(user.token, "Game reward", -1, reward, System.currentTimeMillis(), true);
                    return ok(null);
                case "/dl/kkybox/check":
                    if (pendingOrder(user)) {
                        return ok(null).put("check", false).put("reason", "A withdrawal is in process").put("reasonType", 3);
                    }
                    return ok(null).put("check", true).put("minNumber", State.withdrawMin).put("maxNumber", State.withdrawMax)
                            .put("kkyboxType", new JSONArray(State.kkyboxTypes));
                case "/dl/kkybox/send":
                    return withdraw(user, body);
                case "/dl/kkybox/querySuccessOrder":
                    JSONArray paid = new JSONArray();
                    for (State.Order order : State.orders) {
                        if (order.token.equals(user.token) && order.status == 1 && !order.notified) {
                            order.notified = true;
                            paid.put(new JSONObject().put("number", order.amount));
                        }
                    }
                    return ok(paid);
                default:
                    return null;
            }
        }
    }

    /** /img/<rrggbb>.png: a 64x32 PNG filled with that colour; null for another name or a failing path. */
    static byte[] image(String path) throws IOException {
        synchronized (State.class) {
            State.imageRequests.add(path);
            if (State.failingPaths.contains(path) || !path.matches("/img/[0-9a-fA-F]{6}\\.png")) {
                return null;
            }
        }
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(path.substring(5, 11), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    static JSONObject sendSms(String mobile) throws JSONException {
        if (mobile == null || !mobile.matches("\\d{10,13}")) {
            return error(400, "Please enter a valid mobile number");
        }
        State.smsCodes.put(mobile, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return ok(null);
    }

    /** null when the code is the one last sent to the mobile (it is used up), else the error. */
    static JSONObject checkCode(String mobile, String code) throws JSONException {
        String sent = State.smsCodes.get(mobile);
        if (sent == null) {
            return error(502, "The OTP has expired, please send a new one");
        }
        if (!sent.equals(code)) {
            return error(501, "Incorrect OTP, please check and try again");
        }
        State.smsCodes.remove(mobile);
        return null;
    }

    /** With a mobile and code: that mobile's user (new if none); with neither: a new guest. */
    static JSONObject login(JSONObject body) throws JSONException {
        String mobile = body.optString("mobile");
        State.User user;
        if (mobile.isEmpty() && body.optString("code").isEmpty()) {
            user = State.user(State.createUser(null));
        } else {
            JSONObject error = checkCode(mobile, body.optString("code"));
            if (error != null) {
                return error;
            }
            user = State.userByMobile(mobile);
            if (user == null) {
                user = State.user(State.createUser(mobile));
            }
            State.deviceMobiles.put(body.optString("aid"), mobile);
        }
        return ok(null).put("user", userJson(user));
    }

    static JSONObject bindMobile(State.User user, JSONObject body) throws JSONException {
        String mobile = body.optString("mobile");
        JSONObject error = checkCode(mobile, body.optString("code"));
        if (error != null) {
            return error;
        }
        State.User owner = State.userByMobile(mobile);
        if (owner != null && owner != user) {
            return error(503, "This mobile number is bound to another account");
        }
        if (!user.mobile.isEmpty() && !user.mobile.equals(mobile)) {
            user.beforeMobile = user.mobile;
        }
        user.mobile = mobile;
        return ok(null);
    }

    /** A refused withdrawal answers check "false", which KkyboxCheckCallback shows as failed. */
    static JSONObject withdraw(State.User user, JSONObject body) throws JSONException {
        double amount = body.optDouble("amt", Double.NaN);
        String type = body.optString("kkyboxType");
        String reason = null;
        if (!(amount > 0) || amount < State.withdrawMin || amount > State.withdrawMax) {
            reason = "The amount is outside the withdrawal limits";
        } else if (amount > user.balance) {
            reason = "Insufficient balance";
        } else if (!Arrays.asList(State.kkyboxTypes).contains(type) || body.optString("cardNo").isEmpty()) {
            reason = "Please check your account details";
        } else if (pendingOrder(user)) {
            reason = "A withdrawal is in process";
        }
        if (reason != null) {
            return ok(null).put("msg", reason).put("check", "false").put("failedJump", State.failedJump);
        }
        user.balance -= amount;
        State.Order order = new State.Order();
        order.token = user.token;
        order.amount = amount;
        order.kkyboxType = type;
        order.cardNo = body.optString("cardNo");
        order.request = body;
        order.record = State.addRecord(user.token, "Withdraw to " + type, 0, amount, System.currentTimeMillis(), false);
        State.orders.add(order);
        return ok(null).put("check", "true");
    }

    static boolean pendingOrder(State.User user) {
        for (State.Order order : State.orders) {
            if (order.token.equals(user.token) && order.status == 0) {
                return true;
            }
        }
        return false;
    }

    static JSONObject userJson(State.User user) throws JSONException {
        return new JSONObject().put("token", user.token).put("mobile", user.mobile).put("beforeMobile", user.beforeMobile)
                .put("name", user.name).put("id", user.id).put("ble", user.balance).put("tpConfig", user.tpConfig);
    }

    static void addAll(List<JSONObject> list, JSONArray items) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                list.add(item);
            }
        }
    }

    static JSONObject ok(Object data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", 0).put("msg", "success");
        return data == null ? answer : answer.put("data", data);
    }

    static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
