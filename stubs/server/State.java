// Stand-in for the game's backend (not the real server): the small in-memory state behind
// StubServer, and the calls tests use to seed and read it.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users by token and mobile, SMS codes, withdraw orders and received reports, plus the config the
 * stand-in hands out. All of it is guarded by State.class; reset() brings back the defaults.
 */
public final class State {
    public static class User {
        public String token;
        public String mobile = "";
        public String beforeMobile = "";
        public String name;
        public int id;
        public double balance;
        /** Text of a JSON object (banner/native/inter config, see FenneBexManager.saveUser). */
        public String tpConfig = "{}";
        public int gameCount;
        public double earning;
        /** What the next round pays when won / lost (queryNextRound, gamerecord/report). */
        public double winAmt = 50;
        public double loseAmt = 1;
        /** getBleRecord records, newest first: number, dates, type, kkyboxStatus, createTime, isAdd. */
        public final List<JSONObject> records = new ArrayList<>();
        /** mission/list entries: title, sort, awd, state. */
        public final List<JSONObject> missions = new ArrayList<>();
        /** getOfferRecord2 records: aid, dates, valid, createTime, awd. */
        public final List<JSONObject> referrals = new ArrayList<>();
    }

    public static class Order {
        public String token;
        public double amount;
        public String kkyboxType;
        public String cardNo;
        /** The decrypted kkybox/send request. */
        public JSONObject request;
        /** 0 pending, 1 paid, 2 failed (the record's kkyboxStatus). */
        public int status;
        public boolean notified;
        public JSONObject record;
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, String> smsCodes = new HashMap<>();
    static final Map<String, String> deviceMobiles = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static int nextId;

    public static final List<JSONObject> behaviours = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> userActions = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> gameResults = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> trackingPushes = Collections.synchronizedList(new ArrayList<>());
    /** POST bodies as received, before their refp is decrypted, in order. */
    public static final List<JSONObject> postBodies = Collections.synchronizedList(new ArrayList<>());
    /** Paths of the image requests received (/img/...), in order. */
    public static final List<String> imageRequests = Collections.synchronizedList(new ArrayList<>());
    /** Paths answered as missing (404), for the clients' error paths. */
    public static final List<String> failingPaths = Collections.synchronizedList(new ArrayList<>());

    // Config handed out by pkgConfig/query, pushUserInfo2, kkybox/check, getOfferRecord2,
    // getButtonConfig, getRules and report/getConfig.
    public static String welcomeConfig;
    public static String partnerName;
    public static String partnerContent;
    public static String partnerIcon;
    public static String partnerPkg;
    public static String partnerLink;
    public static int openCpl;
    public static String loginType;
    public static boolean switchOn;
    public static String ltvLevels;
    public static double withdrawMin;
    public static double withdrawMax;
    public static String[] kkyboxTypes;
    public static String failedJump;
    public static double referralAward;
    public static String shareTitle;
    public static String shareLink;
    /** getButtonConfig hands its array as JSON text when set. */
    public static boolean shareConfigAsText;
    /** When set, pkgConfig/query answers this text as its data instead of the config object. */
    public static String pkgConfigText;
    public static JSONArray rules;
    public static String adjustTokens;
    public static String reportConfig;

    static {
        reset();
    }

    public static synchronized void reset() {
        users.clear();
        smsCodes.clear();
        deviceMobiles.clear();
        orders.clear();
        nextId = 10001;
        behaviours.clear();
        userActions.clear();
        gameResults.clear();
        trackingPushes.clear();
        imageRequests.clear();
        postBodies.clear();
        failingPaths.clear();
        welcomeConfig = "{}";
        partnerName = "";
        partnerContent = "";
        partnerIcon = "";
        partnerPkg = "";
        partnerLink = "";
        openCpl = 1;
        loginType = "MOBILE";
        switchOn = true;
        ltvLevels = "[]";
        withdrawMin = 100;
        withdrawMax = 10000;
        kkyboxTypes = new String[]{"UPI", "BANK"};
        failedJump = "";
        referralAward = 10;
        shareTitle = "Play and earn real cash! ";
        shareLink = "https://play.google.com/store/apps/details?id=com.norvalia.king.racco";
        shareConfigAsText = false;
        pkgConfigText = null;
        rules = new JSONArray();
        try {
            rules.put(new JSONObject().put("icon", "").put("desc", "Play a round of the game from the home screen."));
            rules.put(new JSONObject().put("icon", "").put("desc", "Win the round to get the <b>max winnings</b> added to your balance."));
            rules.put(new JSONObject().put("icon", "").put("desc", "Withdraw your balance to UPI or a bank account."));
        } catch (JSONException ignored) {
        }
        adjustTokens = "{}";
        reportConfig = "[]";
    }

