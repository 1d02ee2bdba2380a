/*
 * Tests the billing helper against the BillingProcessor stub. The cases are: products answer
 * success once billing is initialised, unpaid purchases answer cancel without a record, and paid
 * ones are recorded and replayed until finished. Store errors are named in a toast and in the
 * reason, and each finish call removes one record.
 */
package com.brasafen.plugin.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.anjlab.android.iab.v3.BillingProcessor;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maifagame.game.ApiResult;
import org.maifagame.game.GameHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleIABHelpTest {
    /**
     * The stub's responseData JSON is carried as a quoted string in message, its signature is
     * empty, and the product id is added as productid.
     */
    private static final String PAID_GEM1 =
        "{\"result\":\"success\",\"message\":\"{\\\"productId\\\":\\\"gem1\\\"}\",\"signature\":\"\",\"productid\":\"gem1\"}";

    @Before
    public void launch() {
        GameHost.launch();
    }

    @After
    public void unpaid() {
        // The purchase answer is static in the stub, so it is reset to user-canceled for the next
        // test.
        BillingProcessor.setPurchaseResponse(1);
    }

    @Test
    public void initProductsAnswersOnceBillingIsInitialised() {
        GoogleIABHelp.initProducts("gem1,gem2", 61);
        assertEquals(Arrays.asList(ApiResult.successed), GameHost.sent(61));
    }

    @Test
    public void unpaidPurchaseIsCancelledAndNotRecorded() {
        GoogleIABHelp.purchase("gem1", 62);
        assertEquals(Arrays.asList(ApiResult.json_cancel), GameHost.sent(62));
        // Nothing is recorded for an unpaid purchase.
        assertEquals(0, GoogleIABHelp.getRecords().length());
    }

    @Test
    public void paidPurchaseIsRecordedAndReplayedUntilFinished() {
        BillingProcessor.setPurchaseResponse(0);
        GoogleIABHelp.purchase("gem1", 63);
        assertEquals(Arrays.asList(PAID_GEM1), GameHost.sent(63));

        GameHost.launch();
        BillingProcessor.setPurchaseResponse(1);
        GoogleIABHelp.purchase("gem1", 64);
        // The store now answers unpaid, yet the gem1 record kept from the paid purchase, which
        // survives the relaunch, is sent as a paid reply.
        assertEquals(Arrays.asList(PAID_GEM1), GameHost.sent(64));

        GoogleIABHelp.purchasedFinish("gem1");
        GoogleIABHelp.purchase("gem1", 65);
        // Once finished, the record is gone and the unpaid store answer comes through as cancel.
        assertEquals(Arrays.asList(ApiResult.json_cancel), GameHost.sent(65));
    }

    @Test
    public void storeErrorsAreNamed() {
        BillingProcessor.setPurchaseResponse(3);
        GoogleIABHelp.purchase("gem1", 66);
        // Code 3 is shown in a toast with the "buy failure: " prefix, and the same named text is
        // used as the reason.
        assertEquals("buy failure: (3)RESPONSE_RESULT_BILLING_UNAVAILABLE", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("{\"result\":\"failure\",\"reason\":\"(3)RESPONSE_RESULT_BILLING_UNAVAILABLE\"}"), GameHost.sent(66));

        BillingProcessor.setPurchaseResponse(42);
        GoogleIABHelp.purchase("gem1", 67);
        // A code the helper does not name gives UNKNOWN_ERROR without the number.
        assertEquals(Arrays.asList("{\"result\":\"failure\",\"reason\":\"UNKNOWN_ERROR\"}"), GameHost.sent(67));
    }

    @Test
    public void finishRemovesOnlyTheFirstMatchingRecord() throws Exception {
        GoogleIABHelp.recordTransaction(new JSONObject().put("productid", "gem2").put("n", 1));
        GoogleIABHelp.recordTransaction(new JSONObject().put("productid", "gem2").put("n", 2));
        GoogleIABHelp.purchasedFinish("gem2");
        // The first gem2 record, with n 1, was removed, so the lookup now finds n 2.
        assertEquals(2, GoogleIABHelp.getRecordTransaction("gem2").getInt("n"));
        GoogleIABHelp.purchasedFinish("gem2");
        assertNull(GoogleIABHelp.getRecordTransaction("gem2"));
    }
}
