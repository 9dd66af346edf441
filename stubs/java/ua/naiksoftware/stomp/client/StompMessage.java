// Stand-in for StompProtocolAndroid 1.1.x (ua.naiksoftware.stomp, RxJava 1), which is not served: part of a small working STOMP-over-WebSocket client, with only the members the app calls.
package ua.naiksoftware.stomp.client;

import java.util.Map;

/**
 * One STOMP frame: command, headers and body (the payload).
 */
public class StompMessage {

    private final String command;
    private final Map<String, String> headers;
    private final String payload;

    /**
     * Package-private here, unlike the library, whose constructor is public.
     */
    StompMessage(String command, Map<String, String> headers, String payload) {
        this.command = command;
        this.headers = headers;
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    String getCommand() {
        return command;
    }

    String findHeader(String name) {
        return headers.get(name);
    }
}
