/*
 * Holds one pushed message as a topic string and its content string.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * 推送响应
 */
public class PushMessage {

    /**
     * 话题
     */
    private String topic;

    /**
     * 话题内容
     */
    private String content;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The output starts with IPCPushServiceBean rather than PushMessage, so search logs for
        // that label.
        return "IPCPushServiceBean{" +
                "topic='" + topic + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
