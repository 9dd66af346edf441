// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: the answer to a finished upload.
package com.tencent.upload.task.data;

public class FileInfo {
    /**
     * The id the cloud stores the file under.
     */
    public String fileId;
}
