// Stand-in for the Wi-Fi camera, which is a device and can't be had: reads the file part of a multipart/form-data upload (the firmware package).
package stubs.camera;

import java.nio.charset.Charset;
import java.util.Arrays;

final class Multipart {
    final String fileName;
    final byte[] data;

    private Multipart(String fileName, byte[] data) {
        this.fileName = fileName;
        this.data = data;
    }

    /** The first part that carries a filename, or null when the body is not multipart or has none. */
    static Multipart firstFile(String contentType, byte[] body) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return null;
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        Charset latin = Charset.forName("ISO-8859-1");
        String s = new String(body, latin);
        String delimiter = "--" + boundary;
        int pos = s.indexOf(delimiter);
        while (pos >= 0) {
            int headStart = pos + delimiter.length();
            if (s.startsWith("--", headStart)) return null;
            int headEnd = s.indexOf("\r\n\r\n", headStart);
            if (headEnd < 0) return null;
            int next = s.indexOf("\r\n" + delimiter, headEnd + 4);
            if (next < 0) return null;
            String head = s.substring(headStart, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, head.indexOf('"', fn + 10));
                return new Multipart(name, Arrays.copyOfRange(body, headEnd + 4, next));
            }
            pos = next + 2;
        }
        return null;
    }
}
