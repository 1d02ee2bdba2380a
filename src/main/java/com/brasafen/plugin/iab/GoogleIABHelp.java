/*
 * Bridges Google Play in-app billing to Lua callbacks through a BillingProcessor. init builds the
 * processor and the error-label table and must run before the billing and record methods.
 * initProducts and purchase each store a Lua callback handle and check service availability.
 * Purchase results arrive later through the billing handler, which reports on the handle last
 * stored by purchase. Each successful purchase is saved to activity preferences before it is
 * consumed and stays there until purchasedFinish removes it, so an unacknowledged purchase is
 * reported again on the next purchase call for that product.
 */
package com.brasafen.plugin.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maifagame.game.ApiResult;
import org.maifagame.game.Utils;

public class GoogleIABHelp {
    // application public key in base64
    static String base64EncodedPublicKey = "";

    public static String TAG = "[GoogleIABHelp]";
    public static Activity mActivity = null;
    public static Context  mContext  = null;
    static BillingProcessor bp = null;
    /**
     * Lua function handles set by initProducts and purchase; a new purchase call overwrites the
     * handle, so the handler answers whichever caller came last.
     */
    static int on_init_product_callfunc = 0;
    static int on_purchase_callfunc = 0;
    /**
     * Set only by onBillingInitialized; initProducts answers with success only once this is true.
     */
    static boolean is_initialized = false;
    /**
     * Maps billing error codes to readable labels for onBillingError; it stays null until init
     * runs.
     */
    static HashMap<Integer, String> mErrorCodeReason = null;

    private static String RECORD_KEY = "FQ1021DH643177q";

    public static void init(Activity activity, Context context){
        mActivity = activity;
        mContext = context;
        mErrorCodeReason = new HashMap<Integer, String>();
        mErrorCodeReason.put(0,"(0)RESPONSE_RESULT_OK");
        mErrorCodeReason.put(1,"(1)RESPONSE_RESULT_USER_CANCELED");
        mErrorCodeReason.put(2,"(2)RESPONSE_RESULT_SERVICE_UNAVAILABLE");
        mErrorCodeReason.put(3,"(3)RESPONSE_RESULT_BILLING_UNAVAILABLE");
        mErrorCodeReason.put(4,"(4)RESPONSE_RESULT_ITEM_UNAVAILABLE");
        mErrorCodeReason.put(5,"(5)RESPONSE_RESULT_DEVELOPER_ERROR");
        mErrorCodeReason.put(6,"(6)RESPONSE_RESULT_ERROR");
        mErrorCodeReason.put(7,"(7)RESPONSE_RESULT_ITEM_ALREADY_OWNED");
        mErrorCodeReason.put(8,"(8)RESPONSE_RESULT_ITEM_NOT_OWNED");
        mErrorCodeReason.put(100,"(100)ERROR_FAILED_LOAD_PURCHASES");
        mErrorCodeReason.put(101,"(101)ERROR_FAILED_TO_INITIALIZE_PURCHASE");
        mErrorCodeReason.put(102,"(102)ERROR_INVALID_SIGNATURE");
        mErrorCodeReason.put(103,"(103)ERROR_LOST_CONTEXT");
        mErrorCodeReason.put(104,"(104)ERROR_INVALID_MERCHANT_ID");
        mErrorCodeReason.put(110,"(110)ERROR_OTHER_ERROR");
        mErrorCodeReason.put(111,"(111)ERROR_CONSUME_FAILED");
        mErrorCodeReason.put(112,"(112)ERROR_SKUDETAILS_FAILED");

        // The license key comes from the app metadata entry IAB_LICENSE_KEY, falling back to
        // "unknown" when the entry is absent.
        bp = new BillingProcessor(context, Utils.getAppMetaData("IAB_LICENSE_KEY", "unknown"), new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                try {
                    // The result is written to preferences before the purchase is consumed and
                    // before Lua is told, so if the app stops in between, the next purchase call
                    // for this product finds the record and reports it again.
                    JSONObject joResult = new JSONObject();
                    joResult.put("result", ApiResult.successed);
                    joResult.put("message", details.purchaseInfo.responseData);
                    joResult.put("signature", details.purchaseInfo.signature);
                    joResult.put("productid", productId);

                    // record transaction to preference
                    recordTransaction(joResult);
                    // consume product
                    bp.consumePurchase(productId);

                    // callback client
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_purchase_callfunc, joResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Code 1 (user canceled) sends ApiResult.json_cancel with no toast. A listed code
                // uses its label, for example 102 gives "(102)ERROR_INVALID_SIGNATURE", and any
                // other code keeps "UNKNOWN_ERROR".
                String error_reason = "UNKNOWN_ERROR";
                if (errorCode == 1){
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_purchase_callfunc,ApiResult.json_cancel);
                    return ;
                } else if (mErrorCodeReason.containsKey(errorCode)) {
                    error_reason = mErrorCodeReason.get(errorCode);
                }

                showToast("buy failure: "+ error_reason);
                try {
                    JSONObject joResult = new JSONObject();
                    joResult.put("result", ApiResult.failure);
                    joResult.put("reason", error_reason);

                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_purchase_callfunc, joResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBillingInitialized() {
                // Only the flag is set here; no Lua callback runs, so an initProducts call made
                // earlier gets no answer from this point.
                is_initialized = true;
            }

            @Override
            public void onPurchaseHistoryRestored() {
                // Owned items are only logged, not reported to Lua.
                for(String sku : bp.listOwnedProducts())
                    Log.d(TAG, "Owned Managed Product: " + sku);

                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(TAG, "Owned Subscription: " + sku);
            }
        });
    }

