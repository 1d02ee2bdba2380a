/*
 * Bridges the game's script layer to the AppsFlyer SDK. start() begins tracking with the app key
 * and installs a listener that caches install conversion data as a JSON string.
 * getConversionData() records a callback id and delivers that cached string at once if it already
 * exists, so whichever of the two happens second triggers delivery. trackEvent() maps the game's
 * event names and JSON payloads onto AppsFlyer event names and value maps, using the Context that
 * init() stores.
 */
package com.brasafen.plugin.appflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.maifagame.game.ApiResult;
import org.maifagame.game.TrackEventName;
import org.maifagame.game.Utils;

public class AFHelper {

    private static String TAG = "AFHelper";
    /**
     * Holds the last conversion result as a string: the JSON-encoded attribution map on success,
     * or an ApiResult.failure string on error. It stays null until the listener first fires.
     */
    private static String mConversionData = null;
    /**
     * Holds the callback id registered by getConversionData. While it is 0, listener results are
     * only cached and not forwarded.
     */
    private static int conversion_data_callfunc;
    public static Activity mActivity;
    public static Context mContext;

    public static void start(Application application) {
        String af_dev_key = application.getString(R.string.af_app_key);
        Log.d(TAG, "[start] appkey:" + af_dev_key);
        AppsFlyerLib.getInstance().startTracking(application, af_dev_key);
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().registerConversionListener(application, new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Converts the String map to a JSON object string, so {af_status=Organic} becomes
                // {"af_status":"Organic"}. The result is cached so that a later getConversionData
                // call still receives it.
                mConversionData = new JSONObject(conversionData).toString();
                if (conversion_data_callfunc != 0) {
                    Log.d(TAG, "getConversionData2:" + mConversionData);
                    Utils.callLuaFunctionWithString(conversion_data_callfunc, mConversionData);
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                // A failure is cached in the same field, so a later getConversionData call
                // delivers the failure string instead of waiting for data.
                mConversionData = ApiResult.failure(errorMessage);
                if (conversion_data_callfunc != 0) {
                    Log.d(TAG, "getConversionData3:" + mConversionData);
                    Utils.callLuaFunctionWithString(conversion_data_callfunc, mConversionData);
                }
            }

            // Open-attribution results and attribution failures are ignored; only install
            // conversion results are cached and forwarded.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        });
    }

    public static void init(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public static void getConversionData(int callfunc) {
        // The id is stored before the check so that a listener result arriving later is also
        // forwarded. If data has already arrived, it is sent right away. Each call replaces the
        // previous id.
        conversion_data_callfunc = callfunc;
        if (mConversionData != null) {
            Log.d(TAG, "getConversionData1:" + mConversionData);
            Utils.callLuaFunctionWithString(conversion_data_callfunc, mConversionData);
        }
    }

    /**
     * Unrecognized names send nothing. A missing or mistyped field makes the JSON getter throw,
     * which prints the stack trace and skips the whole event.
     */
    public static void trackEvent(String name, String json_data) {
        Log.d(TAG, "[trackEvent] name:" + name + " json_data:" + json_data);
        try {
            JSONObject jsonObj = new JSONObject(json_data);
            if (name.equals(TrackEventName.EVENTNAME_REGISTER)) {
                String channel_type = jsonObj.getString("account_type");
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_registration_method", channel_type);
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_complete_registration", eventValue);
            } else if (name.equals(TrackEventName.EVENTNAME_LOGIN)) {
                HashMap<String, Object> eventValue = new HashMap<String, Object>();
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_login", eventValue);
            } else if (name.equals(TrackEventName.EVENTNAME_PURCHASE)) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // The price is read as a double and sent as revenue, with the recharge id,
                // recharge type and currency code alongside it.
                eventValue.put("af_revenue", jsonObj.getDouble("price"));
                eventValue.put("af_content_id", jsonObj.getString("recharge_id"));
                eventValue.put("af_content_type", jsonObj.getString("recharge_type"));
                eventValue.put("af_currency", jsonObj.getString("currency"));
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValue);
            } else if (name.equals(TrackEventName.EVENTNAME_FINISHTUTORIAL)) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                // af_success is fixed at 1, and the tutorial id from the payload is sent as the
                // content id.
                eventValue.put("af_success", 1);
                eventValue.put("af_content_id", jsonObj.getString("id"));
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_tutorial_completion", eventValue);
            } else if (name.equals(TrackEventName.EVENTNAME_LEVELUP)) {
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put("af_level", jsonObj.getInt("level"));
                // The diamond count is reported in the score slot.
                eventValue.put("af_score", jsonObj.getInt("diamond"));
                AppsFlyerLib.getInstance().trackEvent(mContext, "af_level_achieved", eventValue);
            } else if (name.equals(TrackEventName.EVENTNAME_CUSTOME)) {
                // Custom events take their name from the payload's name field and send every other
                // key as a string value. For example, {"name":"shop_open","tab":"gems"} sends the
                // event shop_open with {tab: gems}.
                String event = jsonObj.getString("name");
                Map<String, Object> event_params = new HashMap<String, Object>();
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (!key.equals("name")) {
                        event_params.put(key, jsonObj.getString(key));
                    }
                }
                AppsFlyerLib.getInstance().trackEvent(mContext, event, event_params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
