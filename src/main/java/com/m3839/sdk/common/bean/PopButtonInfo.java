/*
 * Label and action of a pop button; the label may change, but func is fixed at construction.
 */
package com.m3839.sdk.common.bean;

public class PopButtonInfo {
    public String name;
    private final String func;

    public PopButtonInfo(String name, String func) {
        this.name = name;
        this.func = func;
    }

    public String getFunc() {
        return func;
    }
}
