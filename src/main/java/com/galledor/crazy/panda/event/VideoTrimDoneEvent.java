/*
 * Holds one path string set at construction; with no setter, it cannot change afterwards.
 */
package com.galledor.crazy.panda.event;

/**
 * 视频裁剪完成的消息事件
 */
public class VideoTrimDoneEvent {

    //裁剪之后地保存路径
    String videoPath;

    public VideoTrimDoneEvent(String targetPath){
        this.videoPath=targetPath;
    }

    public String getVideoPath() {
        return videoPath;
    }


}
