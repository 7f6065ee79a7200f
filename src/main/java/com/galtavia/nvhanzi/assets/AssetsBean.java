/*
 * Holds one parsed asset listing: a version, a declared file count, and either a name-to-size map
 * (used for checking files on disk) or an ordered name list (used for copying).
 */
package com.galtavia.nvhanzi.assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsBean {
	private String version = "";
	/**
	 * -1 means no count was declared, and getFileSize then falls back to the number of names added
	 * to the list.
	 */
	private int fileSize = -1;
	private Map<String, Long> mapFiles = new HashMap<String, Long>();
	private List<String> listFiles = new ArrayList<String>();
	
	public AssetsBean() {
		
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public int getFileSize() {
		if (fileSize != -1)
			return fileSize;
		return listFiles.size();
	}
	
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	
	public void addFile(String fileName, Long length) {
		mapFiles.put(fileName, length.longValue());
	}
	
	public void addFile(String fileName) {
		listFiles.add(fileName);
	}
	
	public List<String> getListFileNames() {
		return listFiles;
	}
	
	
	/**
	 * Returns false for a name never added to the map; otherwise the stored size must equal
	 * length, e.g. a stored 2048 against a disk size of 2047 fails.
	 */
	public boolean compareFile(String fileName, Long length) {
		
		Long myLen = this.mapFiles.get(fileName);
		return myLen != null && myLen.equals(length);
		
	}
}
