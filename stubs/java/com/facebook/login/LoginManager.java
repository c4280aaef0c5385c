// Stand-in for the Facebook Login SDK (a sign-in service, not rebuilt here): login starts the
// Facebook app's login activity, whose result (extras "access_token", "app_id", "user_id" or
// "error") reaches the registered callback through CallbackManager.onActivityResult.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB10;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() { return instance; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            if (extras.containsKey("error")) {
                callback.onError(new FacebookException(extras.getString("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new LoginResult(new AccessToken(extras.getString("access_token"),
                        extras.getString("app_id"), extras.getString("user_id"))));
            } else {
                callback.onCancel();
            }
        });
    }

    /** No session is kept between logins here, so there is nothing to clear. */
    public void logOut() {}

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Always aims at the Facebook app, while the real manager falls back to a web login when
        // the app is missing.
        Intent intent = new Intent().setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
