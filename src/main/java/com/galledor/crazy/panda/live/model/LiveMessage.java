/*
 * Wraps one message as a type string, a channel string and a content object whose four slots can
 * hold a comment, a counter set, stream info or a health record. Nothing here ties the type string
 * to the slot that is filled. Unset slots stay null, so readers have to check the slot they
 * expect.
 */
package com.galledor.crazy.panda.live.model;

public class LiveMessage {

    private String type;
    private LiveMessageContent content;
    private String channel;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public LiveMessageContent getContent() {
        return content;
    }

    public void setContent(LiveMessageContent content) {
        this.content = content;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Static nested, so it can be built without an outer LiveMessage.
     */
    public static class LiveMessageContent {

        private LiveComment comment;
        private LiveCounter counter;
        private LiveInfo live;
        private LiveHealth health;

        public LiveHealth getHealth() {
            return health;
        }

        public void setHealth(LiveHealth health) {
            this.health = health;
        }

        public LiveComment getComment() {
            return comment;
        }

        public void setComment(LiveComment comment) {
            this.comment = comment;
        }

        public LiveCounter getCounter() {
            return counter;
        }

        public void setCounter(LiveCounter counter) {
            this.counter = counter;
        }

        public LiveInfo getLive() {
            return live;
        }

        public void setLive(LiveInfo live) {
            this.live = live;
        }
    }
}
