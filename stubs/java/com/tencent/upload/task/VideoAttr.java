// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: the attributes sent with a video.
package com.tencent.upload.task;

public class VideoAttr {
    public boolean isCheck;
    public String title;
}
