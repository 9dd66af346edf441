/*
 * Generic response envelope with a numeric result code, a message and a typed payload;
 * IPCCommand.DataExtractor takes out the payload and drops the rest.
 */
package com.galledor.crazy.panda.ipc.base;

public class IPCHttpResult<T> {
    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "IPCHttpResult{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
