/*
 * Runs the asset check and refresh on static state shared by the three tasks. init fixes the
 * directory and listing paths and creates the verify, delete and copy tasks, so it must run before
 * any execute call. The verify task parses the on-disk listing and compares it with the files. If
 * that fails, the delete task clears the directory and then starts the copy task. The copy task
 * reads the listing bundled in the APK, writes each file, and copies the listing last. The beans
 * must be filled first: parseVerifyXML before verify or getVerifySize, and initPreCopy before copy
 * or resetVersion.
 */
package com.galtavia.nvhanzi.assets;

import android.util.Log;
import android.util.Xml;

import com.galtavia.nvhanzi.WelcomeActivity;
import com.galtavia.nvhanzi.utils.JNIUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class AssetsManager {
	public static final String TAG = "AssetsManager";
	protected static final String ASSETS_DIR_NAME = "assets";
	protected static final String ROOT_DIR_NAME = "cqzy/GameAndroid";
	
	protected static final String VERIFY_XML_NAME = "AndroidManifest.xml";
	
	/**
	 * Stays null if the SD card branch gets no card path, and isPathValid then stops verification
	 * from starting.
	 */
	protected static String dirPath;
	protected static String xmlPath;
	
	/**
	 * 是否复制到 sd 卡
	 */
	protected static boolean isInSDCard = false;
	
	protected static AssetsAsyncTask verifyTask = null;
	protected static AssetsAsyncTask deleteTask = null;
	protected static AssetsAsyncTask copyTask = null;
	private static AssetsBean verifyAssetsBean = null;
	private static AssetsBean copyAssetsBean = null;
	
	protected static WelcomeActivity mContext = null;
	
	/**
	 * Android lets each AsyncTask run only once, so each execute call works once per init.
	 */
	public static void init(WelcomeActivity context) {
		mContext = context;
		verifyTask = new VerifyAssetsAsyncTask(context);
		deleteTask = new DeleteAssetsAsyncTask(context);
		copyTask = new CopyAssetsAsyncTask(context);
		Log.d(TAG, " new Task");
		if (isInSDCard) {
			// get path;
			String sd_path = context.getSDCardPath();
			if (sd_path != null) {
				// The card path is joined with no separator added, e.g. "/sdcard/" becomes
				// "/sdcard/cqzy/GameAndroid/assets".
				dirPath = sd_path + ROOT_DIR_NAME + "/" + ASSETS_DIR_NAME;
				xmlPath = dirPath + "/" + VERIFY_XML_NAME;
				Log.d(TAG, "dirPath-" + dirPath);
				Log.d(TAG, "xmlPath-" + xmlPath);
			}
		} else {
			Log.d(TAG, " /data/data/ ");
			// get path;
			dirPath = context.getPackagePath() + ASSETS_DIR_NAME;
			xmlPath = dirPath + "/" + VERIFY_XML_NAME;
			Log.d(TAG, "dirPath-" + dirPath);
			Log.d(TAG, "xmlPath-" + xmlPath);
		}
		if (dirPath != null) {
			// if Dir is not exist , mkdirs
			Log.d(TAG, " dirPath/ ");
			File dir = new File(dirPath);
			// mkdirs also creates missing parents, so later listing finds an existing directory
			// even on the first run.
			dir.mkdirs();
			Log.d(TAG, " mkdirs ");
		}
	}
	
	/**
	 * Drops the tasks and beans, but the paths and mContext keep their values.
	 */
	public static void release() {
		verifyTask = null;
		deleteTask = null;
		copyTask = null;
		verifyAssetsBean = null;
		copyAssetsBean = null;
	}
	
	public static void executeVerify() {
		if (isPathValid())
			verifyTask.execute();
	}
	
	public static void executeDelete() {
		deleteTask.execute();
	}
	
	
	public static void executeCopy() {
		copyTask.execute();
	}
	
	/**
	 * The flag tells the activity whether to overwrite its stored version; copy passes true and
	 * verify passes false.
	 */
	public static void executeSuccess(boolean needCoverVersionToCCUserDefault) {
		mContext.jumpToTheOne(needCoverVersionToCCUserDefault);
	}
	
	
	/* -------------------- assets check -------------------- */
	
	public static boolean isPathValid() {
		return (dirPath != null && dirPath.length() != 0 && xmlPath != null && xmlPath.length() != 0);
	}
	
	/**
	 * 需在 parseVerifyXML 执行之后调用
	 */
	public static int getVerifySize() {
		return verifyAssetsBean.getFileSize();
	}
	
	/**
	 * Attributes are read by position, so the assets tag must hold version before file_size and
	 * each file tag name before size, which is the order reCreateVerifyXml writes. A missing
	 * listing throws, and the verify task treats that as failure.
	 */
	public static void parseVerifyXML() throws Exception {
		verifyAssetsBean = new AssetsBean();
		
		File xmlFile = new File(xmlPath);
		if (!xmlFile.exists()) {
			throw new Exception("verify xml is not exists");
		}
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		FileReader reader = new FileReader(xmlFile);
		try {
			pullParser.setInput(reader);
			int eventCode = pullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if (ASSETS_DIR_NAME.equals(pullParser.getName())) {
						verifyAssetsBean.setVersion(pullParser.getAttributeValue(0));
						verifyAssetsBean.setFileSize(Integer.parseInt(pullParser.getAttributeValue(1)));
					} else if ("file".equals(pullParser.getName())) {
						String name = pullParser.getAttributeValue(0);
						Long len = Long.valueOf(pullParser.getAttributeValue(1));
						verifyAssetsBean.addFile(name, len);
					}
					break;
				}
				eventCode = pullParser.next();
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Fails on a version mismatch or a file count mismatch before any progress is shown; after
	 * that, each file's relative path and size must match the listing, and progress advances once
	 * per matching file.
	 */
	public static boolean verify(Progressable stepable) {
		
		if (!verifyVersion(mContext.getAppVersion(), verifyAssetsBean.getVersion())) {
			Log.d(TAG, "version check false,then copy assets! ---apkVersion=" + mContext.getAppVersion() + "; verifyXmlVersion=" + verifyAssetsBean.getVersion());
			return false;
		}
		
		List<File> allFiles = listFileRecursivelyWithoutSpecial(dirPath, VERIFY_XML_NAME);
		if (allFiles.size() != verifyAssetsBean.getFileSize())
			return false;
		
		stepable.init(verifyAssetsBean.getFileSize());
		int count = 0;
		for (File f : allFiles) {
			
			String name = getRootRelativePath(dirPath, f);
			Long len = f.length();
			
			boolean isSame = verifyAssetsBean.compareFile(name, len);
			if (!isSame)
			{
				Log.d(TAG, "verify false - name = "+name);
				return false;
			}
			stepable.doAction(++count);
		}
		return true;
	}
	
	
	/**
	 * Compares dot-separated numeric parts one at a time rather than as a whole number. An empty
	 * APK version passes, and differing part counts fail. Example: "1.0.5" against "1.1.0" checks
	 * 1≤1 and 0≤1, then fails because 5>0. A non-numeric part throws NumberFormatException.
	 */
	private static boolean verifyVersion(String apkVersion, String verifyXmlVersion) {
		if (apkVersion == null || apkVersion.length() == 0)
			return true;
		if (verifyXmlVersion == null || verifyXmlVersion.length() == 0)
			return false;
		String[] apkNums = apkVersion.split("\\.");
		String[] verifyNums = verifyXmlVersion.split("\\.");
		if (apkNums.length != verifyNums.length)
			return false;
		
		for (int i = 0; i < verifyNums.length; ++i) {
			int apkn = Integer.parseInt(apkNums[i]);
			int verifyn = Integer.parseInt(verifyNums[i]);
			if (apkn > verifyn)
				return false;
		}
		return true;
	}
	
	public static boolean delete(Progressable stepable) {
		
		// A null ignore name means the listing xml is deleted too, while directories are left in
		// place because only files are collected.
		List<File> allFiles = listFileRecursivelyWithoutSpecial(dirPath, null);
		
		stepable.init(allFiles.size());
		
		int count = 0;
		for (File f : allFiles) {
			boolean r = f.delete();
			// Progress is published for the file even when its delete failed, and the loop then
			// stops at that first failure.
			stepable.doAction(++count);
			if (!r) {
				Log.d(TAG, "delete error -- " + f.getName());
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reads the listing bundled in the APK assets, keeping only the file names, in document order,
	 * for copy to walk.
	 */
	public static void initPreCopy(String path) throws Exception {
		Log.d(TAG, "CCCCCCCCCCCCCCCCCCCCCC");
		copyAssetsBean = new AssetsBean();
		
		Log.d(TAG, "DDDDDDDDDDDDDDDDDDDDDdddd");
		InputStream open = mContext.getAssets().open(VERIFY_XML_NAME);
		Log.d(TAG, "EEEEEEEEEEEEEEEEEEEEEEEEE");
		XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
		Log.d(TAG, "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
		pullParser.setInput(open, "utf-8");
		int eventCode = pullParser.getEventType();
		Log.d(TAG, "assets name -" + pullParser.getName());
		while (eventCode != XmlPullParser.END_DOCUMENT) {
			switch (eventCode) {
			case XmlPullParser.START_TAG:
				
				if (ASSETS_DIR_NAME.equals(pullParser.getName())) {
					copyAssetsBean.setVersion(pullParser.getAttributeValue(0));
					copyAssetsBean.setFileSize(Integer.parseInt(pullParser.getAttributeValue(1)));
				} else if ("file".equals(pullParser.getName())) {
					String name = pullParser.getAttributeValue(0);
					copyAssetsBean.addFile(name);
				}
				break;
			}
			eventCode = pullParser.next();
		}
		open.close();
	}
	
	public static void copy(Progressable stepable) throws Exception {
		// The bar maximum is the declared file_size when present, so it can differ from the number
		// of names actually copied.
		stepable.init(copyAssetsBean.getFileSize());
		List<String> names = copyAssetsBean.getListFileNames();
		int count = 0;
		for (String nm : names) {
			InputStream open = mContext.getAssets().open(nm);
			File outFile = new File(dirPath + "/" + nm);
			// Creates subdirectories such as "img/" for nested asset names before the output
			// stream opens.
			outFile.getParentFile().mkdirs();
			BufferedOutputStream out = null;
			try {
				out = new BufferedOutputStream(new FileOutputStream(outFile));
				_copyFile(open, out);
			} finally {
				open.close();
				if (out != null)
					out.close();
			}
			stepable.doAction(++count);
		}
		
	}
	
	/**
	 * The listing is written only after every asset is copied, so a copy that stops early leaves
	 * no listing on disk, and the next verification throws and starts a new copy.
	 */
	public static void copyVerifyXml() throws Exception {
		InputStream open = mContext.getAssets().open(VERIFY_XML_NAME);
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(new File(dirPath + "/" + VERIFY_XML_NAME)));
			_copyFile(open, out);
		} finally {
			open.close();
			if (out != null)
				out.close();
		}
	}
	
	public static void resetVersion() {
		// Uses the bundled listing's version, so initPreCopy must have run.
		JNIUtil.resetVersionInCCUserDefaultNative(copyAssetsBean.getVersion());
	}

	/**
	 * Rebuilds the listing from the files now on disk in the layout parseVerifyXML reads; an
	 * IOException is printed and not rethrown.
	 */
	public static void reCreateVerifyXml(String aVersion) {
		FileOutputStream xufos = null;
		try {
			xufos = new FileOutputStream(xmlPath);
			List<File> allFiles = listFileRecursivelyWithoutSpecial(dirPath, VERIFY_XML_NAME);
			XmlSerializer xmlSerializer = Xml.newSerializer();
			xmlSerializer.setOutput(xufos, "utf-8");
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag("", "assets");
			xmlSerializer.attribute("", "version", aVersion);
			xmlSerializer.attribute("", "file_size", allFiles.size() + "");
			for (File f : allFiles) {
				xmlSerializer.startTag("", "file");
				xmlSerializer.attribute("", "name", getRootRelativePath(dirPath, f));
				xmlSerializer.attribute("", "size", f.length() + "");
				xmlSerializer.endTag("", "file");
			}
			xmlSerializer.endTag("", "assets");
			xmlSerializer.endDocument();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xufos != null) {
				try {
					xufos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/* -------------------- utils -------------------- */
	
	/**
	 * ignoreNames，文件名全等的文件会被过滤掉。 隐藏文件一概不统计
	 */
	private static List<File> listFileRecursivelyWithoutSpecial(String dirPath, String ignoreNames) {
		List<File> list = new ArrayList<File>();
		
		File dir = new File(dirPath);
		// Hidden names and the ignored name are skipped at every depth, including directories,
		// whose contents are then never listed.
		for (File f : dir.listFiles()) {
			// 先使用 '.' 作为隐藏文件处理
			if ('.' == f.getName().charAt(0))
				continue;
			
			if (f.getName().equals(ignoreNames))
				continue;
			
			if (f.isDirectory()) {
				list.addAll(listFileRecursivelyWithoutSpecial(f.getAbsolutePath(), ignoreNames));
			} else {
				list.add(f);
			}
		}
		return list;
	}
	
	private static String getRootRelativePath(String rootPath, File f) {
		// Removes the root plus one separator, e.g. root "/d/assets" and file
		// "/d/assets/img/a.png" give "img/a.png", which is the form the listing stores.
		return f.getAbsolutePath().substring(rootPath.length() + 1);
	}
	
	private static void _copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies in 8 KB chunks until read returns -1 at end of stream.
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
