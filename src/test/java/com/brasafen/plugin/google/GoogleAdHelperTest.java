/*
 * Checks that the lookup started at launch stores an ID in UUID form, while getOpenUDID stays
 * empty.
 */
package com.brasafen.plugin.google;

import static org.junit.Assert.assertEquals;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.maifagame.game.GameHost;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleAdHelperTest {

    @Test
    public void advertisingIdArrivesFromTheBackgroundLookup() throws Exception {
        // The field is static, so it is cleared first; otherwise an earlier test's ID would end
        // the wait at once.
        GoogleAdHelper.advertisingId = "";
        GameHost.launch();
        String id = GameHost.advertisingId();
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals("", GoogleAdHelper.getOpenUDID());
    }
}
