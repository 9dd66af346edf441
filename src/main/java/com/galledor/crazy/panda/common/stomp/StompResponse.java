/*
 * Generic envelope that fastjson fills from a STOMP payload. It holds an integer code, a msg text,
 * a typed data value and an extra holding XieyiInfo, and the setters let the parser fill the
 * private fields.
 */
package com.galledor.crazy.panda.common.stomp;

public class StompResponse<T> {
    /**
     * 错误码
     */
    private int code;
    /**
     * 错误信息提示
     */
    private String msg;
    /**
     * 返回数据结果
     */
    private T data;

    private XieyiInfo extra;

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // data is appended only when present; for example, code 0 with msg ok and no data prints
        // just "code=0 msg=ok".
        StringBuffer strB = new StringBuffer();
        strB.append("code=" + code + " msg=" + msg);
        if (data != null)
            strB.append(" data:" + data.toString());
        return strB.toString();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public XieyiInfo getExtra() {
        return extra;
    }

    public void setExtra(XieyiInfo extra) {
        this.extra = extra;
    }
}
