/*
 * Starts a background fetch of the Google advertising ID in init and hands it out through getADId.
 * The field keeps its initial value until the fetch succeeds, and it keeps that value for good if
 * the fetch throws.
 */
package com.brasafen.plugin.google;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GoogleAdHelper {

    public static Activity mActivity = null;
    public static Context  mContext  = null;

    /**
     * volatile so that a caller on another thread sees the ID written by the worker thread in init
     * without extra locking.
     */
    public static volatile String advertisingId = "";

    public static void init(Activity activity, Context context){
        mActivity = activity;
        mContext = context;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup blocks, which is why it runs on its own thread rather than the
                    // caller's. It uses mActivity, not the context argument.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                    advertisingId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static String getADId() {
        return advertisingId;
    }

    public static String getOpenUDID() {
        return "";
    }
}
