// Stand-in for the editor's content server (theme and transition packages), which can't be had: its list pages and zips under base_web_url.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The editor's theme and transition pages (WebUtils.themelist / transitionlist):
 * <ul>
 * <li>GET web/xpk/theme/list?midstr=1,2: the themes; those whose id is in midstr (already downloaded) offer
 * android.useTheTheme(id, url), the others android.DownTheme(id, name, url).</li>
 * <li>GET web/xpk/transition/list?transitidstr=..: the same for transitions, android.useTheTranstion(key, path) /
 * android.DownTranstion(id, key, url, transitionId).</li>
 * <li>GET web/xpk/theme/file/&lt;id&gt;.zip, web/xpk/transition/file/&lt;id&gt;.zip: the packages (a theme: &lt;dir&gt;/&lt;dir&gt;.json,
 * its picture and icon.png; a transition: &lt;key&gt;.kxfx and icon.png), each download counted.</li>
 * </ul>
 * The pages define progress1(id, percent), downend(id) and downfailed(id), which the app calls back with javascript:.
 * Ships one theme and one transition; withdraw(kind, id) takes one off the server (its list row and its zip), restore
 * offers it again.
 */
public final class ContentThemes {

    /** One package offered: id, name (theme folder / transition key), zip bytes, downloads so far. */
    static final class Item {
        final String id;
        final String name;
        final String title;
        final byte[] zip;
        int downloads;

