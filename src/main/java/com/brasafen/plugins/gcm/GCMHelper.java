/*
 * Keeps an isActive flag that is true after init or onResume and false after onPause, and stores
 * the activity and context. pushSetAccount ignores the account argument and at once calls the
 * given Lua function with a JSON object whose result is ApiResult.successed and whose token is an
 * empty string.
 */
package com.brasafen.plugins.gcm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.maifagame.game.ApiResult;

public class GCMHelper {
    /**
     * public so other code can read whether the activity counts as in the foreground; it is
     * written only by init, onResume and onPause.
     */
    public static boolean isActive = false;
    public static Activity mActivity = null;
    public static Context  mContext  = null;

    private static final String TAG = "GCMHelper";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static void init(Activity activity, Context context){
        mActivity = activity;
        mContext = context;
        GCMHelper.isActive = true;
    }

    public static void onResume(){
        GCMHelper.isActive = true;
    }

    public static void onPause(){
        GCMHelper.isActive = false;
    }

    public static void pushSetAccount(String account, int callfunc){
        Log.d(TAG, "pushSetAccount");
        try {
            JSONObject joResult = new JSONObject();
            joResult.put("result", ApiResult.successed);
            joResult.put("token", "");

            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callfunc, joResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static boolean checkPlayServices() {
        return false;
    }
}
