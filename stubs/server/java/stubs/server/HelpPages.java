// Stand-in for the app's web pages, which can't be had: the camera help pages under base_web_url (FAQ and shooting tips).
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The camera help articles the app's WebviewActivity opens: path -> {title, body}. */
final class HelpPages {
    private static final Map<String, String[]> PAGES = new LinkedHashMap<String, String[]>();

    static {
        PAGES.put("article/ipc_question", new String[]{"Camera questions",
                "<h2>The app does not find the camera</h2><p>Switch the camera on and open its Wi-Fi. In the phone's Wi-Fi settings join the "
                        + "network whose name starts with CrazyPanda_ (the password is on the camera's screen, 12345678 when new), then come back "
                        + "to the app: it connects by itself within a few seconds.</p>"
                        + "<h2>The preview stays black</h2><p>Only one phone can watch the preview at a time. Close the app on other phones and "
                        + "open the camera screen again.</p>"
                        + "<h2>Pages do not load while connected</h2><p>The camera's Wi-Fi has no internet. Leave it to read help pages, "
                        + "publish videos or upgrade the firmware package.</p>"});
        PAGES.put("article/ipc_tip", new String[]{"Shooting tips",
                "<ul><li>Loop video keeps recording over the oldest clips when the card is full.</li>"
                        + "<li>Timelapse: a 1 second interval turns an hour into two minutes of video.</li>"
                        + "<li>Burst takes 3, 5 or 10 pictures a second; pick it in the camera settings.</li>"
                        + "<li>Format the card in the camera settings after copying your files: it erases everything on it.</li></ul>"});
    }

    private HelpPages() {
    }

    /** {title, body html} of the page, or null when there is none. */
    static String[] page(String path) {
        return PAGES.get(path);
    }
}
