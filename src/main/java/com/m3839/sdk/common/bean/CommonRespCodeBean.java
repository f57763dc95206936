/*
 * Each factory returns a new bean with a fixed local code and message, so callers compare codes
 * rather than instances.
 */
package com.m3839.sdk.common.bean;

/**
 * 描述：SDK 本地错误码
 */
public class CommonRespCodeBean extends BaseBean {

    public CommonRespCodeBean(int code, String msg) {
        setCode(code);
        setMsg(msg);
    }

    public static CommonRespCodeBean errorLoginCancel() {
        return new CommonRespCodeBean(2001, "用户取消登录");
    }

    public static CommonRespCodeBean errorLoginDataException() {
        return new CommonRespCodeBean(2004, "用户数据异常");
    }

    public static CommonRespCodeBean errorCloseAntiDialog() {
        return new CommonRespCodeBean(2005, "用户关闭实名认证");
    }
}
