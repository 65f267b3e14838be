/*
 * Login outcome; the failure type is the server code, or -1 before init.
 */
package com.vellalia.sdk.abroad.login.callback;

import com.vellalia.sdk.abroad.login.bean.LeyoLoginResult;

public interface LeyoLoginCallback {
    void onLoginSuccess(LeyoLoginResult result);

    void onLoginFailed(int loginResultType, String msg);
}