    public static void onDestroy(){
        // The null check lets onDestroy run even when init never ran.
        if (bp != null){
            bp.release();
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // No null check on bp, so init must have run first; the return value tells whether the
        // processor handled this request.
        return bp.handleActivityResult(requestCode, resultCode, data);
    }

    public static void initProducts(String buy_ids, int callfunc){
        Log.d(TAG, "initProducts buy_ids:"+buy_ids + " callfunc:"+callfunc);
        on_init_product_callfunc = callfunc;

        // On this path the callback receives ApiResult.failure itself rather than a JSON object,
        // unlike the failure reply in purchase.
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            showToast("iab service is not available!");
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_init_product_callfunc, ApiResult.failure);
            return ;
        }

        // If billing has not finished initializing, the method returns without calling back, so
        // the caller gets no reply at all.
        if(is_initialized)
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_init_product_callfunc, ApiResult.successed);
    }

    public static void purchase(String purchase_id, int callfunc){
        Log.d(TAG, "purchase purchase_id:"+purchase_id + " callfunc:"+callfunc);
        on_purchase_callfunc = callfunc;
        // The failure JSON here carries only the result field, with no reason.
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            showToast("iab service is not available!");
            try {
                JSONObject joResult = new JSONObject();
                joResult.put("result", ApiResult.failure);
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_purchase_callfunc, joResult.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        // a recorded, unfinished transaction is reported again instead of buying anew
        JSONObject joTransaction = getRecordTransaction(purchase_id);
        // The object sent is the same one stored by onProductPurchased, so the caller gets the
        // same fields as in a fresh purchase.
        if (joTransaction != null) {
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(on_purchase_callfunc, joTransaction.toString());
            return;
        }

        bp.purchase(mActivity, purchase_id);
    }

    public static void purchasedFinish(String productId) {
        Log.d(TAG, "purchasedFinish:"+productId);
        // A null id is ignored; otherwise only the first record with that productid is removed.
        if (productId != null) {
            removeRecordTransaction(productId);
        }
    }

    private static void showToast(final String message) {
        Log.d(TAG, message);
        // The toast is posted to the UI thread because the billing callbacks and Lua calls may run
        // elsewhere; mActivity must be set by init.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Scans the stored records in order and returns the first whose productid matches, or null;
     * entries that are not JSON objects are skipped.
     */
    public static JSONObject getRecordTransaction(String productId) {
        JSONArray jaTransactions = getRecords();
        for (int i = 0; i < jaTransactions.length(); ++i) {
            try {
                JSONObject joTransaction = jaTransactions.getJSONObject(i);
                if (joTransaction.optString("productid", "").equals(productId)) {
                    return joTransaction;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    public static JSONArray getRecords() {
        // Records live in this activity's private preferences as one JSON array string. A missing
        // or empty value gives an empty array, and so does an unparseable value, which the next
        // setRecords then overwrites.
        SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
        String strValue = settings.getString(RECORD_KEY, "");

        JSONArray jaTransactions = new JSONArray();
        if (strValue.length() > 0 ) {
            try {
                jaTransactions = new JSONArray(strValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jaTransactions;
    }

    public static void setRecords(JSONArray jaValues) {
        SharedPreferences settings = mActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RECORD_KEY, jaValues.toString());
        // commit writes synchronously, so the record is on disk before the caller goes on to
        // consume or report.
        editor.commit();
    }

    public static void recordTransaction(JSONObject joTransaction) {
        JSONArray jaTransactions = getRecords();
        // Appends with no duplicate check; two records for one product need two purchasedFinish
        // calls to clear.
        jaTransactions.put(joTransaction);
        setRecords(jaTransactions);
    }

    public static void removeRecordTransaction(String strProductId) {
        JSONArray jaTransactions = getRecords();
        for (int i = 0; i < jaTransactions.length(); ++i) {
            try {
                JSONObject joTransaction = jaTransactions.getJSONObject(i);
                if (joTransaction.optString("productid", "").equals(strProductId)) {
                    // The loop stops right after the single write, since removing shifts the later
                    // indices.
                    jaTransactions.remove(i);
                    setRecords(jaTransactions);
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
