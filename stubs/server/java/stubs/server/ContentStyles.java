// Stand-in for the content server's subtitle and special-text styles, which can't be had: the style list and the style zips under base_web_url.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths under the web root (base_web_url):
 * <ul>
 * <li>{@code subtitle/styles}: {"code":200,"data":[{"name","zimu" (zip URL),"timeunix","type"}],"icon":{"name","zimu"}},
 * the list the editor's style grids show;</li>
 * <li>{@code subtitle/zip/<name>.zip}: one style: a folder {@code <name>/} with {@code config.json} and its frame
 * pictures;</li>
 * <li>{@code subtitle/icon.zip}: the list's icons, {@code icons/<name>.png}.</li>
 * </ul>
 * A style's zip is built from its entry when asked for, so the zip always matches the list. Styles of type 0 are
 * subtitles, type 1 special-effect text (several frames).
 */
public final class ContentStyles {

    /** One style of the list. */
    public static final class Style {
        public final String name;
        public final int type;
        public final String text;
        public final int color;
        public final int frames;
        public long timeunix;

        public Style(String name, int type, String text, int color, int frames, long timeunix) {
            this.name = name;
            this.type = type;
            this.text = text;
            this.color = color;
            this.frames = frames;
            this.timeunix = timeunix;
        }
    }

    private final String webRoot;
    private final Map<String, Style> styles = new LinkedHashMap<String, Style>();

    private ContentStyles(String webRoot) {
        this.webRoot = webRoot;
        add(new Style("bubble", 0, "Your text here", 0xffffff, 1, 1700000000L));
        add(new Style("sparkle", 1, "Wow", 0xffd700, 4, 1700000000L));
    }

    /** Serves the paths above from server under host (http://127.0.0.1:port/); returns the store. */
    static ContentStyles register(HttpServer server, String host) {
        final ContentStyles c = new ContentStyles(host + "web/");
        server.createContext("/web/subtitle/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                c.serve(ex);
            }
        });
        return c;
    }

    /** Adds or replaces a style; a replaced style gets a newer timeunix, so the app sees it as updated. */
    public synchronized void add(Style s) {
        Style old = styles.get(s.name);
        if (old != null && s.timeunix <= old.timeunix) {
            s.timeunix = old.timeunix + 1;
        }
        styles.put(s.name, s);
    }

    /** Takes a style off the list and its zip off the server; false when there was none. */
    public synchronized boolean remove(String name) {
        return styles.remove(name) != null;
    }

    public synchronized List<Style> styles() {
        return new ArrayList<Style>(styles.values());
    }

    public String zipUrl(String name) {
        return webRoot + "subtitle/zip/" + name + ".zip";
    }

    private void serve(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/web/subtitle/?|/$", "");
        try {
            if (!"GET".equalsIgnoreCase(ex.getRequestMethod()) && !"HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(Req.UTF8));
            } else if (p.equals("styles")) {
                send(ex, 200, "application/json;charset=UTF-8", list().getBytes(Req.UTF8));
            } else if (p.equals("icon.zip")) {
                send(ex, 200, "application/zip", icons());
            } else if (p.startsWith("zip/") && p.endsWith(".zip")) {
                byte[] zip = zip(p.substring(4, p.length() - 4));
                if (zip == null) {
                    send(ex, 404, "text/plain", "no such style".getBytes(Req.UTF8));
                } else {
                    send(ex, 200, "application/zip", zip);
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(Req.UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(Req.UTF8));
        }
    }

    synchronized String list() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Style s : styles.values()) {
            data.add(Community.map("name", s.name, "zimu", zipUrl(s.name), "timeunix", s.timeunix, "type", s.type));
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", 200);
        m.put("data", data);
        m.put("icon", Community.map("name", "icons", "zimu", webRoot + "subtitle/icon.zip"));
        return JSON.toJSONString(m);
    }

    synchronized byte[] zip(String name) {
        Style s = styles.get(name);
        if (s == null) {
            return null;
        }
        List<Object> frames = new ArrayList<Object>();
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        for (int i = 0; i < s.frames; i++) {
            String pic = "frame" + i + ".png";
            frames.add(Community.map("pic", pic, "time", i * 100));
            files.put(name + "/" + pic, Seed.png(64, 32, s.color + i * 0x101010));
        }
        Map<String, Object> config = new LinkedHashMap<String, Object>();
        config.put("name", s.name);
        config.put("type", s.type);
        config.put("text", s.text);
        config.put("color", String.format("#%06x", s.color & 0xffffff));
        config.put("center", new float[]{0.5f, s.type == 0 ? 0.8f : 0.5f});
        config.put("scale", 1);
        config.put("frameDuration", 100);
        config.put("frames", frames);
        files.put(name + "/config.json", JSON.toJSONString(config).getBytes(Req.UTF8));
        return pack(files);
    }

    synchronized byte[] icons() {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        for (Style s : styles.values()) {
            files.put("icons/" + s.name + ".png", Seed.png(48, 48, s.color));
        }
        return pack(files);
    }

    private static byte[] pack(Map<String, byte[]> files) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
            zip.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
