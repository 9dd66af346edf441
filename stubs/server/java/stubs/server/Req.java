// Stand-in for the app's REST backend, which can't be had: one HTTP request as the handlers see it (query, form, JSON or multipart body, headers).
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class Req {
    static final Charset UTF8 = Charset.forName("UTF-8");
    public final String method;
    /** Path with the base prefix and slashes removed, e.g. "user/vcode". */
    public final String path;
    public final Map<String, String> params = new HashMap<String, String>();
    public final byte[] body;
    /** First multipart part that carried a file name (or was named file/filecontent), else null. */
    public byte[] fileBytes;
    public String fileName;
    final HttpExchange ex;
    final Accounts accounts;
    private Accounts.User user;
    private boolean userChecked;

    Req(HttpExchange ex, String path, Accounts accounts) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.accounts = accounts;
        parseQuery(ex.getRequestURI().getRawQuery());
        body = readAll(ex.getRequestBody());
        String type = header("Content-Type").toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, UTF8));
        } else if (type.startsWith("multipart/")) {
            int b = type.indexOf("boundary=");
            if (b >= 0) parseMultipart(ex.getRequestHeaders().getFirst("Content-Type").substring(b + 9).replace("\"", ""));
        }
    }

    public String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** The parameter, or "" when absent. */
    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The parameter; answers 11003 when it is absent or blank. */
    public String need(String name) {
        String v = p(name).trim();
        if (v.isEmpty()) throw new ApiError(ApiError.PARAM_REQUIRED, "missing parameter " + name);
        return v;
    }

    public int intParam(String name, int dflt) {
        String v = p(name).trim();
        if (v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.PARAM_FORMAT, "bad number " + name);
        }
    }

    public JSONObject json() {
        try {
            JSONObject o = JSON.parseObject(new String(body, UTF8));
            if (o == null) throw new ApiError(ApiError.PARAM_REQUIRED, "missing JSON body");
            return o;
        } catch (ApiError e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.PARAM_FORMAT, "bad JSON body");
        }
    }

    /** The signed-in user from commuid/commticket; 10001/10002/10003 when it fails. */
    public Accounts.User login() {
        return accounts.checkTicket(header("commuid"), header("commmid"), header("commtimestamp"), header("commticket"));
    }

    /** The signed-in user, or null for an anonymous or badly signed call. */
    public Accounts.User maybeLogin() {
        if (!userChecked) {
            userChecked = true;
            try {
                if (!header("commuid").isEmpty()) user = login();
            } catch (ApiError e) {
                user = null;
            }
        }
        return user;
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // skip CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            int contentEnd = Math.max(headEnd + 4, next - 2); // CRLF before the next boundary
            byte[] content = new byte[contentEnd - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null || "file".equals(name) || "filecontent".equals(name)) {
                if (fileBytes == null) {
                    fileBytes = content;
                    fileName = file;
                }
            } else if (name != null) {
                params.put(name, new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
