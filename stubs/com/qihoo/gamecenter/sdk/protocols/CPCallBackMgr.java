// Stand-in for the 360 game SDK's holder of the game's event callback type.
package com.qihoo.gamecenter.sdk.protocols;

import android.content.Context;

public class CPCallBackMgr {
	public interface MatrixCallBack {
		void execute(Context context, int what, String jsonRet);
	}
}
