/*
 * Plain holder for a code and a message; CommonRespCodeBean fills it through the setters.
 */
package com.m3839.sdk.common.bean;

public class BaseBean {
    private int code;
    private String msg;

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
}
