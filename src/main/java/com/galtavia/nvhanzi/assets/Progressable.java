package com.galtavia.nvhanzi.assets;

/**
 * Progress of one assets step: init with the number of files, then doAction after each one.
 */
public interface Progressable {
	void init(int len);

	/**
	 * count is the running total; AssetsTest ends with the bar's progress equal to its max.
	 */
	void doAction(int count);
}
