/*
 * Robolectric tests for the Facebook helper. Login is driven by answering the login screen that
 * the LoginManager stub starts; the answer travels back through AppActivity.onActivityResult. The
 * tests cover permissions, token reuse until logout, cancel and error replies, account binding,
 * the mapping of event names to Facebook events, deep-link replay, and opening a page.
 */
package com.brasafen.plugin.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maifagame.game.ApiResult;
import org.maifagame.game.AppActivity;
import org.maifagame.game.GameHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FBHelperTest {
    /**
     * A successful login reply repeats the token as both input_token and access_token.
     */
    private static final String SUCCESS_T1 = "{\"result\":\"success\",\"input_token\":\"T1\",\"access_token\":\"T1\"}";

    private AppActivity activity;

    @Before
    public void launch() {
        activity = GameHost.launch();
        // The stub keeps the current token in a static field that outlives each test, so every
        // test is logged out first.
        FBHelper.logout();
    }

    /** Answers the login screen that the helper started, as the screen would. */
    private Intent answerLoginScreen(int resultCode, String extra, String value) {
        // Takes the login screen from the activity's started-for-result queue; receiveResult then
        // delivers the given code and extra back to the activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, new Intent().putExtra(extra, value));
        return started.intent;
    }

    @Test
    public void loginAsksForThePermissionsAndAnswersTheLoginCallback() {
        FBHelper.login("{\"permission\":\"email,user_friends\"}", 11, 12);
        Intent screen = answerLoginScreen(Activity.RESULT_OK, "access_token", "T1");

        // The comma list is split in order, and public_profile is appended after the requested
        // permissions.
        assertEquals(Arrays.asList("email", "user_friends", "public_profile"), screen.getStringArrayListExtra("permissions"));
        assertEquals(Arrays.asList(SUCCESS_T1), GameHost.sent(11));
    }

    @Test
    public void cachedTokenIsReusedUntilLogout() {
        FBHelper.login(13, 14);
        answerLoginScreen(Activity.RESULT_OK, "access_token", "T1");

        FBHelper.login(15, 16);
        // With a cached token, no screen is started and the success reply is sent at once.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(SUCCESS_T1), GameHost.sent(15));

        FBHelper.logout();
        FBHelper.login(17, 18);
        // A login without JSON asks for an empty-string permission followed by public_profile;
        // answering with RESULT_CANCELED gives the cancel reply.
        assertEquals(Arrays.asList("", "public_profile"), answerLoginScreen(Activity.RESULT_CANCELED, "x", "").getStringArrayListExtra("permissions"));
        assertEquals(Arrays.asList(ApiResult.json_cancel), GameHost.sent(17));
    }

    @Test
    public void loginErrorAndInvalidJson() {
        FBHelper.login(19, 20);
        // RESULT_FIRST_USER is neither OK nor CANCELED, so the callback stub reports an error
        // carrying error_message. That text becomes the JSON-quoted reason.
        answerLoginScreen(Activity.RESULT_FIRST_USER, "error_message", "network down");
        assertEquals(Arrays.asList("{\"result\":\"failure\",\"reason\":\"network down\"}"), GameHost.sent(19));

        FBHelper.login("{not json", 21, 22);
        // Unparsable JSON starts no screen and sends nothing to the callback.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Collections.emptyList(), GameHost.sent(21));
    }

    @Test
    public void accountBindingLogsOutFirstAndAnswersTheBindCallback() {
        FBHelper.login(23, 24);
        answerLoginScreen(Activity.RESULT_OK, "access_token", "T0");

        FBHelper.showAccountBindingEx("{}", 25);
        answerLoginScreen(Activity.RESULT_OK, "access_token", "T1");

        assertEquals(Arrays.asList(SUCCESS_T1), GameHost.sent(25));
        // The login callback keeps its single earlier reply; the T1 answer goes only to the
        // binding callback.
        assertEquals(1, GameHost.sent(23).size());
    }

    @Test
    public void trackEventSendsEveryMappedName() {
        // Several mappings are checked here. Purchase prefers tracking_price and
        // tracking_currency, so 150 in TWD is logged as 150.0 TWD, and a price given as the string
        // "4.99" is also accepted. A boolean success becomes fb_success=1. Login, and register
        // without account_type, log nothing.
        String[][] cases = {
            {"register", "{\"account_type\":\"google\"}", "fb_mobile_complete_registration fb_registration_method=google"},
            {"purchase", "{\"tracking_currency\":\"TWD\",\"tracking_price\":150,\"currency\":\"USD\",\"price\":4.99}", "fb_mobile_purchase 150.0 TWD"},
            {"purchase", "{\"currency\":\"USD\",\"price\":\"4.99\"}", "fb_mobile_purchase 4.99 USD"},
            {"finish_tutorial", "{\"id\":\"t1\"}", "fb_mobile_tutorial_completion fb_content_id=t1 fb_success=1"},
            {"fb_unlocked_achievement", "{\"description\":\"ace\"}", "fb_mobile_achievement_unlocked fb_description=ace"},
            {"fb_added_to_cart", "{\"content_type\":\"gem\",\"content_id\":\"g1\",\"currency\":\"USD\"}",
                "fb_mobile_add_to_cart fb_content_id=g1 fb_content_type=gem fb_currency=USD"},
            {"fb_rated", "{\"content_type\":\"app\",\"content_id\":\"a\",\"max_rating_value\":\"5\"}",
                "fb_mobile_rate fb_content_id=a fb_content_type=app fb_max_rating_value=5"},
            {"fb_searched", "{\"content_type\":\"ship\",\"search_string\":\"yamato\",\"success\":true}",
                "fb_mobile_search fb_content_type=ship fb_search_string=yamato fb_success=1"},
            {"fb_mobile_initiated_checkout", "{\"content_type\":\"gem\",\"content_id\":\"g2\"}",
                "fb_mobile_initiated_checkout fb_content_id=g2 fb_content_type=gem"},
            {"fb_mobile_spent_credits", "{\"content_type\":\"gem\",\"content_id\":\"g3\"}",
                "fb_mobile_spent_credits fb_content_id=g3 fb_content_type=gem"},
            {"login", "{}", null},
            {"register", "{}", null},
        };
        for (String[] c : cases) {
            List<String> sent = GameHost.loggedBy("AppEventsLogger", () -> FBHelper.trackEvent(c[0], c[1]));
            assertEquals(c[0] + " " + c[1], c[2] == null ? Collections.emptyList() : Arrays.asList(c[2]), sent);
        }
    }

    @Test
    public void deepLinkIsReplayedOnlyWhenTheAppWasOpenedWithOne() {
        GameHost.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("warship://invite?code=42")));
        FBHelper.setDeepLinkCallfunc(31);
        assertEquals(Arrays.asList("warship://invite?code=42"), GameHost.sent(31));

        // Launching with a plain MAIN intent overwrites the stored link with null, so callback 32
        // gets no replay.
        GameHost.launch();
        FBHelper.setDeepLinkCallfunc(32);
        assertEquals(Collections.emptyList(), GameHost.sent(32));
    }

    @Test
    public void facebookPageOpensTheAppElseTheWebPage() {
        FBHelper.luaShowFacebookPage("123");
        assertEquals(Uri.parse("fb://page/123"), shadowOf(activity).getNextStartedActivity().getData());

        // With checking on, an intent that no activity resolves throws ActivityNotFoundException.
        // Only the web intent is given a resolver, so the helper falls back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/123"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        FBHelper.luaShowFacebookPage("123");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
