// Stand-in for the Wi-Fi camera, which is a device and can't be had: its HTTP api (JDK com.sun.net.httpserver, fastjson) on 127.0.0.1, with the camera's state and rules in memory.
package stubs.camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The camera as the app's ipc.service interfaces see it: REST under /api/ (GET reads, POST writes,
 * parameters in the query, answers {"result","msg","data"} with result 0 = done), the push stream
 * /sub/event (one JSON {"topic","content"} per chunk, keepalive every few seconds), media files at
 * /&lt;path&gt; (?extend=1 the micro video, ?start=&amp;end= a trimmed copy, byte ranges) and thumbnails at
 * /api/thumb?path=/&lt;path&gt;. The RTSP preview itself is not served.
 */
public class CameraServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final List<String> MODES = Arrays.asList("normal_photo", "continuous_photo", "normal_video", "loop_video", "timelapse_video");
    static final List<String> ON_OFF = Arrays.asList("on", "off");
    static final List<String> AWB = Arrays.asList("auto", "sunny", "cloudy", "incandescent", "fluorescent");
    static final List<Integer> ISO = Arrays.asList(0, 100, 200, 400, 800, 1600);
    static final List<Float> EV = Arrays.asList(-2f, -1.5f, -1f, -0.5f, 0f, 0.5f, 1f, 1.5f, 2f);
    static final List<Integer> SATURATION = Arrays.asList(0, 65, 80);
    static final List<Integer> CONTRAST = Arrays.asList(65, 70);
    static final List<Integer> SHARPNESS = Arrays.asList(7, 8, 9);
    static final List<Integer> BRIGHTNESS = Arrays.asList(10, 15);
    static final List<Integer> SPLIT = Arrays.asList(60, 180, 300, 600);
    static final List<Float> INTERVAL = Arrays.asList(0.5f, 1f, 2f, 5f, 10f, 30f, 60f);
    static final List<String> BUZZER = Arrays.asList("high", "middle", "off");
    static final List<String> LANGUAGE = Arrays.asList("English", "Simplified_Chinese", "traditional_Chinese");
    static final List<String> ANTI_FLICKER = Arrays.asList("50Hz", "60Hz", "off");
    static final List<Integer> CONTINUOUS = Arrays.asList(3, 5, 10);
    static final List<String> FREQUENCY = Arrays.asList("2.4GHz", "5GHz");
    static final long CARD_BYTES = 32L * 1000 * 1000 * 1000;
    static final long PHOTO_BYTES = 5L * 1000 * 1000;

    /** A video setting (IpcVideoBean) or photo setting (CameraInfo) the camera offers. */
    static class Setting {
        int id;
        String resolution, fov, standards, eis;
        int fps;
        List<String> support;
        boolean photo;

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", id);
            if (photo) {
                m.put("mp", resolution);
                m.put("fov", fov);
            } else {
                m.put("resolution", resolution);
                m.put("fov", fov);
                m.put("standards", standards);
                m.put("eis", eis);
                m.put("fps", fps);
            }
            m.put("support", support);
            return m;
        }

        /** Bytes a second of video takes at this setting. */
        long byteRate() {
            int mbps = resolution.equals("4K") ? 60 : resolution.equals("1080P") ? 30 : 15;
            return mbps * 1000L * 1000 / 8 * Math.max(1, fps / 30);
        }
    }

    /** One file on the SD card. */
    static class Media {
        String uuid, path, type, fov;
        long size, startTime, endTime;
        int width, height, duration, fps, continuous;
        float interval;
        List<Integer> marks = new ArrayList<Integer>();
        byte[] data;

        Map<String, Object> json() {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("uuid", uuid);
            m.put("path", path);
            m.put("type", type);
            m.put("size", size);
            m.put("width", width);
            m.put("height", height);
            m.put("duration", duration);
            m.put("fps", fps);
            m.put("gps", "");
            m.put("fov", fov);
            m.put("start_time", startTime);
            m.put("end_time", endTime);
            m.put("record_interval", interval);
            m.put("continuous_photo_cnt", continuous);
            m.put("mark_count", marks.size());
            m.put("mark", map("count", marks.size(), "marks", marks));
            return m;
        }
    }

    /** Everything "restore defaults" puts back. */
    static class Settings {
        Map<String, Integer> modeId = new HashMap<String, Integer>();
        Map<String, JSONObject> image = new HashMap<String, JSONObject>();
        Map<String, JSONObject> record = new HashMap<String, JSONObject>();
        Map<String, String> antiFlicker = new HashMap<String, String>();
        int continuous = 3;
        String gps = "on", flip = "off", buzzer = "middle", language = "English";
    }

    final Object lock = new Object();
    final List<Setting> videoSettings = new ArrayList<Setting>();
    final List<Setting> photoSettings = new ArrayList<Setting>();
    Settings settings;
    String mode = "normal_video";
    // the camera's clock: offset to this machine's clock, and its zone
    long clockOffset = 0;
    String timezone = java.util.TimeZone.getDefault().getID();
    // the camera's own Wi-Fi
    String ssid = "CrazyPanda_000001", wifiPwd = "12345678", frequency = "2.4GHz";
    int wifiEnable = 1;
    // battery: internal and external pack in %, -1 = no external pack
    int vbatIn = 86, vbatOut = -1;
    boolean charging = false;
    int gSensor = 1, direction = 90, altitude = 45;
    boolean sdInserted = true;
    final List<Media> media = new ArrayList<Media>();
    int fileNo = 0;
    // recording: the time it started (ms), 0 when idle
    long recordingSince = 0;
    String soft = "V1.0.3", hard = "H1.0", devName = "CP-A1", sn = "CPA1000001";
    byte[] firmware;
    String firmwareName;
    final List<String> log = new CopyOnWriteArrayList<String>();
    final List<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();
    long keepaliveMillis = 3000;

    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        final CameraServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8780);
        System.out.println("camera stand-in on 127.0.0.1:" + s.port() + " (run the app with -Dipc.host=127.0.0.1:" + s.port() + ")");
        Thread.currentThread().join();
    }

    /** Starts on 127.0.0.1:port with the factory settings and a few files on the card. */
    public static CameraServer start(int port) throws IOException {
        CameraServer s = new CameraServer();
        s.buildSettingLists();
        s.settings = s.defaults();
        s.seedMedia();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "camera-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.executor);
        s.http.createContext("/", ex -> s.serve(ex));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        dropEventStreams();
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests and runs ----

    /** Back to the factory state: settings, clock, Wi-Fi, battery, card with the seed files, idle; open push streams end. */
    public void reset() {
        dropEventStreams();
        synchronized (lock) {
            settings = defaults();
            mode = "normal_video";
            clockOffset = 0;
            timezone = java.util.TimeZone.getDefault().getID();
            ssid = "CrazyPanda_000001";
            wifiPwd = "12345678";
            frequency = "2.4GHz";
            wifiEnable = 1;
            vbatIn = 86;
            vbatOut = -1;
            charging = false;
            sdInserted = true;
            recordingSince = 0;
            firmware = null;
            firmwareName = null;
            soft = "V1.0.3";
            devName = "CP-A1";
            gSensor = 1;
            direction = 90;
            altitude = 45;
            media.clear();
            fileNo = 0;
            seedMedia();
            log.clear();
        }
    }

    /** Requests as "METHOD path?query", oldest first. */
    public List<String> requests() {
        return new ArrayList<String>(log);
    }

    public String mode() {
        synchronized (lock) {
            return mode;
        }
    }

    public boolean recording() {
        synchronized (lock) {
            return recordingSince != 0;
        }
    }

    public List<String> mediaPaths() {
        synchronized (lock) {
            List<String> l = new ArrayList<String>();
            for (Media m : media) l.add(m.path);
            return l;
        }
    }

    /** The camera's answer to a GET, as the app would receive it (the envelope's data). */
    public Object read(String path, String... query) {
        synchronized (lock) {
            Map<String, String> q = new HashMap<String, String>();
            for (int i = 0; i + 1 < query.length; i += 2) q.put(query[i], query[i + 1]);
            try {
                return JSON.toJSON(api("GET", path, q, new byte[0], ""));
            } catch (Refused e) {
                return null;
            }
        }
    }

    /** The camera's clock, unix seconds. */
    public long now() {
        synchronized (lock) {
            return System.currentTimeMillis() / 1000 + clockOffset;
        }
    }

    public void setClock(long offsetSeconds, String zone) {
        synchronized (lock) {
            clockOffset = offsetSeconds;
            timezone = zone;
        }
    }

    public String timezone() {
        synchronized (lock) {
            return timezone;
        }
    }

    public void setBattery(int in, int out, boolean charge) {
        synchronized (lock) {
            vbatIn = in;
            vbatOut = out;
            charging = charge;
        }
    }

    public void setSensors(int g, int dir, int alt) {
        synchronized (lock) {
            gSensor = g;
            direction = dir;
            altitude = alt;
        }
    }

    public void setVersion(String soft, String devName) {
        synchronized (lock) {
            this.soft = soft;
            this.devName = devName;
        }
    }

    public String wifiPassword() {
        synchronized (lock) {
            return wifiPwd;
        }
    }

    public byte[] firmware() {
        synchronized (lock) {
            return firmware;
        }
    }

    /** The card taken out (false) or put in (true), as the person holding the camera does it. */
    public void setCard(boolean inserted) {
        synchronized (lock) {
            if (sdInserted == inserted) return;
            sdInserted = inserted;
            if (!inserted) stopRecording();
        }
        push("sd", inserted ? "plugin" : "plugout");
    }

    /** Photos shot with the camera's own button, one a minute after the newest file (to fill the card past a page). */
    public void shootPhotos(int n) {
        synchronized (lock) {
            long t = media.isEmpty() ? now() - 86400 : media.get(0).startTime;
            for (int i = 1; i <= n; i++) addMedia("normal_photo", 0, 101, t + 60 * i);
        }
    }

    /** The mode changed with the camera's own button. */
    public void pressModeButton(String newMode) {
        synchronized (lock) {
            if (!MODES.contains(newMode)) throw new IllegalArgumentException(newMode);
            mode = newMode;
        }
        push("on_change", "ipc_mode");
    }

    /** Sends a push event to every open /sub/event stream. */
    public void push(String topic, String content) {
        String msg = JSON.toJSONString(map("topic", topic, "content", content));
        for (Subscriber s : subscribers) s.queue.add(msg);
    }

    public int eventStreams() {
        return subscribers.size();
    }

    /** Ends every open push stream, as a camera does when its server restarts. */
    public void dropEventStreams() {
        for (Subscriber s : subscribers) s.queue.add(Subscriber.END);
    }

    // ---- state ----

    private void buildSettingLists() {
        int id = 1;
        for (String standard : new String[]{"ntsc", "pal"}) {
            boolean ntsc = standard.equals("ntsc");
            id = addVideo(id, "4K", new String[]{"w"}, standard, "off", new int[]{ntsc ? 30 : 25}, "normal_video", "timelapse_video");
            id = addVideo(id, "2.7K", new String[]{"w", "m"}, standard, "off", new int[]{ntsc ? 30 : 25}, "normal_video", "loop_video", "timelapse_video");
            id = addVideo(id, "1080P", new String[]{"w", "m", "n"}, standard, "off", ntsc ? new int[]{60, 30} : new int[]{50, 25},
                    "normal_video", "loop_video", "timelapse_video");
            id = addVideo(id, "1080P", new String[]{"w"}, standard, "on", new int[]{ntsc ? 30 : 25}, "normal_video", "loop_video");
            id = addVideo(id, "720P", new String[]{"w", "m", "n"}, standard, "off", ntsc ? new int[]{120, 60} : new int[]{100, 50},
                    "normal_video", "loop_video");
        }
        id = 101;
        for (String mp : new String[]{"12M", "8M", "5M"}) {
            for (String fov : new String[]{"w", "m", "n"}) {
                Setting s = new Setting();
                s.id = id++;
                s.photo = true;
                s.resolution = mp;
                s.fov = fov;
                s.support = Arrays.asList("normal_photo", "continuous_photo");
                photoSettings.add(s);
            }
        }
    }

    private int addVideo(int id, String res, String[] fovs, String standard, String eis, int[] fpss, String... modes) {
        for (int fps : fpss) {
            for (String fov : fovs) {
                Setting s = new Setting();
                s.id = id++;
                s.resolution = res;
                s.fov = fov;
                s.standards = standard;
                s.eis = eis;
                s.fps = fps;
                s.support = Arrays.asList(modes);
                videoSettings.add(s);
            }
        }
        return id;
    }

    private Setting setting(int id) {
        for (Setting s : videoSettings) if (s.id == id) return s;
        for (Setting s : photoSettings) if (s.id == id) return s;
        return null;
    }

    private Settings defaults() {
        Settings d = new Settings();
        for (String m : MODES) {
            boolean photo = m.endsWith("_photo");
            d.modeId.put(m, photo ? 101 : m.equals("timelapse_video") ? 1 : 7);
            JSONObject img = new JSONObject(true);
            img.put("awb", "auto");
            img.put("iso", 0);
            img.put("saturation", 65);
            img.put("contrast", 65);
            img.put("sharpness", 7);
            img.put("brightness", 10);
            img.put("ex_compensation", 0f);
            d.image.put(m, img);
            JSONObject rec = new JSONObject(true);
            rec.put("split_duration", 180);
            rec.put("video_duration", 0);
            rec.put("record_duration", 3600);
            rec.put("record_interval", 1f);
            rec.put("level", 2);
            rec.put("voice", "on");
            d.record.put(m, rec);
            d.antiFlicker.put(m, "50Hz");
        }
        return d;
    }

    private void seedMedia() {
        long t = System.currentTimeMillis() / 1000 - 86400;
        addMedia("normal_video", 12, 9, t);
        addMedia("normal_photo", 0, 101, t + 60);
        addMedia("loop_video", 180, 12, t + 120);
    }

    /** Writes a new file for the mode to the card; the newest file is listed first. */
    private Media addMedia(String type, int seconds, int settingId, long startTime) {
        Setting s = setting(settingId);
        Media m = new Media();
        m.uuid = UUID.randomUUID().toString().replace("-", "");
        m.type = type;
        m.fov = s.fov;
        m.startTime = startTime;
        m.endTime = startTime + seconds;
        m.duration = seconds;
        fileNo++;
        if (type.endsWith("_photo")) {
            m.path = String.format("DCIM/PHOTO/IMG_%04d.jpg", fileNo);
            m.width = s.resolution.equals("12M") ? 4000 : s.resolution.equals("8M") ? 3264 : 2592;
            m.height = m.width * 3 / 4;
            m.data = Files.jpeg(160, 120, fileNo);
            m.size = PHOTO_BYTES;
        } else {
            m.path = String.format("DCIM/VIDEO/VID_%04d.mp4", fileNo);
            m.width = s.resolution.equals("4K") ? 3840 : s.resolution.equals("2.7K") ? 2704 : s.resolution.equals("1080P") ? 1920 : 1280;
            m.height = m.width * 9 / 16;
            m.fps = s.fps;
            m.interval = type.equals("timelapse_video") ? settings.record.get(type).getFloatValue("record_interval") : 0;
            m.data = Files.mp4(seconds * 1000L);
            m.size = Math.max(m.data.length, seconds * s.byteRate());
        }
        media.add(0, m);
        return m;
    }

    private long usedBytes() {
        long used = 0;
        for (Media m : media) used += m.size;
        return used;
    }

    private Media media(String path) {
        String p = path.replaceAll("^/+", "");
        for (Media m : media) if (m.path.equals(p)) return m;
        return null;
    }

    private void stopRecording() {
        if (recordingSince == 0) return;
        int seconds = (int) Math.max(1, (System.currentTimeMillis() - recordingSince + 500) / 1000);
        recordingSince = 0;
        Media m = sdInserted ? addMedia(mode, seconds, settings.modeId.get(mode), now() - seconds) : null;
        push("status", "idle");
        if (m != null) push("on_file_create", m.path);
    }

    // ---- api ----

    /** A refusal the camera answers with a non-zero result. */
    static class Refused extends RuntimeException {
        final int result;

        Refused(int result, String msg) {
            super(msg);
            this.result = result;
        }
    }

    static final int BAD_PARAM = 1, BUSY = 2, NO_CARD = 3, CARD_FULL = 4, NOT_FOUND = 5;

    private static String need(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.trim().isEmpty()) throw new Refused(BAD_PARAM, "missing " + name);
        return v.trim();
    }

    private static String modeParam(Map<String, String> q) {
        String m = need(q, "mode");
        if (!MODES.contains(m)) throw new Refused(BAD_PARAM, "no such mode " + m);
        return m;
    }

    private static <T> T oneOf(List<T> allowed, T value, String name) {
        if (!allowed.contains(value)) throw new Refused(BAD_PARAM, name + " must be one of " + allowed);
        return value;
    }

    private static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(need(q, name));
        } catch (NumberFormatException e) {
            throw new Refused(BAD_PARAM, name + " is not a number");
        }
    }

    private static float floatParam(Map<String, String> q, String name) {
        try {
            return Float.parseFloat(need(q, name));
        } catch (NumberFormatException e) {
            throw new Refused(BAD_PARAM, name + " is not a number");
        }
    }

    private void notWhileRecording() {
        if (recordingSince != 0) throw new Refused(BUSY, "recording");
    }

    private void needCard() {
        if (!sdInserted) throw new Refused(NO_CARD, "no sd card");
    }

    /** Answers one api call (path without "api/"); returns the envelope's data. Runs under the lock. */
    Object api(String method, String path, Map<String, String> q, byte[] body, String contentType) {
        boolean get = method.equals("GET");
        switch (path) {
            case "version":
                if (!get) break;
                return map("devName", devName, "hard", hard, "sn", sn, "soft", soft, "push_stream_port", String.valueOf(port()));
            case "time":
                if (get) return map("now", now(), "timezone", timezone);
                if (!q.containsKey("now") && !q.containsKey("timezone")) throw new Refused(BAD_PARAM, "missing now or timezone");
                if (q.containsKey("timezone")) {
                    String zone = need(q, "timezone");
                    if (!Arrays.asList(java.util.TimeZone.getAvailableIDs()).contains(zone)) throw new Refused(BAD_PARAM, "unknown timezone " + zone);
                    timezone = zone;
                }
                if (q.containsKey("now")) {
                    long now;
                    try {
                        now = Long.parseLong(need(q, "now"));
                    } catch (NumberFormatException e) {
                        throw new Refused(BAD_PARAM, "now is not a number");
                    }
                    clockOffset = now - System.currentTimeMillis() / 1000;
                }
                return null;
            case "mode/video/list":
            case "mode/photo/list": {
                if (!get) break;
                List<Object> list = new ArrayList<Object>();
                for (Setting s : path.contains("video") ? videoSettings : photoSettings) list.add(s.json());
                return map("total", list.size(), "list", list);
            }
            case "mode":
                if (get) return map("mode", mode);
                String m = modeParam(q);
                if (!m.equals(mode)) notWhileRecording();
                mode = m;
                return null;
            case "mode/id": {
                String md = modeParam(q);
                if (get) return map("id", String.valueOf(settings.modeId.get(md)));
                notWhileRecording();
                Setting s = setting(intParam(q, "id"));
                if (s == null || !s.support.contains(md)) throw new Refused(BAD_PARAM, "setting not offered in " + md);
                settings.modeId.put(md, s.id);
                return null;
            }
            case "power":
                if (!get) break;
                return map("vbat_in", vbatIn, "vbat_out", vbatOut, "charge", charging);
            case "sd": {
                if (!get) break;
                if (!sdInserted) return map("status", 1, "sd", map("total", 0, "used", 0, "free", 0, "spare_record", 0, "spare_photo", 0));
                long used = Math.min(CARD_BYTES, usedBytes()), free = CARD_BYTES - used;
                Setting s = setting(settings.modeId.get(mode.endsWith("_video") ? mode : "normal_video"));
                return map("status", 0, "sd", map("total", (int) (CARD_BYTES / 1000000), "used", (int) (used / 1000000),
                        "free", (int) (free / 1000000), "spare_record", (int) (free / s.byteRate()), "spare_photo", (int) (free / PHOTO_BYTES)));
            }
            case "image": {
                String md = modeParam(q);
                JSONObject img = settings.image.get(md);
                if (get) {
                    JSONObject out = new JSONObject(true);
                    out.putAll(img);
                    out.put("awb_capacity", AWB);
                    out.put("iso_capacity", ISO);
                    out.put("saturation_capacity", SATURATION);
                    out.put("contrast_capacity", CONTRAST);
                    out.put("sharpness_capacity", SHARPNESS);
                    out.put("brightness_capacity", BRIGHTNESS);
                    out.put("ex_compensation_capacity", EV);
                    return out;
                }
                notWhileRecording();
                JSONObject next = new JSONObject(true);
                next.putAll(img);
                boolean any = false;
                if (q.containsKey("awb")) next.put("awb", oneOf(AWB, need(q, "awb"), "awb"));
                if (q.containsKey("iso")) next.put("iso", oneOf(ISO, intParam(q, "iso"), "iso"));
                if (q.containsKey("ex_compensation")) next.put("ex_compensation", oneOf(EV, floatParam(q, "ex_compensation"), "ex_compensation"));
                if (q.containsKey("saturation")) next.put("saturation", oneOf(SATURATION, intParam(q, "saturation"), "saturation"));
                if (q.containsKey("contrast")) next.put("contrast", oneOf(CONTRAST, intParam(q, "contrast"), "contrast"));
                if (q.containsKey("sharpness")) next.put("sharpness", oneOf(SHARPNESS, intParam(q, "sharpness"), "sharpness"));
                if (q.containsKey("brightness")) next.put("brightness", oneOf(BRIGHTNESS, intParam(q, "brightness"), "brightness"));
                for (String k : q.keySet()) any |= img.containsKey(k);
                if (!any) throw new Refused(BAD_PARAM, "nothing to set");
                settings.image.put(md, next);
                return null;
            }
            case "record": {
                String md = modeParam(q);
                JSONObject rec = settings.record.get(md);
                if (get) {
                    JSONObject out = new JSONObject(true);
                    out.putAll(rec);
                    out.put("split_duration_capacity", SPLIT);
                    out.put("video_dur_capacity", map("min_duration", 0, "max_duration", 600));
                    out.put("record_dur_capacity", map("min_duration", 60, "max_duration", 86340));
                    out.put("record_interval_capacity", INTERVAL);
                    out.put("voice_capacity", ON_OFF);
                    return out;
                }
                notWhileRecording();
                JSONObject next = new JSONObject(true);
                next.putAll(rec);
                boolean any = false;
                if (q.containsKey("split_duration")) next.put("split_duration", oneOf(SPLIT, intParam(q, "split_duration"), "split_duration"));
                if (q.containsKey("video_duration")) next.put("video_duration", range(intParam(q, "video_duration"), 0, 600, "video_duration"));
                if (q.containsKey("record_duration")) next.put("record_duration", range(intParam(q, "record_duration"), 60, 86340, "record_duration"));
                if (q.containsKey("record_interval")) next.put("record_interval", oneOf(INTERVAL, floatParam(q, "record_interval"), "record_interval"));
                if (q.containsKey("level")) next.put("level", range(intParam(q, "level"), 0, 3, "level"));
                if (q.containsKey("voice")) next.put("voice", oneOf(ON_OFF, need(q, "voice"), "voice"));
                for (String k : q.keySet()) any |= rec.containsKey(k);
                if (!any) throw new Refused(BAD_PARAM, "nothing to set");
                settings.record.put(md, next);
                return null;
            }
            case "continuous": {
                String md = modeParam(q);
                if (!md.equals("continuous_photo")) throw new Refused(BAD_PARAM, "burst count belongs to continuous_photo");
                if (get) return map("continuous", settings.continuous, "continuous_capacity", CONTINUOUS);
                settings.continuous = oneOf(CONTINUOUS, intParam(q, "continuous"), "continuous");
                return null;
            }
            case "gps":
                if (get) return map("gps", settings.gps, "gps_capacity", "on,off");
                settings.gps = oneOf(ON_OFF, need(q, "gps"), "gps");
                return null;
            case "flip":
                if (get) return map("flip", settings.flip, "flip_capacity", "on,off");
                notWhileRecording();
                settings.flip = oneOf(ON_OFF, need(q, "flip"), "flip");
                return null;
            case "buzzer":
                if (get) return map("buzzer", settings.buzzer, "buzzer_capacity", BUZZER);
                settings.buzzer = oneOf(BUZZER, need(q, "buzzer"), "buzzer");
                return null;
            case "language":
                if (get) return map("language", settings.language, "language_capacity", LANGUAGE);
                settings.language = oneOf(LANGUAGE, need(q, "language"), "language");
                return null;
            case "anti_flicker": {
                String md = modeParam(q);
                if (get) return map("value", settings.antiFlicker.get(md), "capacity", ANTI_FLICKER);
                notWhileRecording();
                settings.antiFlicker.put(md, oneOf(ANTI_FLICKER, need(q, "value"), "value"));
                return null;
            }
            case "wifi":
                if (get) return map("ssid", ssid, "pwd", wifiPwd, "enable", wifiEnable, "frequency", frequency, "frequency_capacity", FREQUENCY);
                if (q.containsKey("pwd")) {
                    String pwd = need(q, "pwd");
                    if (pwd.length() < 8 || pwd.length() > 12) throw new Refused(BAD_PARAM, "password must have 8 to 12 characters");
                    wifiPwd = pwd;
                } else if (q.containsKey("frequency")) {
                    frequency = oneOf(FREQUENCY, need(q, "frequency"), "frequency");
                } else if (q.containsKey("enable")) {
                    String e = need(q, "enable");
                    if (!Arrays.asList("0", "1", "on", "off").contains(e)) throw new Refused(BAD_PARAM, "enable must be 0/1 or on/off");
                    wifiEnable = e.equals("1") || e.equals("on") ? 1 : 0;
                } else {
                    throw new Refused(BAD_PARAM, "nothing to set");
                }
                return null;
            case "sensor":
                if (!get) break;
                return map("g_sensor", gSensor, "direction", direction, "altitude", altitude);
            case "record/status":
                if (!get) break;
                return map("status", recordingSince != 0 ? "recording" : "idle",
                        "duration", recordingSince != 0 ? (int) ((System.currentTimeMillis() - recordingSince) / 1000) : 0);
            case "shot": {
                if (get) break;
                needCard();
                notWhileRecording();
                if (mode.endsWith("_photo")) {
                    int n = mode.equals("continuous_photo") ? settings.continuous : 1;
                    if (CARD_BYTES - usedBytes() < n * PHOTO_BYTES) throw new Refused(CARD_FULL, "sd card full");
                    if (n > 1) push("status", "recording");
                    Media last = null;
                    for (int i = 0; i < n; i++) {
                        last = addMedia(mode, 0, settings.modeId.get(mode), now());
                        last.continuous = n > 1 ? n : 0;
                    }
                    if (n > 1) push("status", "idle");
                    push("on_file_create", last.path);
                } else {
                    Setting s = setting(settings.modeId.get(mode));
                    if (CARD_BYTES - usedBytes() < s.byteRate()) throw new Refused(CARD_FULL, "sd card full");
                    recordingSince = System.currentTimeMillis();
                    push("status", "recording");
                }
                return null;
            }
            case "stop":
                if (get) break;
                if (recordingSince == 0) throw new Refused(BAD_PARAM, "not recording");
                stopRecording();
                return null;
            case "sd/format":
                if (get) break;
                needCard();
                notWhileRecording();
                push("sd", "format_start");
                media.clear();
                push("sd", "format_end");
                return null;
            case "restore":
                if (get) break;
                notWhileRecording();
                settings = defaults();
                mode = "normal_video";
                push("on_change", "restore");
                return null;
            case "media/count":
                if (!get) break;
                return map("count", media.size());
            case "media/list": {
                if (!get) break;
                int count = intParam(q, "count");
                if (count <= 0) throw new Refused(BAD_PARAM, "count must be positive");
                String after = q.containsKey("path") ? q.get("path").replaceAll("^/+", "") : "";
                int from = 0;
                if (!after.isEmpty()) {
                    Media m0 = media(after);
                    if (m0 == null) throw new Refused(NOT_FOUND, "no such file " + after);
                    from = media.indexOf(m0) + 1;
                }
                List<Object> list = new ArrayList<Object>();
                for (int i = from; i < media.size() && list.size() < count; i++) list.add(media.get(i).json());
                return map("total", media.size(), "list", list);
            }
            case "media/delete": {
                if (get) break;
                needCard();
                JSONArray paths;
                try {
                    paths = JSON.parseObject(new String(body, UTF8)).getJSONArray("list");
                } catch (RuntimeException e) {
                    throw new Refused(BAD_PARAM, "body must be {\"list\":[paths]}");
                }
                if (paths == null || paths.isEmpty()) throw new Refused(BAD_PARAM, "empty list");
                List<String> gone = new ArrayList<String>();
                for (Object p : paths) {
                    Media m0 = media(String.valueOf(p));
                    if (m0 != null) {
                        media.remove(m0);
                        gone.add(m0.path);
                    }
                }
                if (gone.isEmpty()) throw new Refused(NOT_FOUND, "no such files");
                for (String p : gone) push("on_file_delete", p);
                return null;
            }
            case "upgrade": {
                if (get) break;
                notWhileRecording();
                Multipart part = Multipart.firstFile(contentType, body);
                if (part == null || part.data.length == 0) throw new Refused(BAD_PARAM, "no firmware package");
                firmware = part.data;
                firmwareName = part.fileName;
                return map("size", part.data.length);
            }
            default:
                throw new Refused(NOT_FOUND, "no such api: " + path);
        }
        throw new Refused(BAD_PARAM, method + " not allowed on " + path);
    }

    private static int range(int v, int min, int max, String name) {
        if (v < min || v > max) throw new Refused(BAD_PARAM, name + " must be in " + min + ".." + max);
        return v;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String raw = ex.getRequestURI().getRawQuery();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
            log.add(method + " " + path + (raw == null ? "" : "?" + URLDecoder.decode(raw, "UTF-8")));
            Map<String, String> q = query(raw);
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("sub/event")) {
                subscribe(ex);
                return;
            }
            if (path.equals("api/thumb")) {
                byte[] img;
                synchronized (lock) {
                    Media m = sdInserted && q.containsKey("path") ? media(q.get("path")) : null;
                    img = m == null ? null : m.type.endsWith("_photo") ? m.data : Files.jpeg(160, 90, m.path.hashCode());
                }
                if (img == null) send(ex, 404, "text/plain", "no such file".getBytes(UTF8));
                else send(ex, 200, "image/jpeg", img);
                return;
            }
            if (path.startsWith("api/")) {
                byte[] answer;
                try {
                    Object data;
                    synchronized (lock) {
                        data = api(method, path.substring(4), q, body, header(ex, "Content-Type"));
                    }
                    answer = envelope(0, "", data);
                } catch (Refused e) {
                    answer = envelope(e.result, e.getMessage(), null);
                }
                send(ex, 200, "application/json;charset=UTF-8", answer);
                return;
            }
            serveMedia(ex, path, q);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "application/json;charset=UTF-8", envelope(500, String.valueOf(t), null));
            } catch (IOException ignored) {
                ex.close();
            }
        }
    }

    private void serveMedia(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        byte[] data;
        String type;
        synchronized (lock) {
            Media m = sdInserted ? media(path) : null;
            if (m == null) {
                send(ex, 404, "text/plain", "no such file".getBytes(UTF8));
                return;
            }
            type = m.type.endsWith("_photo") ? "image/jpeg" : "video/mp4";
            data = m.data;
            if (!m.type.endsWith("_photo")) {
                if ("1".equals(q.get("extend"))) {
                    // the micro video: the first 10 seconds at most
                    data = Files.mp4(Math.min(10, m.duration) * 1000L);
                } else if (q.containsKey("start") || q.containsKey("end")) {
                    float start, end;
                    try {
                        start = q.containsKey("start") ? Float.parseFloat(q.get("start")) : 0;
                        end = q.containsKey("end") ? Float.parseFloat(q.get("end")) : m.duration;
                    } catch (NumberFormatException e) {
                        send(ex, 400, "text/plain", "bad start/end".getBytes(UTF8));
                        return;
                    }
                    if (start < 0 || end <= start || start >= m.duration) {
                        send(ex, 416, "text/plain", "bad start/end".getBytes(UTF8));
                        return;
                    }
                    data = Files.mp4((long) ((Math.min(end, m.duration) - start) * 1000));
                }
            }
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = header(ex, "Range");
        if (range.matches("bytes=\\d+-\\d*")) {
            String[] se = range.substring(6).split("-", -1);
            long start = Long.parseLong(se[0]);
            long end = se[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Long.parseLong(se[1]));
            if (start >= data.length || start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    /** One open /sub/event stream. */
    static class Subscriber {
        static final String END = "";
        final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    }

    private void subscribe(HttpExchange ex) throws IOException {
        Subscriber s = new Subscriber();
        subscribers.add(s);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        String keepalive = JSON.toJSONString(map("topic", "keepalive", "content", ""));
        try {
            String msg = keepalive;
            while (true) {
                out.write(msg.getBytes(UTF8));
                out.flush();
                // one message per read on the app's side: the next one waits a moment
                Thread.sleep(300);
                msg = s.queue.poll(keepaliveMillis, TimeUnit.MILLISECONDS);
                if (msg == null) msg = keepalive;
                if (msg.equals(Subscriber.END)) break;
            }
        } catch (IOException | InterruptedException e) {
            // the app went away
        } finally {
            subscribers.remove(s);
            try {
                out.close();
            } catch (IOException ignored) {
            }
            ex.close();
        }
    }

    private static byte[] envelope(int result, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("result", result);
        m.put("msg", msg);
        m.put("data", data);
        return JSON.toJSONString(m, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue).getBytes(UTF8);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            q.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
