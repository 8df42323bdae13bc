package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;

import app.util.CommonUtils;
import server.State;
import support.AppTest;

public class StandInTest extends AppTest {
    static class Result implements ResultListener {
        boolean done;
        String value;
        int code;
        String msg;

        @Override
        public void onSuccess(String result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }

        Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void getAndEncryptedPostReachTheStandIn() throws Exception {
        String token = State.createUser("919876543210");
        State.user(token).balance = 12.5;
        State.addRecord(token, "Game reward", -1, 2.5, 1754006400000L, true);
        PrefsStore.putString("emo_user_token", token);

        Result records = new Result();
        CommonUtils.fetchBleRecord(records);
        JSONObject data = new JSONObject(records.await().value);
        assertEquals(12.5, data.getDouble("ble"), 0);
        assertEquals("Game reward", data.getJSONArray("records").getJSONObject(0).getString("type"));
        assertTrue(data.getJSONArray("records").getJSONObject(0).getBoolean("isAdd"));

        Result sms = new Result();
        CommonUtils.sendSmsCode("919876543210", sms);
        assertEquals("", sms.await().value);
        Result login = new Result();
        CommonUtils.login("919876543210", State.lastSmsCode("919876543210"), login);
        JSONObject user = new JSONObject(login.await().value).getJSONObject("user");
        assertEquals(token, user.getString("token"));
        assertEquals(12.5, user.getDouble("ble"), 0);
        assertEquals("919876543210", user.getString("mobile"));
    }

    @Test
    public void errorsReachOnError() throws Exception {
        Result sms = new Result();
        CommonUtils.sendSmsCode("919876543210", sms);
        sms.await();
        Result wrongCode = new Result();
        CommonUtils.login("919876543210", "wrong", wrongCode);
        assertEquals(501, wrongCode.await().code);
        assertTrue(wrongCode.msg.length() > 0);

        PrefsStore.putString("emo_user_token", "unknown");
        Result unknownToken = new Result();
        CommonUtils.fetchUserInfo(unknownToken);
        assertEquals(401, unknownToken.await().code);

        Result emptyBody = new Result();
        CommonUtils.getRequest("https://api.gameserver.example/none", emptyBody);
        assertEquals(-1, emptyBody.await().code);

        Result noNetwork = new Result();
        CommonUtils.postRequest("https://api.unknown.example/dl/user/login", new JSONObject(), noNetwork);
        assertEquals(-1, noNetwork.await().code);
        assertEquals(null, noNetwork.value);
    }
}
