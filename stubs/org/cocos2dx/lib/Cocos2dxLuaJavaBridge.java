// Stand-in for the Cocos2d-x engine's bridge to Lua, which cannot be had here: it logs what the
// Lua function would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Cocos2dxLuaJavaBridge", luaFunctionId + ":" + value);
        return 0;
    }
}
