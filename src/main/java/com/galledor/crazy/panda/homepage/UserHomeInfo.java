/*
 * Plain data holder that the server's homepage response is parsed into. Each field has a getter
 * and setter that store and return the value with no checks, and the video count sits in a nested
 * counter object.
 */
package com.galledor.crazy.panda.homepage;

/**
 * 用户主页信息 服务端数据解析对应的类
 */
public class UserHomeInfo {

    private String uid;

    private String sex;

    private String description;

    private String name;

    private String avatar;

    /**
     * Stays null until set, so a caller reading getCounter().getVideo() has to allow for a null
     * counter.
     */
    private UserCounter counter;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public UserCounter getCounter() {
        return counter;
    }

    public void setCounter(UserCounter counter) {
        this.counter = counter;
    }

    public static class UserCounter {
        /**
         * Being a primitive int, it reads 0 when never set.
         */
        private int video;

        public int getVideo() {
            return video;
        }

        public void setVideo(int video) {
            this.video = video;
        }
    }
}
