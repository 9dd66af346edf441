// Stand-in for StompProtocolAndroid 1.1.x (ua.naiksoftware.stomp, RxJava 1), which is not served: part of a small working STOMP-over-WebSocket client, with only the members the app calls.
package ua.naiksoftware.stomp;

import org.java_websocket.WebSocket;

import ua.naiksoftware.stomp.client.StompClient;

/**
 * Factory for StompClient. Only the Java-WebSocket transport (org.java_websocket.WebSocket) is
 * provided.
 */
public class Stomp {

    public static StompClient over(Class clazz, String uri) {
        if (clazz != WebSocket.class) {
            throw new IllegalArgumentException("Only org.java_websocket.WebSocket is supported, not " + clazz);
        }
        return new StompClient(uri);
    }
}
