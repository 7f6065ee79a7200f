/*
 * Copies the bundled assets in the background. It parses the APK listing, writes every listed
 * file, then the listing itself. Success hands control to the activity with a request to overwrite
 * its stored version; failure shows the error text in a dialog.
 */
package com.galtavia.nvhanzi.assets;

import android.util.Log;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.WelcomeActivity;

public class CopyAssetsAsyncTask extends AssetsAsyncTask {

	public CopyAssetsAsyncTask(WelcomeActivity context) {
		super(context);
		begin_string = context.getString(R.string.copy_begin); 
		doing_string = context.getString(R.string.copy_doing);
		success_string = context.getString(R.string.copy_success);
		error_string = context.getString(R.string.copy_error);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The order matters: copy needs the names initPreCopy loads, and copyVerifyXml must
			// come last.
			AssetsManager.initPreCopy("");
			AssetsManager.copy(progress);
			AssetsManager.copyVerifyXml();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// super shows the status text first, then the next step is chosen here.
		super.onPostExecute(result);
		if (result) {
			//拷贝成功后需要用xml里面的版本号覆盖CCUserDefault里面的版本号
			Log.d("CopyAssetsAsyncTask", "onPostExecute executeSuccess true");
			AssetsManager.executeSuccess(true);
		} else {
			Log.d("CopyAssetsAsyncTask", "showAlertDialog error_string");
			mContext.showAlertDialog(error_string);
		}
	}
}
