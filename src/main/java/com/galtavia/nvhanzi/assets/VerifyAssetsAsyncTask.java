/*
 * Checks the files on disk against the stored listing in the background. A pass goes straight to
 * the activity without touching the stored version; any failure starts the delete task, and delete
 * then chains into a fresh copy.
 */
package com.galtavia.nvhanzi.assets;

import android.util.Log;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.WelcomeActivity;

public class VerifyAssetsAsyncTask extends AssetsAsyncTask {

	public VerifyAssetsAsyncTask(WelcomeActivity context) {
		super(context);
		begin_string = context.getString(R.string.verify_begin);
		doing_string = context.getString(R.string.verify_doing);
		success_string = context.getString(R.string.verify_success);
		error_string = context.getString(R.string.verify_error);
		Log.d("verify", "new verify end");
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception, e.g. a missing listing or a bad version number, counts as a
			// failed check and leads to a fresh copy.
			AssetsManager.parseVerifyXML();
			return AssetsManager.verify(progress);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) 
		{
			Log.d("VerifyAssets", "onPostExecute executeSuccess");
			// False, because the files on disk already match and no new version was copied.
			AssetsManager.executeSuccess(false);
		}
		else {
			Log.d("VerifyAssets", "onPostExecute copy assets");
			AssetsManager.executeDelete();
		}
	}
}
