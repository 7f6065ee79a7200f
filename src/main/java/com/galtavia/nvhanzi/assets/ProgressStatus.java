package com.galtavia.nvhanzi.assets;

/**
 * What AssetsAsyncTask publishes: INIT with max, then RUNNING with count.
 */
public class ProgressStatus {
	public enum Status {
		INIT, RUNNING
	}

	public Status current;
	public int max;
	/**
	 * Files done so far; read together with RUNNING, out of max.
	 */
	public int count;
}
