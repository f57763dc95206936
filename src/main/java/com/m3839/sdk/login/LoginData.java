/*
 * Access token and content text of a login answer, as public mutable fields.
 */
package com.m3839.sdk.login;

public class LoginData {
    public String accessToken;
    public String content;
}
