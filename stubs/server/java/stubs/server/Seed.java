// Stand-in for the app's REST backend, which can't be had: the small plain data set it starts with, made through the same code paths the app's calls take.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Seed {
    public static final String ALICE_PHONE = "13800000001", BOB_PHONE = "13800000002", PASSWORD = "123456";
    /** MD5 of PASSWORD, as the app sends it. */
    public static final String PASSWORD_MD5 = Accounts.md5(PASSWORD.getBytes(Req.UTF8));

    private Seed() {
    }

    static void seed(Accounts a, Community c) {
        a.printCodes = false;
        String[][] sports = {
                {"1", "Ball games", "101", "Football", "Goals, skills and matches"},
                {"1", "Ball games", "102", "Basketball", "Dunks, drills and street games"},
                {"1", "Ball games", "103", "Tennis", "Rallies and serves"},
                {"2", "Outdoor", "201", "Cycling", "Road and trail rides"},
                {"2", "Outdoor", "202", "Skiing", "Slopes and powder"},
                {"2", "Outdoor", "203", "Surfing", "Waves and boards"},
                {"3", "Fitness", "301", "Running", "Runs of every length"},
                {"3", "Fitness", "302", "Yoga", "Calm and strength"}};
        for (int i = 0; i < sports.length; i++) {
            String[] s = sports[i];
            c.addSport(s[0], s[1], s[2], s[3], s[4], a.storeFile("png", png(160, 90, 0x3050a0 + i * 0x102010)));
        }
        Accounts.User alice = user(a, ALICE_PHONE, "Alice", 2, 0xe07050);
        Accounts.User bob = user(a, BOB_PHONE, "Bob", 1, 0x50a0e0);
        Community.Video ride = video(a, c, alice, "201", "Morning ride", "Along the river before work", 0x40a060);
        video(a, c, bob, "102", "Three-pointer practice", "Fifty shots from the corner", 0xd08030);
        video(a, c, alice, "101", "Five-a-side goal", "Late winner on a small pitch", 0x30b050);
        video(a, c, bob, "203", "Wave at sunrise", "Small clean waves", 0x3080c0);
        video(a, c, alice, "202", "First run of the season", "Fresh snow on the blue slope", 0xc0c0e0);
        video(a, c, bob, "301", "Park run", "Five kilometres, new best time", 0xa05070);
        video(a, c, bob, "", "", "Walking the dog in the park", 0x808040);
        String first = (String) c.postComment(bob, ride.videoid, "1", "", "Nice route, where is it?").get("commentid");
        c.postComment(alice, ride.videoid, "1", first, "North bank, about 20 km");
        c.like(bob, ride.videoid, 1);
        c.setInterests(alice, "101,201");
        a.boot.put("marquee", "Welcome! Share your best sports moments in the square.");
        a.boot.put("splashscreen", a.storeFile("png", png(360, 640, 0x204080)));
        a.logout(alice);
        a.logout(bob);
        a.printCodes = true;
    }

    private static Accounts.User user(Accounts a, String phone, String name, int sex, int color) {
        a.issueVcode("86", phone, "1");
        Accounts.User u = a.register("86", phone, PASSWORD_MD5, a.vcodes.get(phone).code, "");
        String sign = (String) a.sign(u, "2").get("sign");
        a.updateBasic(u, name, a.upload(sign, "", "avatar.png", png(96, 96, color)), "Hi, I'm " + name);
        u.sex = sex;
        return u;
    }

    private static Community.Video video(Accounts a, Community c, Accounts.User u, String sport, String title, String description, int color) {
        java.util.Map<String, Object> s = a.sign(u, "3");
        String id = (String) s.get("id"), sign = (String) s.get("sign");
        String cover = a.upload(sign, "", "cover.png", png(320, 180, color));
        // Placeholder bytes: nothing here can encode a real video.
        a.upload(sign, "/files/" + id + ".mp4", null, ("seed video " + title).getBytes(Req.UTF8));
        JSONObject req = new JSONObject();
        req.put("videoid", id);
        req.put("uid", u.uid);
        req.put("description", description);
        req.put("pictureurl", cover);
        req.put("videourl", s.get("videopath") + id + ".mp4");
        req.put("channel", 1);
        req.put("location", "");
        req.put("resolution", "720p");
        return c.publish(u, req, sport, title, sport.isEmpty() ? "" : c.sports.get(sport).name);
    }

    /** A w x h RGB PNG, shaded from the colour to dark. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int f = 255 - 128 * (x + y) / (w + h);
                    row[1 + 3 * x] = (byte) (((rgb >> 16) & 255) * f / 255);
                    row[2 + 3 * x] = (byte) (((rgb >> 8) & 255) * f / 255);
                    row[3 + 3 * x] = (byte) ((rgb & 255) * f / 255);
                }
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(Req.UTF8);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
