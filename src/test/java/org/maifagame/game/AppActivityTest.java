/*
 * A single launch checks that each helper started by onCreate works: conversion data, billing
 * init, the advertising ID, the key hash log and GCM being active. The activity is then taken
 * through pause, stop and destroy, so onDestroy reaches the billing helper.
 */
package org.maifagame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasafen.plugin.appflyer.AFHelper;
import com.brasafen.plugin.iab.GoogleIABHelp;
import com.brasafen.plugins.gcm.GCMHelper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startSetsEveryHelperGoing() throws Exception {
        ActivityController<AppActivity> controller = GameHost.launch(new Intent(Intent.ACTION_MAIN));

        AFHelper.getConversionData(1);
        assertEquals(Arrays.asList("{\"af_status\":\"Organic\"}"), GameHost.sent(1));
        GoogleIABHelp.initProducts("gem1", 2);
        assertEquals(Arrays.asList(ApiResult.successed), GameHost.sent(2));
        // 36 is the length of a UUID string: 32 hex digits and 4 hyphens.
        assertEquals(36, GameHost.advertisingId().length());

        // GameHost gives the package one signing certificate, and exactly one line is expected
        // under this tag.
        assertEquals(1, ShadowLog.getLogsForTag("KeyHash:").size());
        assertTrue(GCMHelper.isActive);
        controller.pause().stop().destroy();
    }
}
