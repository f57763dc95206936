/*
 * Singleton that builds the real-name page URL from the SDK host, read at each call so that a host
 * change applies.
 */
package com.m3839.sdk.common.helper;

import com.m3839.sdk.common.GlobalManager;

public class URLHelper {
    private static final URLHelper HELPER = new URLHelper();

    public static URLHelper getHelper() {
        return HELPER;
    }

    /**
     * 实名认证 H5 页面
     */
    public String realNameH5() {
        return GlobalManager.getInstance().getApiConfig().apiSDK3839Host().currentHost + "realname/h5";
    }
}
