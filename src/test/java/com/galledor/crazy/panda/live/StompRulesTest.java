package com.galledor.crazy.panda.live;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;
import stubs.server.Lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The STOMP server's framing and its routing of live messages. */
@RunWith(RobolectricTestRunner.class)
public class StompRulesTest {
    private BackendServer backend;
    private Lives lives;

    @Before
    public void startServer() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
    }

    @Test
    public void framingFaultsAnswerErrorAndClose() throws Exception {
        RawStomp notConnected = RawStomp.open();
        notConnected.send("SUBSCRIBE\nid:0\ndestination:/message/topic/live/x\n\n\u0000");
        assertTrue(notConnected.next().startsWith("ERROR\nmessage:not connected"));

        RawStomp noId = RawStomp.connected();
        noId.send("SUBSCRIBE\ndestination:/message/topic/live/x\nreceipt:r1\n\n\u0000");
        String error = noId.next();
        assertTrue(error, error.startsWith("ERROR\nmessage:missing id\nreceipt-id:r1"));
        Thread.sleep(300);
        assertTrue(noId.closed);

        RawStomp unknownLive = RawStomp.connected();
        unknownLive.subscribe("0", "no-such-live");
        assertTrue(unknownLive.next().startsWith("ERROR\nmessage:no such live"));

        RawStomp toTopic = RawStomp.connected();
        toTopic.send("SEND\ndestination:/message/topic/live/x\n\nfake\u0000");
        assertTrue(toTopic.next().startsWith("ERROR\nmessage:clients cannot send to a topic"));

        assertFalse(new RawStomp("ws://127.0.0.1:8766/other").connectBlocking());
    }

    @Test
    public void messagesGoToTheLiveTopicsSubscribersOnly() throws Exception {
        String anchorA = backend.uidOf(lives.addUser("Dana")), anchorB = backend.uidOf(lives.addUser("Eli"));
        String a = lives.startLive(anchorA, "A"), b = lives.startLive(anchorB, "B");
        RawStomp onA = RawStomp.connected(), onB = RawStomp.connected();
        onA.send("SUBSCRIBE\nid:sub-7\ndestination:/message/topic/live/" + a + "\nreceipt:r\n\n\u0000");
        String counter = onA.next();
        assertTrue(counter, counter.startsWith("MESSAGE\ndestination:/message/topic/live/" + a + "\n"));
        assertTrue(counter, counter.contains("\nsubscription:sub-7\n"));
        assertEquals(1, data(counter.substring(counter.indexOf("\n\n") + 2)).getJSONObject("content").getJSONObject("counter").getIntValue("watch"));
        assertTrue(onA.next().startsWith("RECEIPT\nreceipt-id:r"));
        onB.subscribe("0", b);
        onB.nextBody(); // B's own counter

        lives.postComment(anchorB, a, "hello A");
        JSONObject comment = data(onA.nextBody());
        assertEquals("comment", comment.getString("type"));
        assertEquals("hello A", comment.getJSONObject("content").getJSONObject("comment").getString("text"));
        assertEquals("Eli", comment.getJSONObject("content").getJSONObject("comment").getString("name"));
        assertEquals(1, data(onA.nextBody()).getJSONObject("content").getJSONObject("counter").getIntValue("comment"));
        assertNull(onB.frames.poll()); // nothing of A reaches B

        // the queue answers the asking session only; a heartbeat on an ended live answers its end
        onB.send("SEND\ndestination:/message/queue/live\n\n" + b + "\u0000");
        assertEquals("counter", data(onB.nextBody()).getString("type"));
        lives.endLive(anchorB, b);
        JSONObject health = data(onB.nextBody());
        assertEquals("health", health.getString("type"));
        assertEquals(1, health.getJSONObject("content").getJSONObject("health").getIntValue("code"));
        onB.send("SEND\ndestination:/message/queue/live/heartbeat\ncontent-type:text/plain\n\n" + b + "\u0000");
        assertEquals(1, data(onB.nextBody()).getJSONObject("content").getJSONObject("health").getIntValue("code"));
        onB.send("SEND\ndestination:/message/queue/live/heartbeat\n\n" + a + "\u0000");
        assertNull(onB.frames.poll(300, java.util.concurrent.TimeUnit.MILLISECONDS)); // A lives on: no answer
        assertNull(onA.frames.poll());

        // leaving lowers A's watch count
        RawStomp second = RawStomp.connected();
        second.subscribe("0", a);
        assertEquals(2, data(onA.nextBody()).getJSONObject("content").getJSONObject("counter").getIntValue("watch"));
        second.send("DISCONNECT\nreceipt:bye\n\n\u0000");
        assertEquals(1, data(onA.nextBody()).getJSONObject("content").getJSONObject("counter").getIntValue("watch"));
        assertFalse(onA.closed);
    }

    private static JSONObject data(String body) {
        JSONObject o = JSON.parseObject(body);
        assertEquals(0, o.getIntValue("code"));
        return o.getJSONObject("data");
    }
}
