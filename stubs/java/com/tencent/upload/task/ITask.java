// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: a task's state names.
package com.tencent.upload.task;

public interface ITask {
    enum TaskState {
        WAITING, SENDING, SUCCEED, FAILED, CANCEL
    }
}
