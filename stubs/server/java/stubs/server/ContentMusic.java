// Stand-in for the editor's content server, which can't be had: the music pages (singer list, a singer's tracks) and the track downloads under base_web_url + xpk/music/.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The music pages the editor's "more music" screen shows in its web views and the tracks they
 * download. Pages are plain HTML calling the app's "android" bridge: the singer list calls
 * PersonalMusic(singer page URL); a singer's page lists its tracks, offering
 * DowningMusic(track URL, id, size, artist, name) for tracks not yet downloaded and
 * SelectedMusic(id, name) for those the app lists in "midstr"; the app calls back
 * progress(id, value), downend(id), downfailed(id), recover() and closemusic(). Tracks are short
 * silent MP3s generated here; each download is counted.
 */
public class ContentMusic {
    static final String PREFIX = "/web/xpk/music/";

    static class Track {
        final long id;
        final String name;
        final int seconds;
        int downloads;

        Track(long id, String name, int seconds) {
            this.id = id;
            this.name = name;
            this.seconds = seconds;
        }
    }

    static class Singer {
        final int id;
        final String name;
        final List<Track> tracks = new ArrayList<Track>();

        Singer(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<Integer, Singer> singers = new LinkedHashMap<Integer, Singer>();
    private final Map<Long, Track> tracks = new LinkedHashMap<Long, Track>();

    ContentMusic() {
        add(new Singer(1, "Quiet Room"), new Track(101, "Morning Hush", 3), new Track(102, "Still Water", 5));
        add(new Singer(2, "Blank Tape"), new Track(201, "Pause", 2));
    }

    private void add(Singer s, Track... list) {
        singers.put(s.id, s);
        for (Track t : list) {
            s.tracks.add(t);
            tracks.put(t.id, t);
        }
    }

    /** Serves the pages and files under web/xpk/music/ of the backend's HTTP server. */
    static ContentMusic register(HttpServer http) {
        final ContentMusic m = new ContentMusic();
        http.createContext(PREFIX, ex -> m.serve(ex));
        return m;
    }

    /** How often the track was downloaded. */
    public synchronized int downloads(long trackId) {
        Track t = tracks.get(trackId);
        return t == null ? 0 : t.downloads;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("singerlist")) {
                send(ex, 200, "text/html;charset=UTF-8", singerList(host).getBytes(Req.UTF8));
            } else if (path.equals("singer")) {
                String page = singerPage(host, q.get("id"), q.get("midstr"));
                if (page == null) {
                    send(ex, 404, "text/html;charset=UTF-8", "<html><body>No such singer</body></html>".getBytes(Req.UTF8));
                } else {
                    send(ex, 200, "text/html;charset=UTF-8", page.getBytes(Req.UTF8));
                }
            } else if (path.startsWith("file/") && path.endsWith(".mp3")) {
                byte[] data = download(path.substring(5, path.length() - 4));
                if (data == null) {
                    send(ex, 404, "text/plain", "no such track".getBytes(Req.UTF8));
                } else {
                    send(ex, 200, "audio/mpeg", data);
                }
            } else {
                send(ex, 404, "text/html;charset=UTF-8", "<html><body>Not found</body></html>".getBytes(Req.UTF8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ex.close();
        }
    }

    private synchronized String singerList(String host) {
        StringBuilder b = new StringBuilder();
        for (Singer s : singers.values()) {
            String url = host + PREFIX + "singer?os=android&id=" + s.id;
            b.append("<li><a href=\"#\" onclick=\"android.PersonalMusic('").append(url).append("');return false;\">")
                    .append(esc(s.name)).append("</a> (").append(s.tracks.size()).append(" tracks)</li>");
        }
        return html("Singers", "<ul>" + b + "</ul>");
    }

    private synchronized String singerPage(String host, String id, String midstr) {
        Singer s;
        try {
            s = singers.get(Integer.parseInt(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            s = null;
        }
        if (s == null) {
            return null;
        }
        Set<String> downloaded = new HashSet<String>();
        if (midstr != null && !midstr.trim().isEmpty()) {
            downloaded.addAll(Arrays.asList(midstr.trim().split("\\s*,\\s*")));
        }
        StringBuilder b = new StringBuilder();
        for (Track t : s.tracks) {
            b.append("<li id=\"t").append(t.id).append("\">").append(esc(t.name)).append(" <span class=\"state\"></span> ");
            if (downloaded.contains(String.valueOf(t.id))) {
                b.append("<button onclick=\"android.SelectedMusic('").append(t.id).append("','").append(jsEsc(t.name))
                        .append("')\">Use</button>");
            } else {
                b.append("<button onclick=\"android.DowningMusic('").append(host).append(PREFIX).append("file/").append(t.id)
                        .append(".mp3','").append(t.id).append("',").append(silentMp3(t.seconds).length).append(",'")
                        .append(jsEsc(s.name)).append("','").append(jsEsc(t.name)).append("')\">Download</button>");
            }
            b.append("</li>");
        }
        String script = "<script>"
                + "function state(id,text){var e=document.querySelector('#t'+id+' .state');if(e)e.textContent=text;}"
                + "function progress(id,value){state(id,value+'%');}"
                + "function downend(id){state(id,'downloaded');}"
                + "function downfailed(id){state(id,'failed');}"
                + "function recover(){}"
                + "function closemusic(){}"
                + "</script>";
        return html(s.name, "<ul>" + b + "</ul>" + script);
    }

    private synchronized byte[] download(String id) {
        Track t;
        try {
            t = tracks.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (t == null) {
            return null;
        }
        t.downloads++;
        return silentMp3(t.seconds);
    }

    /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono frames with empty side info: silence. */
    static byte[] silentMp3(int seconds) {
        int frames = (int) Math.ceil(seconds * 44100 / 1152.0);
        ByteArrayOutputStream out = new ByteArrayOutputStream(frames * 417);
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        for (int i = 0; i < frames; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String jsEsc(String s) {
        return esc(s.replace("\\", "\\\\").replace("'", "\\'"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) {
            return m;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                String k = java.net.URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                if (!m.containsKey(k)) {
                    m.put(k, v);
                }
            } catch (IOException | IllegalArgumentException e) {
                // a malformed pair is skipped
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
    }
}
