// Stand-in for the AppsFlyer SDK (attribution service, not reachable here). No attribution server
// answers, so once tracking has started and a listener is registered, it reports an organic
// install on the given context's main thread; events are logged.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * devKey is ignored here, whereas the SDK needs it to report.
     */
    public void startTracking(Application application, String devKey) {
        tracking = true;
    }

    public void setDebugLog(boolean enabled) {
    }

    public void registerConversionListener(Context context, final AppsFlyerConversionListener listener) {
        if (!tracking) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> conversionData = new HashMap<String, String>();
                conversionData.put("af_status", "Organic");
                listener.onInstallConversionDataLoaded(conversionData);
            }
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, eventName + " " + new TreeMap<String, Object>(eventValues));
    }
}
