/*
 * Two ways in for a login outcome: an activity result, or a web login's response text together
 * with its code and message.
 */
package com.m3839.sdk.login;

import android.content.Intent;

public interface ILoginPresenter {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void handleWebLoginResult(String resp, int code, String msg);
}
