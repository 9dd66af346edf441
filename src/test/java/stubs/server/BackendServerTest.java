/*
 * Each test starts a server and talks to it through a helper that adds the app's common headers
 * and, when a token is given, a ticket. The tests assert result codes for login, session tickets,
 * SMS code quota and expiry, square feed paging and video deletion. Login supplies the uid and
 * token that identify later calls. Server knobs such as setVcodeQuota, setVcodeTtlMillis and
 * lastVcode let tests set and read server state directly rather than through requests.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The backend stand-in's rules the app's jobs rest on, over plain HTTP as the app calls them. */
// Under Robolectric, like every test here, so that fastjson sees the same android.os.Build as the app.
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    /**
     * The device id is sent as commmid and is part of every ticket.
     */
    private static final String MID = "test-device";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String method, String path, String uid, String token) throws Exception {
        // As Retrofit resolves them: a leading '/' goes to the host root, anything else under base_url.
        String base = path.startsWith("/") ? server.baseUrl().replace("/api/", "") : server.baseUrl();
        // The query always gains xieyi=100, joined with '&' or '?' depending on whether one
        // exists.
        HttpURLConnection c = (HttpURLConnection) new URL(base + path + (path.contains("?") ? "&" : "?") + "xieyi=100").openConnection();
        c.setRequestMethod(method);
        String t = String.valueOf(System.currentTimeMillis());
        c.setRequestProperty("commuid", uid == null ? "" : uid);
        c.setRequestProperty("commmid", MID);
        c.setRequestProperty("commtimestamp", t);
        // Without a token the ticket is empty, and with a null uid the uid header is empty too.
        c.setRequestProperty("commticket", token == null ? "" : BackendServer.ticket(uid, token, MID, t));
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new String(Req.readAll(in), "UTF-8"));
        }
    }

    private JSONObject login(String phone) throws Exception {
        // Login must succeed here; the returned data carries uid and token.
        JSONObject r = call("POST", "user/login?phone=" + phone + "&pwd=" + Seed.PASSWORD_MD5, null, null);
        assertEquals(0, r.getIntValue("code"));
        return r.getJSONObject("data");
    }

    @Test
    public void ticketMustBeTheHmacOfTheUsersToken() throws Exception {
        JSONObject alice = login(Seed.ALICE_PHONE);
        String uid = alice.getString("uid");
        assertEquals(0, call("GET", "user/my/token", uid, alice.getString("token")).getIntValue("code"));
        // The right uid with a wrong token gets 10002, and no identity at all gets 10001.
        assertEquals(10002, call("GET", "user/my/token", uid, "not-the-token").getIntValue("code"));
        assertEquals(10001, call("GET", "user/my/token", null, null).getIntValue("code"));
        call("GET", "user/logout", uid, alice.getString("token"));
        // After logout the once-valid token gets 10001, not 10002, so the session is gone rather
        // than the ticket being wrong.
        assertEquals(10001, call("GET", "user/my/token", uid, alice.getString("token")).getIntValue("code"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        String wrong = Accounts.md5("654321".getBytes("UTF-8"));
        assertEquals(20011, call("POST", "user/login?phone=" + Seed.ALICE_PHONE + "&pwd=" + wrong, null, null).getIntValue("code"));
        assertEquals(20000, call("POST", "user/login?phone=13999999999&pwd=" + wrong, null, null).getIntValue("code"));
    }

    @Test
    public void smsCodesHaveAQuotaAnExpiryAndMustMatch() throws Exception {
        // With a quota of 2, the third code request for the same number gets 12016.
        server.setVcodeQuota(2);
        String phone = "13700000001";
        assertEquals(0, call("GET", "/user/vcode?dialingcode=86&type=1&phone=" + phone, null, null).getIntValue("code"));
        assertEquals(0, call("GET", "/user/vcode?dialingcode=86&type=1&phone=" + phone, null, null).getIntValue("code"));
        assertEquals(12016, call("GET", "/user/vcode?dialingcode=86&type=1&phone=" + phone, null, null).getIntValue("code"));
        String reg = "user/register?dialingcode=86&phone=" + phone + "&pwd=" + Seed.PASSWORD_MD5 + "&vcode=";
        // A code that doesn't match gets 20012.
        assertEquals(20012, call("POST", reg + "000000x", null, null).getIntValue("code"));
        // lastVcode reads back the code the server issued, which the registration must accept.
        JSONObject ok = call("POST", reg + server.lastVcode(phone), null, null);
        assertEquals(0, ok.getIntValue("code"));
        assertEquals(phone, ok.getJSONObject("data").getString("phone"));

        // With a lifetime of 0 ms a code has already expired when used, so registration gets
        // 21002.
        server.setVcodeTtlMillis(0);
        assertEquals(0, call("GET", "/user/vcode?dialingcode=86&type=1&phone=13700000002", null, null).getIntValue("code"));
        assertEquals(21002, call("POST", "user/register?dialingcode=86&phone=13700000002&pwd=" + Seed.PASSWORD_MD5
                + "&vcode=" + server.lastVcode("13700000002"), null, null).getIntValue("code"));
    }

    @Test
    public void squareFeedPagesByIndexCursor() throws Exception {
        Set<String> seen = new HashSet<String>();
        // The cursor starts at Long.MAX_VALUE, so any index on the first page passes the ordering
        // check.
        long cursor = Long.MAX_VALUE;
        // The first page uses operation 0 with an empty index; later pages use operation 2 with
        // the last index seen.
        JSONArray page = call("GET", "square/videos?operation=0&pagesize=3&index=", null, null).getJSONObject("data").getJSONArray("videolist");
        assertEquals(3, page.size());
        while (!page.isEmpty()) {
            for (int i = 0; i < page.size(); i++) {
                long index = page.getJSONObject(i).getLongValue("index");
                // Indexes fall strictly across all pages, and no video id repeats.
                assertTrue(index < cursor);
                assertTrue(seen.add(page.getJSONObject(i).getString("videoid")));
                cursor = index;
            }
            page = call("GET", "square/videos?operation=2&pagesize=3&index=" + cursor, null, null).getJSONObject("data").getJSONArray("videolist");
        }
        // Seven videos in all: with page size 3 and full pages, 3 + 3 + 1, then an empty page ends
        // the loop.
        assertEquals(7, seen.size());
    }

    @Test
    public void onlyTheOwnerDeletesAVideo() throws Exception {
        JSONObject alice = login(Seed.ALICE_PHONE), bob = login(Seed.BOB_PHONE);
        // That user's first video is found anonymously through otheruid.
        String bobsVideo = call("GET", "user/videos?operation=0&pagesize=1&index=&otheruid=" + bob.getString("uid"), null, null)
                .getJSONObject("data").getJSONArray("videolist").getJSONObject(0).getString("videoid");
        assertNotNull(bobsVideo);
        // Another user's delete gets 22000, the owner's succeeds, and the video then reads as
        // 20003.
        assertEquals(22000, call("DELETE", "square/video?videoid=" + bobsVideo, alice.getString("uid"), alice.getString("token")).getIntValue("code"));
        assertEquals(0, call("DELETE", "square/video?videoid=" + bobsVideo, bob.getString("uid"), bob.getString("token")).getIntValue("code"));
        assertEquals(20003, call("GET", "square/video?videoid=" + bobsVideo, null, null).getIntValue("code"));
    }
}
