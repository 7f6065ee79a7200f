// Stand-in for the Lebian update SDK's callback type.
package com.excelliance.lbsdk;

public interface IQueryUpdateCallback {
	void onUpdateResult(int result);
}
