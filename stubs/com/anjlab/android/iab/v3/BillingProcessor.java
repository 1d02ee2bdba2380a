// Stand-in for the in-app billing library (billing service, not reachable here). A purchase
// answers unpaid (user canceled) unless a test's own call to setPurchaseResponse sets another
// answer: 0 is paid, any other code is that store error.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static int purchaseResponse = BILLING_RESPONSE_RESULT_USER_CANCELED;
    private final IBillingHandler handler;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BillingProcessor.this.handler.onBillingInitialized();
            }
        });
    }

    public static void setPurchaseResponse(int responseCode) {
        purchaseResponse = responseCode;
    }

    public static boolean isIabServiceAvailable(Context context) {
        // Always true here; the library checks that the device offers the billing service.
        return true;
    }

    /**
     * This stub answers through the handler at once, without any store screen. The library instead
     * reports the purchase after the store activity returns its result.
     */
    public boolean purchase(Activity activity, String productId) {
        if (purchaseResponse != BILLING_RESPONSE_RESULT_OK) {
            handler.onBillingError(purchaseResponse, null);
            return false;
        }
        String responseData = new JSONObject(Collections.singletonMap("productId", productId)).toString();
        handler.onProductPurchased(productId, new TransactionDetails(new PurchaseInfo(responseData, "")));
        return true;
    }

    public boolean consumePurchase(String productId) {
        return true;
    }

    /**
     * Always empty here, whereas the library lists the owned products it has cached.
     */
    public List<String> listOwnedProducts() {
        return new ArrayList<String>();
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<String>();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }
}
