// Stand-in for the Facebook SDK's callback manager (sign-in service, not reachable here): it reads
// the login screen's answer that the activity hands on.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        // The SDK hands the answer back in its own result object; this stub reads the token and
        // error text from plain string extras.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginManager.EXTRA_TOKEN)) {
            AccessToken token = new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException(data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR)));
        }
        return true;
    }
}
