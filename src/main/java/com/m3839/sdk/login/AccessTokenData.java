/*
 * Holds a single access token string in a public mutable field.
 */
package com.m3839.sdk.login;

public class AccessTokenData {
    public String accessToken;
}