    /** A new user with the given mobile ("91" + 10 digits), or a guest when mobile is null. */
    public static synchronized String createUser(String mobile) {
        User user = new User();
        user.token = UUID.randomUUID().toString().replace("-", "");
        user.id = nextId++;
        user.name = "Player" + user.id;
        if (mobile != null) {
            user.mobile = mobile;
        }
        addMission(user, "Play 1 round", 1, 1, "UNFINISHED");
        addMission(user, "Play 10 rounds", 2, 5, "UNFINISHED");
        addMission(user, "Invite 1 friend", 3, 10, "UNFINISHED");
        users.put(user.token, user);
        return user.token;
    }

    /** The user of a token, or null. */
    public static synchronized User user(String token) {
        return token == null ? null : users.get(token);
    }

    public static synchronized User userByMobile(String mobile) {
        for (User user : users.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The last code sent to a mobile by sendSms and not yet used, or null. */
    public static synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A balance record, put first (newest). status is the withdraw status, -1 for others. */
    public static synchronized JSONObject addRecord(String token, String type, int status, double amount, long time, boolean isAdd) {
        JSONObject record = new JSONObject();
        try {
            record.put("number", amount).put("dates", time).put("type", type).put("kkyboxStatus", status)
                    .put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)))
                    .put("isAdd", isAdd);
        } catch (JSONException ignored) {
        }
        users.get(token).records.add(0, record);
        return record;
    }

    /** state is UNFINISHED, FINISHED or RECEIVED. */
    public static synchronized void addMission(String token, String title, int sort, double awd, String state) {
        addMission(users.get(token), title, sort, awd, state);
    }

    static void addMission(User user, String title, int sort, double awd, String state) {
        try {
            user.missions.add(new JSONObject().put("title", title).put("sort", sort).put("awd", awd).put("state", state));
        } catch (JSONException ignored) {
        }
    }

    /** dates is yyyyMMdd, e.g. 20260801. */
    public static synchronized void addReferral(String token, String aid, int dates, boolean valid, double awd) {
        try {
            users.get(token).referrals.add(new JSONObject().put("aid", aid).put("dates", dates).put("valid", valid)
                    .put("createTime", String.valueOf(dates)).put("awd", awd));
        } catch (JSONException ignored) {
        }
    }

    public static synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** A pending withdraw order, as kkybox/send makes one: the amount leaves the balance. */
    public static synchronized Order addOrder(String token, double amount, String kkyboxType) {
        Order order = new Order();
        order.token = token;
        order.amount = amount;
        order.kkyboxType = kkyboxType;
        order.record = addRecord(token, "Withdraw to " + kkyboxType, 0, amount, System.currentTimeMillis(), false);
        users.get(token).balance -= amount;
        orders.add(order);
        return order;
    }

    /** Pays (status 1) or fails (status 2) an order; a failed one gives the amount back. */
    public static synchronized void settleOrder(Order order, boolean paid) {
        order.status = paid ? 1 : 2;
        try {
            order.record.put("kkyboxStatus", order.status);
        } catch (JSONException ignored) {
        }
        if (!paid) {
            users.get(order.token).balance += order.amount;
            addRecord(order.token, "Refund", -1, order.amount, System.currentTimeMillis(), true);
        }
    }
}
