/*
 * Checks that setting the push account answers the Lua callback with success and an empty token.
 * It also checks that GCMHelper.isActive follows the activity's pause and resume, which
 * AppActivity forwards.
 */
package com.brasafen.plugins.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maifagame.game.AppActivity;
import org.maifagame.game.GameHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GCMHelperTest {

    @Test
    public void pushAccountIsAnsweredAndIsActiveFollowsTheActivity() {
        ActivityController<AppActivity> controller = GameHost.launch(new Intent(Intent.ACTION_MAIN));
        GCMHelper.pushSetAccount("player1", 51);
        assertEquals(Arrays.asList("{\"result\":\"success\",\"token\":\"\"}"), GameHost.sent(51));

        controller.pause();
        // controller.pause runs AppActivity.onPause, which calls GCMHelper.onPause.
        assertFalse(GCMHelper.isActive);
        controller.resume();
        assertTrue(GCMHelper.isActive);
    }
}
