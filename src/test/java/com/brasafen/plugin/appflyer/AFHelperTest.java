/*
 * Robolectric tests for the AppsFlyer helper. They check three things: conversion data reaches a
 * Lua callback, data that arrives later goes only to a nonzero callback id, and game events with
 * their JSON become AppsFlyer event names and parameters. The results are read back from the log
 * lines of the AppsFlyerLib stub.
 */
package com.brasafen.plugin.appflyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maifagame.game.AppActivity;
import org.maifagame.game.GameHost;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AFHelperTest {
    /**
     * The AppsFlyerLib stub only ever reports this one entry, so it is the whole expected reply.
     */
    private static final String ORGANIC = "{\"af_status\":\"Organic\"}";

    @Test
    public void conversionDataReachesTheCallback() {
        GameHost.launch();
        // No looper idle is needed here, because the test expects the data gathered during launch
        // to be answered at once.
        AFHelper.getConversionData(41);
        assertEquals(Arrays.asList(ORGANIC), GameHost.sent(41));
    }

    @Test
    public void conversionDataArrivingLaterGoesToANonzeroCallbackOnly() {
        AppActivity activity = GameHost.launch();
        AFHelper.mContext = null; // as when start runs before any activity's init
        AFHelper.start(activity.getApplication());
        AFHelper.getConversionData(42);
        // The count is taken first because the call may already have answered from data held
        // earlier. The idle then delivers the report posted by this start, which must add exactly
        // one reply.
        int before = GameHost.sent(42).size();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, GameHost.sent(42).size());

        AFHelper.start(activity.getApplication());
        // Zero counts as no callback, so the report from this second start must send nothing to id
        // 0.
        AFHelper.getConversionData(0);
        before = GameHost.sent(0).size();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, GameHost.sent(0).size());
    }

    @Test
    public void trackEventMapsTheGameEvents() {
        GameHost.launch();
        // Each row is an event name, its JSON and the expected log line, with null meaning no
        // event. The stub sorts parameters by key, so af_content_id comes before af_revenue. A
        // purchase carrying only a price logs nothing, and so does an unknown name.
        String[][] cases = {
            {"register", "{\"account_type\":\"facebook\"}", "af_complete_registration {af_registration_method=facebook}"},
            {"login", "{}", "af_login {}"},
            {"purchase", "{\"price\":\"4.99\",\"recharge_id\":\"gem1\",\"recharge_type\":\"gem\",\"currency\":\"USD\"}",
                "af_purchase {af_content_id=gem1, af_content_type=gem, af_currency=USD, af_revenue=4.99}"},
            {"finish_tutorial", "{\"id\":\"t1\"}", "af_tutorial_completion {af_content_id=t1, af_success=1}"},
            {"level_up", "{\"level\":7,\"diamond\":30}", "af_level_achieved {af_level=7, af_score=30}"},
            {"custom", "{\"name\":\"boss_kill\",\"boss\":3}", "boss_kill {boss=3}"},
            {"purchase", "{\"price\":\"4.99\"}", null},
            {"unknown", "{}", null},
        };
        for (String[] c : cases) {
            // loggedBy keeps only the lines this call adds, so earlier rows cannot leak into later
            // ones.
            List<String> sent = GameHost.loggedBy("AppsFlyerLib", () -> AFHelper.trackEvent(c[0], c[1]));
            assertEquals(c[0] + " " + c[1], c[2] == null ? Collections.emptyList() : Arrays.asList(c[2]), sent);
        }
    }
}
