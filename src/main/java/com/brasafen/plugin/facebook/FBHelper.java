/*
 * Connects the game's script layer to the Facebook SDK for login, account binding, app event
 * logging and opening a page. init() logs the app's signing key hashes, creates the event logger
 * and registers one login callback, whose outcome is routed by STATUE to bind_account_callfunc in
 * bind mode or to login_callfunc in login mode. login() and showAccountBindingEx() set that mode
 * and the callback id before starting the SDK login flow. The hosting activity must forward its
 * results through onActivityResult for the callback to fire. trackEvent() translates game events
 * into Facebook event names and parameter bundles.
 */
package com.brasafen.plugin.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.maifagame.game.ApiResult;
import org.maifagame.game.TrackEventName;
import org.maifagame.game.Utils;

public class FBHelper {
    public static String TAG = "FBHelper";
    /**
     * These are the mode flags for the shared login callback. STATUE starts at -1, which matches
     * neither mode, so results arriving before login() or showAccountBindingEx() has set a mode
     * are not delivered.
     */
    public static int STATUE_LOGIN = 0;
    public static int STATUE_BIND = 1;
    public static int STATUE = -1;
    /**
     * These are callback ids recorded by the public entry points. The login callback reads them to
     * decide where each result goes.
     */
    public static int bind_account_callfunc;
    public static int login_callfunc;
    public static int logout_callfunc;
    public static int deep_link_callfunc;

    public static Activity mActivity;
    public static Context mContext;

    /**
     * The callback manager is created in init(). onActivityResult() dereferences it, so init()
     * must run first.
     */
    static CallbackManager callbackManager;

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        try {
            // Reads the package signatures and logs the SHA digest of each one in Base64. If the
            // lookup or the digest fails, the exception is swallowed and init continues.
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // trackEvent() dereferences sLogger, so the logger must be created here before any event
        // is tracked.
        sLogger = AppEventsLogger.newLogger(mActivity);

        callbackManager = CallbackManager.Factory.create();
        // On success the token is passed to _login, which applies the same mode routing that
        // onCancel and onError use below.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                showToast("Login success");
                FBHelper._login(loginResult.getAccessToken().getToken());

            }

            @Override
            public void onCancel() {
                showToast("Login cancel");
                // Cancel and error both report to whichever flow started the login, using the
                // ApiResult cancel and failure strings.
                if (STATUE == STATUE_BIND) {
                    Utils.callLuaFunctionWithString(bind_account_callfunc, ApiResult.json_cancel);
                } else if (STATUE == STATUE_LOGIN) {
                    Utils.callLuaFunctionWithString(login_callfunc, ApiResult.json_cancel);
                }
            }

