/*
 * Stand-in for the Cocos2d-x engine's game activity, which is not part of this project: a plain
 * Activity with no GL surface, so that the game activity and the overlays can run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
