// Stand-in for the game engine's Lua bridge (the engine is not rebuilt here): each call is logged
// under tag "Lua" as "name value", so a run shows what Lua would hear.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + " " + value);
        // Fixed result and no Lua is run, unlike the engine's bridge, where this method is a
        // native call into the Lua runtime.
        return 0;
    }
}
