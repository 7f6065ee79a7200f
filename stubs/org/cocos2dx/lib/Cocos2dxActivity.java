// Stand-in for the Cocos2d-x engine's activity, whose GL view and native game loop are not in
// this repo: a plain Activity, so that the game's own activity can be created and run.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
