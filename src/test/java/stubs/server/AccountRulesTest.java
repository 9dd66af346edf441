/*
 * Checks account, verification code, profile and upload rules on a fresh backend server for each
 * test. Requests are made with HttpURLConnection and carry the same common headers the app sends.
 * When a user is given, the request also carries a ticket from BackendServer.ticket built from
 * uid, token, device id and timestamp. Responses are parsed as JSON and judged by their code
 * field. The tests use verification codes that the server itself issued, read back through
 * lastVcode, and check stored state through uidOf and file.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The account, profile and upload rules the account jobs rest on, beyond BackendServerTest's. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The device id goes out as commmid and is also an input to every ticket.
     */
    private static final String MID = "rules-device";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server instance, which tearDown stops.
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String method, String path, JSONObject user, byte[] body, String sign) throws Exception {
        String base = path.startsWith("/") ? server.baseUrl().replace("/api/", "") : server.baseUrl();
        // xieyi=100 is appended with '&' when the path already has a query, otherwise with '?'.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + (path.contains("?") ? "&" : "?") + "xieyi=100").openConnection();
        c.setRequestMethod(method);
        String t = String.valueOf(System.currentTimeMillis());
        // Anonymous calls send an empty uid and an empty ticket.
        String uid = user == null ? "" : user.getString("uid");
        c.setRequestProperty("commuid", uid);
        c.setRequestProperty("commmid", MID);
        c.setRequestProperty("commtimestamp", t);
        c.setRequestProperty("commticket", user == null ? "" : BackendServer.ticket(uid, user.getString("token"), MID, t));
        // Only upload calls pass a sign, which is sent as the Authorization header.
        if (sign != null) c.setRequestProperty("Authorization", sign);
        // A body, when present, is written raw as octet-stream before the response is read.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        // getInputStream throws on an HTTP error status, so every call here expects a JSON body
        // with a code.
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(Req.readAll(in), "UTF-8"));
        }
    }

    private int code(String method, String path, JSONObject user) throws Exception {
        return call(method, path, user, null, null).getIntValue("code");
    }

    /**
     * A login sends no user headers and returns data that holds the uid and token later calls use.
     */
    private JSONObject login(String phone) throws Exception {
        return call("POST", "user/login?phone=" + phone + "&pwd=" + Seed.PASSWORD_MD5, null, null, null).getJSONObject("data");
    }

    @Test
    public void codesAreForOneKindOfUseAndTakenNumbersAreRefused() throws Exception {
        // register: a taken number gets no code and can't register
        assertEquals(20100, code("GET", "/user/vcode?dialingcode=86&type=1&phone=" + Seed.ALICE_PHONE, null));
        // reset: only registered numbers, and only with a type-2 code
        assertEquals(20004, code("GET", "/user/vcode?dialingcode=86&type=2&phone=13711111111", null));
        // A type-1 code issued for an unregistered number is refused by the password reset just
        // below, so a code only works for its own type.
        assertEquals(0, code("GET", "/user/vcode?dialingcode=86&type=1&phone=13711111111", null));
        String pwd = Accounts.md5("newpass2".getBytes("UTF-8"));
        assertEquals(20004, code("PUT", "user/info/password?phone=13711111111&pwd=" + pwd + "&vcode=" + server.lastVcode("13711111111"), null));
        assertEquals(0, code("GET", "/user/vcode?dialingcode=86&type=2&phone=" + Seed.BOB_PHONE, null));
        // With a type-2 code the reset succeeds, and logging in with the seeded password then
        // fails with 20011.
        assertEquals(0, code("PUT", "user/info/password?phone=" + Seed.BOB_PHONE + "&pwd=" + pwd + "&vcode=" + server.lastVcode(Seed.BOB_PHONE), null));
        assertEquals(20011, call("POST", "user/login?phone=" + Seed.BOB_PHONE + "&pwd=" + Seed.PASSWORD_MD5, null, null, null).getIntValue("code"));

        // change password: only for one's own number; change phone: not to a taken number, and signed in
        JSONObject alice = login(Seed.ALICE_PHONE);
        // A valid type-2 code for the BOB_PHONE number still cannot change that number's password
        // from the signed-in ALICE_PHONE account.
        assertEquals(0, code("GET", "/user/vcode?dialingcode=86&type=2&phone=" + Seed.BOB_PHONE, null));
        assertEquals(20004, code("PUT", "user/my/password?phone=" + Seed.BOB_PHONE + "&pwd=" + pwd + "&vcode=" + server.lastVcode(Seed.BOB_PHONE), alice));
        // A taken number is refused with 20100 whatever code is sent.
        assertEquals(20100, code("PUT", "user/my/phone?phone=" + Seed.BOB_PHONE + "&vcode=123456", alice));
        assertEquals(0, code("GET", "/user/vcode?dialingcode=86&type=1&phone=13722222222", null));
        // The same valid code fails with 10001 without a user and succeeds with one; uidOf then
        // maps the new number to the same uid.
        assertEquals(10001, code("PUT", "user/my/phone?phone=13722222222&vcode=" + server.lastVcode("13722222222"), null));
        assertEquals(0, code("PUT", "user/my/phone?phone=13722222222&vcode=" + server.lastVcode("13722222222"), alice));
        assertEquals(alice.getString("uid"), server.uidOf("13722222222"));
    }

    @Test
    public void avatarsMustBeUploadedUnderAValidSignFirst() throws Exception {
        JSONObject alice = login(Seed.ALICE_PHONE);
        // The upload sign is fetched by a signed-in user with type 2.
        JSONObject sign = call("GET", "system/cloud/sign?type=2", alice, null, null).getJSONObject("data");
        // An 8 by 8 image in a single colour.
        byte[] picture = Seed.png(8, 8, 0x336699);
        // The last character is replaced with '0', or with '1' if it already was '0', so the
        // forged sign always differs in exactly one character: "ab7" becomes "ab0" and "ab0"
        // becomes "ab1".
        String forged = sign.getString("sign").replaceAll(".$", "0").equals(sign.getString("sign"))
                ? sign.getString("sign").replaceAll(".$", "1") : sign.getString("sign").replaceAll(".$", "0");
        // Uploads carry no user headers, so only the Authorization sign decides; the forged sign
        // gets 10002.
        assertEquals(10002, call("POST", "cloud/upload?bucket=x", null, picture, forged).getIntValue("code"));
        JSONObject up = call("POST", "cloud/upload?bucket=x", null, picture, sign.getString("sign"));
        assertEquals(0, up.getIntValue("code"));
        String fileId = up.getJSONObject("data").getString("fileId");
        // The server keeps the uploaded bytes exactly as sent.
        assertArrayEquals(picture, server.file(fileId));

        // An avatar that was never uploaded and a name of two spaces both get 11004.
        assertEquals(11004, code("POST", "user/my/basic?avatar=not-uploaded.png", alice));
        assertEquals(11004, code("POST", "user/my/basic?name=%20%20", alice));
        // Even a valid uploaded file id needs a signed-in user.
        assertEquals(10001, code("POST", "user/my/basic?avatar=" + fileId, null));
        JSONObject profile = call("POST", "user/my/basic?avatar=" + fileId, alice, null, null).getJSONObject("data");
        // The profile returns the avatar as the server's URL for that file id.
        assertEquals(server.fileUrl(fileId), profile.getString("avatar"));
    }
}
