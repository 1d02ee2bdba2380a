/*
 * Keeps the context passed to init and offers two static services on it: handing a string to a Lua
 * callback through the Cocos2d-x bridge, and reading a string entry from the manifest meta-data.
 */
package org.maifagame.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Utils {
    /**
     * Null until init runs; getAppMetaData dereferences it, so calling that first throws
     * NullPointerException.
     */
    public static Context mContext = null;

    public static void init(Context context) {
        mContext = context;
    }

    public static void callLuaFunctionWithString(int callfunc, String value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callfunc, value);
    }

    /**
     * Reads the application's manifest meta-data; gives defaultValue when the entry is absent.
     */
    public static String getAppMetaData(String name, String defaultValue) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data entries at all.
            return info.metaData == null ? defaultValue : info.metaData.getString(name, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
