/*
 * Generic response envelope holding an integer status code, a typed payload, a message and an
 * XieyiInfo extra, each with a plain getter and setter, plus a toString used for readable output.
 */
package com.galledor.crazy.panda.common.http.response;

public class ApiResponse<T> {
    private int code;
    private T data;
    private String msg;
    private XieyiInfo extra;

    public ApiResponse() {}

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public XieyiInfo getExtra() {
        return this.extra;
    }

    public void setExtra(XieyiInfo extra) {
        this.extra = extra;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("code=" + this.code + " msg=" + this.msg);
        // A null payload is left out of the text, and the extra is never printed.
        if(data != null) {
            sb.append(" data:" + data.toString());
        }
        return sb.toString();
    }
}
