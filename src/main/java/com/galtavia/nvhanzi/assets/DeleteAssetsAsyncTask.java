/*
 * Clears the asset directory in the background. Success starts the copy task, and failure shows
 * the error text in a dialog.
 */
package com.galtavia.nvhanzi.assets;

import android.util.Log;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.WelcomeActivity;

public class DeleteAssetsAsyncTask extends AssetsAsyncTask {

	public DeleteAssetsAsyncTask(WelcomeActivity context) {
		super(context);
		begin_string = context.getString(R.string.delete_begin);
		doing_string = context.getString(R.string.delete_doing);
		success_string = context.getString(R.string.delete_success);
		error_string = context.getString(R.string.delete_error);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			AssetsManager.delete(progress);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			// onPostExecute runs on the UI thread, and the copy task is started from here, so the
			// copy begins only once deletion has finished.
			AssetsManager.executeCopy();
			Log.d("DeletAsset", "onPostExecute copy");
		} else {
			Log.d("DeletAsset", "onPostExecute else");
			mContext.showAlertDialog(error_string);
		}
	}
}
