/*
 * Init response: BaseBean's code and message plus Data with the game's name and icon. InitModel
 * always sets a Data; its fields stay null when the answer had no data object.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.BaseBean;

public class InitBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public String name;
        public String icon;
    }
}
