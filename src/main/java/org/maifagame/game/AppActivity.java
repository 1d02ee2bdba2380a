/*
 * Serves as the launcher activity: onCreate hands the context to Utils and then to each plugin
 * helper, starts AppsFlyer tracking with the application, and stores the launch intent's data for
 * the Facebook helper. The later callbacks only forward: activity results go to the Facebook and
 * billing helpers, resume and pause go to GCM, and destroy goes to billing.
 */
package org.maifagame.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasafen.plugin.appflyer.AFHelper;
import com.brasafen.plugin.facebook.FBHelper;
import com.brasafen.plugin.google.GoogleAdHelper;
import com.brasafen.plugin.iab.GoogleIABHelp;
import com.brasafen.plugins.gcm.GCMHelper;

/**
 * The launcher activity: creates and initialises every helper and forwards the activity's
 * results and lifecycle to them. The engine draws the game, so no content view is set.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        GoogleAdHelper.init(this, this);
        AFHelper.init(this, this);
        AFHelper.start(getApplication());
        FBHelper.init(this, this);
        GoogleIABHelp.init(this, this);
        GCMHelper.init(this, this);
        // getDataString gives null when the app was not opened through a link, and each launch
        // overwrites the value, so a link from an earlier launch is not replayed.
        FBHelper.sDeepLinkData = getIntent().getDataString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FBHelper.onActivityResult(requestCode, resultCode, data);
        GoogleIABHelp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCMHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GCMHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        GoogleIABHelp.onDestroy();
        super.onDestroy();
    }
}
