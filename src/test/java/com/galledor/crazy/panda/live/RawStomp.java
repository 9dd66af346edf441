package com.galledor.crazy.panda.live;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A bare WebSocket that writes STOMP frames as given and hands back each frame the server sends. */
class RawStomp extends WebSocketClient {
    final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
    volatile boolean closed;

    RawStomp(String url) throws Exception {
        super(new URI(url));
    }

    /** An open websocket at the app's STOMP address. */
    static RawStomp open() throws Exception {
        RawStomp s = new RawStomp("ws://127.0.0.1:8766/message/websocket/websocket");
        if (!s.connectBlocking()) throw new AssertionError("no STOMP websocket");
        return s;
    }

    static RawStomp connected() throws Exception {
        RawStomp s = open();
        s.send("CONNECT\naccept-version:1.1\nheart-beat:0,0\n\n\u0000");
        String f = s.frames.poll(30, TimeUnit.SECONDS); // a loaded machine may take longer than next()'s 5 s to connect
        if (!f.startsWith("CONNECTED\n")) throw new AssertionError(f);
        return s;
    }

    /** The next frame (without its NUL), or null after 5 s. */
    String next() throws InterruptedException {
        return frames.poll(5, TimeUnit.SECONDS);
    }

    /** The next MESSAGE's body. */
    String nextBody() throws InterruptedException {
        String f = next();
        if (f == null || !f.startsWith("MESSAGE\n")) throw new AssertionError("expected a MESSAGE, got " + f);
        return f.substring(f.indexOf("\n\n") + 2);
    }

    void subscribe(String id, String liveid) {
        send("SUBSCRIBE\nid:" + id + "\ndestination:/message/topic/live/" + liveid + "\n\n\u0000");
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
    }

    @Override
    public void onMessage(String message) {
        for (String f : message.split("\u0000")) if (!f.trim().isEmpty()) frames.add(f);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        closed = true;
    }

    @Override
    public void onError(Exception ex) {
    }
}
