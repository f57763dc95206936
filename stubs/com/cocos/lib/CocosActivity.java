// Stand-in for the game engine's activity: a plain Activity, since the engine is not part of this
// build.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
