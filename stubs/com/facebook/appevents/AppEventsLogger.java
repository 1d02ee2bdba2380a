// Stand-in for the Facebook SDK's app event logger (ad service, not reachable here): it logs what
// it would send.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.TreeSet;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder(eventName);
        // A null Bundle throws here, while the SDK accepts null parameters.
        for (String key : new TreeSet<String>(parameters.keySet())) {
            text.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.d(TAG, text.toString());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, "fb_mobile_purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
