// Stand-in for the 360 game SDK's screen that hosts its login, pay and quit pages: a plain
// Activity; the answer comes from the Matrix stand-in.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
