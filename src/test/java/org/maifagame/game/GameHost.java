package org.maifagame.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.brasafen.plugin.google.GoogleAdHelper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the host does and reads what reached the Lua side. */
public final class GameHost {
    private GameHost() {}

    /** Launches AppActivity; an installed app always has a signing certificate. */
    public static ActivityController<AppActivity> launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Set before setup so that onCreate already sees a signature.
        info.signatures = new Signature[] {new Signature("30820122")};
        // setup runs create, start and resume and makes the activity visible, idling the main
        // looper so posted work has run.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    public static AppActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** The values that Cocos2dxLuaJavaBridge handed to the given Lua callback id, in order. */
    public static List<String> sent(int callbackId) {
        // The colon keeps id 1 from matching messages for id 11.
        return logged("Cocos2dxLuaJavaBridge", callbackId + ":");
    }

    /** What action logs under tag, in order. */
    public static List<String> loggedBy(String tag, Runnable action) {
        // Lines already under the tag are counted first and sliced off, leaving only the action's
        // own.
        int before = logged(tag, "").size();
        action.run();
        List<String> all = logged(tag, "");
        return all.subList(before, all.size());
    }

    /** The advertising ID once the background lookup that the start began has stored it. */
    public static String advertisingId() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, because the lookup runs on another thread.
        // Gives empty if the id never arrives.
        for (int i = 0; i < 250 && GoogleAdHelper.getADId().isEmpty(); i++) {
            Thread.sleep(20);
        }
        return GoogleAdHelper.getADId();
    }

    /** The messages logged under tag that start with prefix, without the prefix. */
    public static List<String> logged(String tag, String prefix) {
        List<String> values = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // An empty prefix matches every message.
            if (item.msg.startsWith(prefix)) {
                values.add(item.msg.substring(prefix.length()));
            }
        }
        return values;
    }
}
