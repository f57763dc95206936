/*
 * Immutable name and URL pair, filled from a pop's detailLink object, whose fields default to
 * empty strings.
 */
package com.m3839.sdk.common.bean;

public class PopLinkInfo {
    private final String name;
    private final String url;

    public PopLinkInfo(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
