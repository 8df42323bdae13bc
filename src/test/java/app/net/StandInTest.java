/*
 * Runs CommonUtils' network calls against the server's State and checks what each ResultListener
 * receives. Result sets done on whichever callback fires, and await waits on that flag, so every
 * check runs after its call has finished. The tests cover a records GET, an SMS code followed by
 * login, errors reaching onError with their codes, and an encrypted POST whose body holds only
 * refp.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import app.util.CommonUtils;
import server.State;
import support.AppTest;

public class StandInTest extends AppTest {
    /**
     * Either callback sets done; value is set only by onSuccess, and code and msg only by onError.
     */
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
    }

    Result await(Result result) {
        waitFor("the callback", () -> result.done);
        return result;
    }

    @Test
    public void getAndEncryptedPostReachTheStandIn() throws Exception {
        // The user is created and filled in State first, and its token is stored as
        // emo_user_token, so the requests are made as that user.
        String token = State.createUser("919876543210");
        State.user(token).balance = 12.5;
        State.addRecord(token, "Game reward", -1, 2.5, 1754006400000L, true);
        PrefsStore.putString("emo_user_token", token);

        Result records = new Result();
        CommonUtils.fetchBleRecord(records);
        JSONObject data = new JSONObject(await(records).value);
        assertEquals(12.5, data.getDouble("ble"), 0);
        assertEquals("Game reward", data.getJSONArray("records").getJSONObject(0).getString("type"));
        assertTrue(data.getJSONArray("records").getJSONObject(0).getBoolean("isAdd"));

        Result sms = new Result();
        CommonUtils.sendSmsCode("919876543210", sms);
        assertEquals("", await(sms).value);
        Result login = new Result();
        // Login uses the code State recorded for this number when sendSmsCode ran just before.
        CommonUtils.login("919876543210", State.lastSmsCode("919876543210"), login);
        JSONObject user = new JSONObject(await(login).value).getJSONObject("user");
        assertEquals(token, user.getString("token"));
        assertEquals(12.5, user.getDouble("ble"), 0);
        assertEquals("919876543210", user.getString("mobile"));
    }

    @Test
    public void errorsReachOnError() throws Exception {
        Result sms = new Result();
        CommonUtils.sendSmsCode("919876543210", sms);
        await(sms);
        Result wrongCode = new Result();
        CommonUtils.login("919876543210", "wrong", wrongCode);
        // A wrong code comes back as error 501 with a non-empty message.
        assertEquals(501, await(wrongCode).code);
        assertTrue(wrongCode.msg.length() > 0);

        PrefsStore.putString("emo_user_token", "unknown");
        Result unknownToken = new Result();
        CommonUtils.fetchUserInfo(unknownToken);
        // An unknown stored token gives 401.
        assertEquals(401, await(unknownToken).code);

        Result emptyBody = new Result();
        CommonUtils.getRequest("https://api.gameserver.example/none", emptyBody);
        // A URL the server does not answer and an unreachable host both end in code -1; the failed
        // POST leaves value null.
        assertEquals(-1, await(emptyBody).code);

        Result noNetwork = new Result();
        CommonUtils.postRequest("https://api.unknown.example/dl/user/login", new JSONObject(), noNetwork);
        assertEquals(-1, await(noNetwork).code);
        assertEquals(null, noNetwork.value);
    }

    @Test
    public void encryptedPostSendsOnlyTheEncryptedCopy() throws Exception {
        Result login = new Result();
        CommonUtils.login("919876543210", "1234", login);
        await(login);
        JSONObject sent = State.postBodies.get(0);
        // Only one key is sent: the request's plain fields do not go alongside refp.
        assertEquals(1, sent.length());
        assertTrue(sent.has("refp"));
    }
}