        Item(String id, String name, String title, byte[] zip) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.zip = zip;
        }
    }

    private static final Map<BackendServer, ContentThemes> ALL = new WeakHashMap<BackendServer, ContentThemes>();

    private final BackendServer server;
    private final Map<String, Item> themes = new LinkedHashMap<String, Item>();
    private final Map<String, Item> transitions = new LinkedHashMap<String, Item>();
    private final Map<String, Item> withdrawn = new LinkedHashMap<String, Item>();

    private ContentThemes(BackendServer server) {
        this.server = server;
    }

    /** Registers the pages on the server (its web root) with the shipped set. */
    static ContentThemes start(BackendServer s, HttpServer http) {
        ContentThemes c = new ContentThemes(s);
        try {
            c.themes.put("101", new Item("101", "breeze", "Breeze", themeZip("breeze", "Breeze")));
            c.transitions.put("201", new Item("201", "fade", "Fade", transitionZip("fade")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        http.createContext("/web/xpk/theme/", ex -> c.serve(ex, c.themes, true));
        http.createContext("/web/xpk/transition/", ex -> c.serve(ex, c.transitions, false));
        synchronized (ALL) {
            ALL.put(s, c);
        }
        return c;
    }

    /** The content pages of that server. */
    public static ContentThemes of(BackendServer s) {
        synchronized (ALL) {
            return ALL.get(s);
        }
    }

    /** Takes a package off the server: it leaves the list and its zip answers 404. kind: "theme" or "transition". */
    public void withdraw(String kind, String id) {
        synchronized (server.lock()) {
            Item i = ("theme".equals(kind) ? themes : transitions).remove(id);
            if (i != null) withdrawn.put(kind + "/" + id, i);
        }
    }

    /** Offers a withdrawn package again. */
    public void restore(String kind, String id) {
        synchronized (server.lock()) {
            Item i = withdrawn.remove(kind + "/" + id);
            if (i != null) ("theme".equals(kind) ? themes : transitions).put(id, i);
        }
    }

    /** How often the package was downloaded (0 when unknown). */
    public int downloads(String kind, String id) {
        synchronized (server.lock()) {
            Item i = ("theme".equals(kind) ? themes : transitions).get(id);
            return i == null ? 0 : i.downloads;
        }
    }

    private void serve(HttpExchange ex, Map<String, Item> items, boolean theme) throws IOException {
        String kind = theme ? "theme" : "transition";
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("/$", "");
        String rest = path.substring(path.indexOf("/xpk/" + kind) + ("/xpk/" + kind).length()).replaceAll("^/", "");
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (rest.equals("list")) {
            Set<String> have = new HashSet<String>(Arrays.asList(q.getOrDefault(theme ? "midstr" : "transitidstr", "").split(",")));
            String base = server.webUrl() + "xpk/" + kind + "/file/";
            StringBuilder rows = new StringBuilder();
            synchronized (server.lock()) {
                for (Item i : items.values()) {
                    String url = base + i.id + ".zip";
                    String call;
                    if (have.contains(i.id)) {
                        call = theme ? "android.useTheTheme('" + i.id + "','" + url + "')"
                                : "android.useTheTranstion('" + i.name + "','" + url + "')";
                    } else {
                        call = theme ? "android.DownTheme('" + i.id + "','" + i.name + "','" + url + "')"
                                : "android.DownTranstion('" + i.id + "','" + i.name + "','" + url + "','" + i.id + "')";
                    }
                    rows.append("<li id=\"i").append(i.id).append("\">").append(i.title).append(" <small>")
                            .append(i.downloads).append(" downloads</small> <button onclick=\"").append(call).append("\">")
                            .append(have.contains(i.id) ? "Use" : "Download").append("</button> <span class=\"p\"></span></li>");
                }
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + (theme ? "Themes" : "Transitions")
                    + "</title><script>"
                    + "function row(id){return document.getElementById('i'+id);}"
                    + "function progress1(id,p){var r=row(id);if(r)r.querySelector('.p').textContent=p+'%';}"
                    + "function downend(id){var r=row(id);if(r){r.querySelector('.p').textContent='';"
                    + "r.querySelector('button').textContent='Use';}}"
                    + "function downfailed(id){var r=row(id);if(r)r.querySelector('.p').textContent='failed';}"
                    + "</script></head><body><ul>" + rows + "</ul></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(Req.UTF8));
            return;
        }
        if (rest.startsWith("file/") && rest.endsWith(".zip")) {
            String id = rest.substring(5, rest.length() - 4);
            byte[] zip = null;
            synchronized (server.lock()) {
                Item i = items.get(id);
                if (i != null) {
                    i.downloads++;
                    zip = i.zip;
                }
            }
            if (zip != null) {
                send(ex, 200, "application/zip", zip);
                return;
            }
        }
        send(ex, 404, "text/plain", "no such package".getBytes(Req.UTF8));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return m;
    }

    /** A theme package: dir/dir.json naming the theme (title) with one picture effect over its first second (dir/frame0.png), and dir/icon.png. */
    static byte[] themeZip(String dir, String title) throws IOException {
        String json = "{\"theme\":\"" + title + "\",\"min_start\":0,\"total_duration\":0,"
                + "\"video\":[],\"title\":[],\"effect\":[{\"filter\":\"png\",\"path\":\"\",\"name\":\"frame\",\"images\":1,"
                + "\"begintime\":0,\"duration\":1000}],\"music\":[]}";
        return zip(new String[]{dir + "/" + dir + ".json", dir + "/frame0.png", dir + "/icon.png"},
                new byte[][]{json.getBytes(Req.UTF8), png(0xffffff), png(0x3080c0)});
    }

    /** A transition package: key.kxfx (a one-frame animated PNG, drawn over the junction) and icon.png. */
    static byte[] transitionZip(String key) throws IOException {
        return zip(new String[]{key + ".kxfx", "icon.png"}, new byte[][]{png(0x000000), png(0xc08030)});
    }

    private static byte[] zip(String[] names, byte[][] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream z = new ZipOutputStream(bos);
        for (int i = 0; i < names.length; i++) {
            z.putNextEntry(new ZipEntry(names[i]));
            z.write(data[i]);
            z.closeEntry();
        }
        z.close();
        return bos.toByteArray();
    }

    /** A 16x16 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            raw.write(0);
            for (int x = 0; x < 16; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(idat);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        o.writeInt(data.length);
        byte[] t = type.getBytes(Req.UTF8);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
