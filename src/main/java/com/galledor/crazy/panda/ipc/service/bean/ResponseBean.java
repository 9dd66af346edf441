/*
 * A generic reply envelope made of an int result, a string msg and a payload of type T; data stays
 * null until setData is called.
 */
package com.galledor.crazy.panda.ipc.service.bean;

/**
 * 服务结果
 */
public class ResponseBean<T> {

    private int result;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
