// Stand-in for StompProtocolAndroid 1.1.x (ua.naiksoftware.stomp, RxJava 1), which is not served: a small working STOMP 1.1 client speaking real frames over Java-WebSocket, with only the members the app calls.
package ua.naiksoftware.stomp.client;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.Subscriptions;

import ua.naiksoftware.stomp.LifecycleEvent;

/**
 * STOMP over one WebSocket. connect() opens the socket (lifecycle OPENED) and sends CONNECT;
 * frames sent or subscriptions made before the server's CONNECTED wait for it. topic() subscribes
 * on first subscription and unsubscribes when the Rx subscription ends.
 */
public class StompClient {

    private final String uri;

    private final SerializedSubject<LifecycleEvent, LifecycleEvent> lifecycle =
            new SerializedSubject<>(PublishSubject.<LifecycleEvent>create());

    private final SerializedSubject<StompMessage, StompMessage> messages =
            new SerializedSubject<>(PublishSubject.<StompMessage>create());

    private final AtomicInteger nextSubscriptionId = new AtomicInteger();

    /**
     * Frames waiting for CONNECTED, with the subscriber each send completes.
     */
    private final List<PendingFrame> pending = new ArrayList<>();

    private WebSocketClient webSocket;

    private volatile boolean connected;

    public StompClient(String uri) {
        this.uri = uri;
    }

    public void connect() {
        if (webSocket != null) {
            return;
        }
        webSocket = new WebSocketClient(URI.create(uri)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("accept-version", "1.1,1.0");
                headers.put("heart-beat", "0,0");
                send(compile("CONNECT", headers, null));
            }

            @Override
            public void onMessage(String text) {
                handleText(text);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                connected = false;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }

            @Override
            public void onError(Exception ex) {
                connected = false;
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, ex));
            }
        };
        webSocket.connect();
    }

    public Observable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    /**
     * Messages arriving for destinationPath while the returned Observable is subscribed.
     */
    public Observable<StompMessage> topic(final String destinationPath) {
        return Observable.create(new Observable.OnSubscribe<StompMessage>() {
            @Override
            public void call(final Subscriber<? super StompMessage> subscriber) {
                final String id = String.valueOf(nextSubscriptionId.getAndIncrement());
                messages.filter(new Func1<StompMessage, Boolean>() {
                    @Override
                    public Boolean call(StompMessage message) {
                        return id.equals(message.findHeader("subscription"));
                    }
                }).subscribe(subscriber);
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("id", id);
                headers.put("destination", destinationPath);
                sendFrame(compile("SUBSCRIBE", headers, null), null);
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        if (connected) {
                            Map<String, String> unsubscribe = new LinkedHashMap<>();
                            unsubscribe.put("id", id);
                            sendFrame(compile("UNSUBSCRIBE", unsubscribe, null), null);
                        }
                    }
                }));
            }
        });
    }

    /**
     * SENDs data to destination; completes once the frame is written (after CONNECTED).
     */
    public Observable<Void> send(final String destination, final String data) {
        return Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("destination", destination);
                headers.put("content-type", "text/plain;charset=UTF-8");
                sendFrame(compile("SEND", headers, data), subscriber);
            }
        });
    }

    public void disconnect() {
        synchronized (pending) {
            pending.clear();
        }
        if (webSocket == null) {
            return;
        }
        if (connected) {
            try {
                webSocket.send(compile("DISCONNECT", new LinkedHashMap<String, String>(), null));
            } catch (Exception e) {
                // The socket is going away anyway.
            }
        }
        connected = false;
        webSocket.close();
    }

    private void sendFrame(String frame, Subscriber<? super Void> subscriber) {
        synchronized (pending) {
            if (!connected) {
                pending.add(new PendingFrame(frame, subscriber));
                return;
            }
        }
        write(frame, subscriber);
    }

    private void write(String frame, Subscriber<? super Void> subscriber) {
        try {
            webSocket.send(frame);
        } catch (Exception e) {
            if (subscriber != null) {
                subscriber.onError(e);
            }
            return;
        }
        if (subscriber != null) {
            subscriber.onCompleted();
        }
    }

    private void handleText(String text) {
        // One WebSocket message may carry several frames, and bare EOLs are heart-beats.
        for (String chunk : text.split("\u0000")) {
            StompMessage message = parse(chunk);
            if (message == null) {
                continue;
            }
            if ("CONNECTED".equals(message.getCommand())) {
                List<PendingFrame> waiting;
                synchronized (pending) {
                    connected = true;
                    waiting = new ArrayList<>(pending);
                    pending.clear();
                }
                for (PendingFrame frame : waiting) {
                    write(frame.frame, frame.subscriber);
                }
            } else if ("MESSAGE".equals(message.getCommand())) {
                messages.onNext(message);
            } else if ("ERROR".equals(message.getCommand())) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                        new Exception("STOMP ERROR: " + message.findHeader("message") + " " + message.getPayload())));
            }
        }
    }

    static StompMessage parse(String chunk) {
        int start = 0;
        while (start < chunk.length() && (chunk.charAt(start) == '\n' || chunk.charAt(start) == '\r')) {
            start++;
        }
        if (start >= chunk.length()) {
            return null;
        }
        String frame = chunk.substring(start).replace("\r\n", "\n");
        int headerEnd = frame.indexOf("\n\n");
        String head = headerEnd < 0 ? frame : frame.substring(0, headerEnd);
        String body = headerEnd < 0 ? "" : frame.substring(headerEnd + 2);
        String[] lines = head.split("\n");
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                String name = unescape(lines[i].substring(0, colon));
                // The first occurrence of a repeated header wins (STOMP 1.1).
                if (!headers.containsKey(name)) {
                    headers.put(name, unescape(lines[i].substring(colon + 1)));
                }
            }
        }
        return new StompMessage(lines[0].trim(), headers, body);
    }

    static String compile(String command, Map<String, String> headers, String body) {
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            sb.append(escape(header.getKey())).append(':').append(escape(header.getValue())).append('\n');
        }
        sb.append('\n');
        if (body != null) {
            sb.append(body);
        }
        return sb.append('\u0000').toString();
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'c' ? ':' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static final class PendingFrame {
        final String frame;
        final Subscriber<? super Void> subscriber;

        PendingFrame(String frame, Subscriber<? super Void> subscriber) {
            this.frame = frame;
            this.subscriber = subscriber;
        }
    }
}