            @Override
            public void onError(FacebookException exception) {
                showToast("Login failure");
                if (STATUE == STATUE_BIND) {
                    Utils.callLuaFunctionWithString(bind_account_callfunc, ApiResult.failure(exception.toString()));
                } else if (STATUE == STATUE_LOGIN) {
                    Utils.callLuaFunctionWithString(login_callfunc, ApiResult.failure(exception.toString()));
                }
            }
        });
    }

    public static void setDeepLinkCallfunc(int callfunc) {
        // Records the id and then immediately replays any data already held in sDeepLinkData.
        deep_link_callfunc = callfunc;
        emitDeepLinkData();
    }

    public static String sDeepLinkData = null;

    private static void emitDeepLinkData() {
        // Nothing is sent when no data is stored or when no id is registered (the id is 0).
        if (sDeepLinkData == null) { return; }
        if (deep_link_callfunc != 0) {
            Utils.callLuaFunctionWithString(deep_link_callfunc, sDeepLinkData);
        }
    }

    /*----------------------- login and bind account --------------------------*/
    public static void _login(String token) {
        try {
            // Builds {result, input_token, access_token} with the same token in both token fields,
            // then sends it to the bind or login callback according to the current mode.
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("result", ApiResult.successed);
            jsonobj.put("input_token", token);
            jsonobj.put("access_token", token);

            if (STATUE == STATUE_BIND) {
                Utils.callLuaFunctionWithString(bind_account_callfunc, jsonobj.toString());
            } else if (STATUE == STATUE_LOGIN) {
                Utils.callLuaFunctionWithString(login_callfunc, jsonobj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    public static void login(int login_callfunc, int logout_callfunc) {
        // This overload passes an empty string, which skips JSON parsing and requests only the
        // fixed default permission.
        login("", login_callfunc, logout_callfunc);
    }

    public static void login(String json, int login_callfunc, int logout_callfunc) {
        FBHelper.login_callfunc = login_callfunc;
        FBHelper.logout_callfunc = logout_callfunc;
        STATUE = STATUE_LOGIN;
        // An empty string is not valid JSON, so this case bypasses parsing.
        if (json.isEmpty()) {
            _loginWithPermission("");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            String permission = "";
            // The optional permission field is a comma-separated list, for example
            // "email,user_friends".
            if (jsonObj.has("permission")) {
                permission = jsonObj.getString("permission");
            }
            _loginWithPermission(permission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void _loginWithPermission(String permission) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that is still held and non-empty is reused without showing the login UI.
        // Otherwise the SDK login dialog is started with the requested permissions.
        boolean isLoggedIn = accessToken != null && !accessToken.getToken().isEmpty();
        if (isLoggedIn) {
            /* 重新用这个token登录 */
            _login(accessToken.getToken());
        } else {
            List<String> permissions = new ArrayList<String>();
            // For example, "email,user_friends" becomes [email, user_friends, public_profile] once
            // the fixed entry below is added.
            String[] permi = permission.split(",");
            for (int i = 0; i < permi.length; i++) {
                permissions.add(permi[i]);
            }
            /* 每次登录，都要求获得public_profile */
            permissions.add("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
        }
    }

    public static void showAccountBindingEx(String json, int bind_account_callfunc)  {
        // Logging out first clears the current token, so _loginWithPermission cannot shortcut with
        // a cached token and the binding always goes through the login flow.
        LoginManager.getInstance().logOut();
        FBHelper.bind_account_callfunc = bind_account_callfunc;
        STATUE = STATUE_BIND;
        try {
            // Unlike login(), this method parses json without checking for an empty string, so
            // json must be valid JSON. On a parse failure the stack trace is printed, no login
            // starts and the bind callback is never called.
            JSONObject jsonObj = new JSONObject(json);
            String permission = "";
            if (jsonObj.has("permission")) {
                permission = jsonObj.getString("permission");
            }
            _loginWithPermission(permission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*-------------------- fb sdk -------------------*/
    static AppEventsLogger sLogger;

    /**
     * Unrecognized names and the login event send nothing. Any missing field throws a
     * JSONException, which is printed and drops the event.
     */
    public static void trackEvent(String name, String json_data) {
        Log.e(TAG, "trackEvent:" + json_data);
        try {
            JSONObject jsonObj = new JSONObject(json_data);
            if (name.equals(TrackEventName.EVENTNAME_REGISTER)) {
                Bundle params = new Bundle();
                String channel_type = jsonObj.getString("account_type");
                params.putString("fb_registration_method", channel_type);
                sLogger.logEvent("fb_mobile_complete_registration", params);
            } else if (name.equals(TrackEventName.EVENTNAME_LOGIN)) {
                // login is not reported to Facebook
            } else if (name.equals(TrackEventName.EVENTNAME_PURCHASE)) {
                String currencyStr;
                double amount;
                // When present, tracking_currency and tracking_price replace currency and price.
                // For example, {price: 0.99, currency: "USD", tracking_price: 5,
                // tracking_currency: "BRL"} logs a purchase of 5 BRL. The currency string must be
                // an ISO 4217 code for Currency.getInstance to accept it.
                if (jsonObj.has("tracking_currency")) {
                    currencyStr = jsonObj.getString("tracking_currency");
                    amount = jsonObj.getDouble("tracking_price");
                } else {
                    currencyStr = jsonObj.getString("currency");
                    amount = jsonObj.getDouble("price");
                }
                sLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currencyStr));
            } else if (name.equals(TrackEventName.EVENTNAME_FINISHTUTORIAL)) {
                Bundle params = new Bundle();
                params.putString("fb_content_id", jsonObj.getString("id"));
                params.putInt("fb_success", 1);
                sLogger.logEvent("fb_mobile_tutorial_completion", params);
            } else if (name.equals("fb_unlocked_achievement")) {
                Bundle params = new Bundle();
                params.putString("fb_description", jsonObj.getString("description"));
                sLogger.logEvent("fb_mobile_achievement_unlocked", params);
            } else if (name.equals("fb_added_to_cart")) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", jsonObj.getString("content_type"));
                params.putString("fb_content_id", jsonObj.getString("content_id"));
                params.putString("fb_currency", jsonObj.getString("currency"));
                sLogger.logEvent("fb_mobile_add_to_cart", params);
            } else if (name.equals("fb_rated")) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", jsonObj.getString("content_type"));
                params.putString("fb_content_id", jsonObj.getString("content_id"));
                params.putString("fb_max_rating_value", jsonObj.getString("max_rating_value"));
                sLogger.logEvent("fb_mobile_rate", params);

            } else if (name.equals("fb_searched")) {
                Bundle params = new Bundle();
                // The boolean success flag is sent as the string "1" or "0".
                String successStr = jsonObj.getBoolean("success") ? "1" : "0";
                params.putString("fb_content_type", jsonObj.getString("content_type"));
                params.putString("fb_search_string", jsonObj.getString("search_string"));
                params.putString("fb_success", successStr);
                sLogger.logEvent("fb_mobile_search", params);

            } else if (name.equals("fb_mobile_initiated_checkout")) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", jsonObj.getString("content_type"));
                params.putString("fb_content_id", jsonObj.getString("content_id"));
                sLogger.logEvent("fb_mobile_initiated_checkout", params);

            } else if (name.equals("fb_mobile_spent_credits")) {
                Bundle params = new Bundle();
                params.putString("fb_content_type", jsonObj.getString("content_type"));
                params.putString("fb_content_id", jsonObj.getString("content_id"));
                sLogger.logEvent("fb_mobile_spent_credits", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showToast(String msg) {
        // Shows a short toast on mContext, which init() sets.
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void luaShowFacebookPage(String pageId) {
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId)));
        } catch (Exception e) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/"+pageId)));
        }
    }
}
