/*
 * Base for the background asset jobs, which report on the welcome screen's progress bar and status
 * text. The constructor takes both views from the activity, and each subclass then sets the four
 * strings. onPreExecute shows the begin text and zeroes the bar. During the work, the job calls
 * progress.init once with a total and then doAction with a running count. onProgressUpdate turns
 * these into a bar maximum, a position and a percentage, and onPostExecute shows the success or
 * error text.
 */
package com.galtavia.nvhanzi.assets;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmefen.luandou.qihoo.R;
import com.galtavia.nvhanzi.WelcomeActivity;

public abstract class AssetsAsyncTask extends AsyncTask<Void, ProgressStatus, Boolean> {
	
	protected WelcomeActivity mContext;
	
	/**
	 * Taken from the welcome screen's layout, which WelcomeActivity.init() shows.
	 */
	private ProgressBar assetsProgressBar;
	private TextView assetsStatusText;
	
	/**
	 * Subclass constructors assign these after super() returns, so they are still empty inside
	 * this constructor but are set before the task is executed.
	 */
	protected String begin_string = "";
	protected String doing_string = "";
	protected String success_string = "";
	protected String error_string = "";
	
	public AssetsAsyncTask(WelcomeActivity context) {
		super();
		this.mContext = context;
		assetsProgressBar = context.findViewById(R.id.assetsProgressBar);
		assetsStatusText = context.findViewById(R.id.assetsStatusText);
	}
	
	@Override
	protected void onPreExecute() {
		assetsStatusText.setText(begin_string);
		assetsProgressBar.setProgress(0);
	}
	
	protected void onPostExecute(Boolean result) {
		if (result) {
			assetsStatusText.setText(success_string);
		} else {
			Log.d("AssetsAsyncTask", "assetsStatusText.setText error_string");
			assetsStatusText.setText(error_string);
		}
	}
	
	/**
	 * Each publish hands over a status of its own that carries the step's max, so onProgressUpdate
	 * reads that publish's values even when it runs after later ones.
	 */
	protected Progressable progress = new Progressable() {
		private ProgressStatus status = new ProgressStatus();
		
		@Override
		public void init(int len) {
			status = new ProgressStatus();
			status.current = ProgressStatus.Status.INIT;
			status.max = len;
			publishProgress(status);
		}
		
		@Override
		public void doAction(int count) {
			// Carries forward the max that init stored, so init must run before doAction or the
			// percentage has no proper total.
			int max = status.max;
			status = new ProgressStatus();
			status.max = max;
			status.current = ProgressStatus.Status.RUNNING;
			status.count = count;
			publishProgress(status);
		}
	};
	
	
	protected void onProgressUpdate(ProgressStatus... vals) {
		// Each publishProgress call passes a single status, so only the first element is read.
		ProgressStatus v = vals[0];
		switch (v.current) {
		case INIT:
			assetsProgressBar.setMax(v.max);
			assetsStatusText.setText(doing_string);
			break;
		case RUNNING:
			assetsProgressBar.setProgress(v.count);
			// Both values are made double before dividing so the fraction survives, e.g. count 3
			// of max 12 gives 0.25 * 100 = 25 %.
			int percent = (int) (((double) v.count) / ((double) v.max) * 100);
			assetsStatusText.setText(doing_string + " - " + percent + " %  ");
			
			break;
		}
	}
	
	
}
