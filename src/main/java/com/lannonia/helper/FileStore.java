/*
 * Singleton that builds and creates paths under two roots, the app cache directory and a public
 * storage root, and reads and writes JSON and bitmap files in the cache. getInstance creates the
 * instance lazily, and the constructor chooses the storage root: the app folder on mounted
 * external storage when it can be created, otherwise the cache root. Each cache read or write
 * first calls ensureDirectory for its folder list and then builds the full path with buildPath.
 * writeJsonRandomAccess keeps its file a single JSON object by overwriting the closing brace on
 * each append, and readJson parses a whole file back into one object.
 */
package com.lannonia.helper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStore
{
	public static FileStore instance = null;
	/**
	 * 应用程序所使用的文件保存的根目录名
	 */
	private String[] appFolders = { "com.lannonia.helper" };
	/**
	 * 程序缓存根目录
	 */
	private String cacheRoot = HelperManager.appContext.getCacheDir().getPath();
	/**
	 * 公共存储区根目录
	 */
	private String storageRoot;
	
	/**
	 * initStorageRoot checks the mount state again and falls back to cacheRoot when the app folder
	 * cannot be created, so storageRoot is set on every path through the constructor.
	 */
	public FileStore()
	{
		if (isSdCardMounted())
		{
			initStorageRoot();
		}
		else
		{
			this.storageRoot = cacheRoot;
		}
	}

	public static FileStore getInstance()
	{
		if (null == instance)
			instance = new FileStore();

		return instance;
	}
	/**
	 * 根据路径各个单位片段和文件名拼装一个路径。
	 */
	private String buildPath(String root, String[] folders, String fileName) {
		// Example: root "/data/c", folders {"img","ads"} and fileName "a.png" give
		// "/data/c/img/ads/a.png"; null folders give "/data/c/a.png".
		StringBuffer pathBuilder = new StringBuffer(root);
		if (null != folders) {
			for (int j = 0; j < folders.length; j++) {
				pathBuilder.append(File.separator + folders[j]);
			}
		}
		pathBuilder.append(File.separator + fileName);
		return pathBuilder.toString();
	}
	/**
	 * 为指定的存储路径创建不存在的目录
	 *
	 * @param root
	 *            路径根
	 * @param folders
	 *            子目录列表
	 * @return 目录是否存在或已成功创建
	 */
	private boolean ensureDirectory(String root, String[] folders) {
		// Null folders means the root alone is used and is taken as existing, so true is returned
		// without touching the disk.
		if (null != folders) {
			StringBuffer pathBuilder = new StringBuffer(root);
			int i = 0;
			for (i = 0; i < folders.length; i++) {
				pathBuilder.append(File.separator + folders[i]);
			}
			File dir = new File(pathBuilder.toString());
			if(dir.exists()){
				return true;
			}
			// After the loop i equals folders.length: one folder is made with mkdir, which needs
			// the root to exist already, while any other count uses mkdirs, which creates every
			// missing parent.
			return (1 == i) ? dir.mkdir() : dir.mkdirs();
		}// if
		return true;
	}

	// ------------------------------------------------------------
	// 以下应用程序缓存目录相关的方法
	// ------------------------------------------------------------

	/**
	 * 获取指定的子目录路径下的缓存文件路径。不保证文件存在。
	 */
	public String getCachePath(String[] folders, String fileName) {
		return buildPath(cacheRoot, folders, fileName);
	}

	/**
	 * 保证缓存根目录尾部出现指定的子目录。
	 */
	public boolean ensureCacheDir(String[] folders) {
		return ensureDirectory(cacheRoot, folders);
	}

	/**
	 * 序列化一个JSON为Tuple并附加到缓存JSON文件的尾部
	 *
	 * @return 缓存目录可用且文件存在或创建成功时返回true（写入失败时也返回true）
	 */
	public boolean writeJsonRandomAccess(String[] folders, String fileName,
			JSONObject json) {
		// Records whether the file was just created, so the first write opens the object with '{'
		// instead of replacing the last byte.
		boolean newCreated = false;
		if (ensureDirectory(cacheRoot, folders)) { // 确保缓存目录存在
			File file = new File(getCachePath(folders, fileName));
			if (!file.exists()) { // 新文件，写{
				try {
					if (!file.createNewFile()) {
						return false;
					}
					newCreated = true;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}// if exist

			RandomAccessFile wr = null;
			try { // 打开文件
				wr = new RandomAccessFile(getCachePath(folders, fileName), "rw");
				if (newCreated) { // 新文件，则写入JSON对象开始标记
					wr.write('{');
				} else {
					// The new object's text after its own '{' is written next, ending with its
					// '}', so the file again closes with one brace; example: a file holding
					// {"a":1} plus {"b":2} becomes {"a":1,"b":2}. An existing empty file makes
					// seek(-1) throw, and the catch below deletes it.
					wr.seek(wr.length() - 1); // 定位到最后一个字符（右大括号）位置写逗号
					wr.write(',');
				}
				byte[] jsonBytes = json.toString().getBytes("UTF-8");
				wr.write(jsonBytes, 1, jsonBytes.length - 1); // 跳过JSON开始符号，即大括号
			} catch (IOException e) {
				// A failed write deletes the whole file with every earlier entry, yet the method
				// still returns true below.
				file.delete();
				e.printStackTrace();
			}// try
			finally {
				if (wr != null) {
					try {
						wr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return true;
		}// if ensure cache dir
		return false;
	}

	/**
	 * 序列化一个Bean的JSON为字符序列并附加到文件尾部，这个文件是顺序读取的大括号JSON文件。
	 *
	 * @return 缓存目录可用且文件存在或创建成功时返回true（写入失败时也返回true）
	 */
	@SuppressLint("NewApi")
	public boolean writeJsonStream(String[] folders, String fileName,
			JSONObject json, boolean append) {
		if (ensureDirectory(cacheRoot, folders)) { // 确保缓存目录存在
			File file = new File(getCachePath(folders, fileName));
			if (!file.exists()) {
				try {
					if (!file.createNewFile()) {
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}// if exist

			PrintStream wr = null;
			try { // 打开文件
				// append true adds the text after the existing content; false truncates the file
				// before writing.
				wr = new PrintStream(new FileOutputStream(file, append));
				wr.print(json.toString());
				wr.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}// try
			finally {
				if (wr != null) {
					wr.close();
				}
			}
			return true;
		}// if ensure cache dir
		return false;
	}

	/**
	 * 将字节数组解码为位图并保存为文件
	 *
	 * @return 文件创建成功时返回true（写入失败时也返回true），字节数组不能解码为位图时返回false
	 */
	public boolean saveBitmap(String[] folders, String fileName, byte[] buf) {
		if (ensureDirectory(cacheRoot, folders)) { // 确保缓存目录存在
			File file = new File(getCachePath(folders, fileName));
			// An existing file must be deleted before it can be rewritten; if the delete fails,
			// nothing is written and false is returned.
			if (!file.exists() || file.delete()) {
				BufferedOutputStream wr = null;
				try {
					if (!file.createNewFile()) {
						return false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				try { // 打开文件
					System.out.println(buf.length);
					wr = new BufferedOutputStream(new FileOutputStream(file));

					// The bytes are decoded and encoded again rather than copied, so the saved
					// file is a fresh image at quality 100.
					Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
					if (bitmap == null) { // 不是可解码的图片：不留下空文件
						file.delete();
						return false;
					}
					// Only a ".png" suffix gives PNG; any other name, including ".jpg" or no
					// suffix, is written as JPEG.
					if (fileName.endsWith(".png")) {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, wr);
					} else {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, wr);
					}
					wr.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}// try
				finally {
					if (wr != null) {
						try {
							wr.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} // if wr != null
				}
				return true;
			} // if exist
		}// if ensure cache dir
		return false;
	}

	// ------------------------------------------------------------
	// 以下外部存储区相关的方法
	// ------------------------------------------------------------

	/**
	 * 获得指定子路径的外部存储区中文件的绝对路径。不保证文件存在。
	 */
	public String getExternalPath(String[] folders, String fileName) {
		return buildPath(storageRoot, folders, fileName);
	}

	public boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 保证公共存储区的根目录尾部出现指定子目录列表。
	 */
	public boolean ensureExternalDir(String[] folders) {
		return ensureDirectory(storageRoot, folders);
	}

	/**
	 * 获得公共存储区的根路径。优先使用可写的主外部存储路径，否则使用SECONDARY_STORAGE指定的路径。
	 */
	public String getStorageRoot() {
		String sdCard = Environment.getExternalStorageDirectory().getPath();
		if (new File(sdCard).canWrite()) { // 优先尝试Environment.getExternalStorageDirectory()返回的路径
			sdCard = Environment.getExternalStorageDirectory().getPath();
		} else { // 否则尝试环境变量SECONDARY_STORAGE中的路径
			Map<String, String> env = System.getenv();
			sdCard = env.get("SECONDARY_STORAGE");

			// An unset or empty variable falls back to the primary path even though it was found
			// unwritable, so a non-null root is always returned.
			if (null == sdCard || sdCard.length() <= 0) {
				sdCard = Environment.getExternalStorageDirectory().getPath();
			}
		}// if else
		return sdCard;
	}

	/**
	 * 判断缓存区中指定的文件路径的文件是否存在
	 */
	public boolean isCacheFileExists(String[] folders, String fileName) {
		// A null or empty name is reported as existing without any disk check.
		if (fileName == null || fileName.length() == 0) {
			return true;
		}
		// Checking for a file also creates its folders as a side effect.
		if (!ensureDirectory(cacheRoot, folders)) { // 确保缓存目录存在
			return false;
		}
		File file = new File(getCachePath(folders, fileName));
		return file.exists();
	}

	/**
	 * 初始化公共存储区根目录，<br/>
	 * 如果有，则获得外存根路径并试图创建和保证应用程序在公共存储区中预留的空间。<br/>
	 * 如果创建失败，则使用默认的内部缓存目录
	 */
	public void initStorageRoot() {
		// When storage is not mounted, storageRoot keeps whatever value it already had.
		if (isSdCardMounted()) {
			String storageRoot = getStorageRoot();

			// Example: root "/sdcard" and appFolders {"com.lannonia.helper"} give
			// "/sdcard/com.lannonia.helper"; with one folder ensureDirectory uses mkdir, so the
			// root must already exist.
			if (ensureDirectory(storageRoot, appFolders)) {
				this.storageRoot = storageRoot + File.separator
						+ appFolders[0];
			} // 用内部缓存目录，因为外存失败
			else {
				this.storageRoot = cacheRoot;
			}
		}
	}

	/**
	 * 判断外部存储区中指定的文件路径的文件是否存在
	 */
	public boolean isExternalFileExists(String[] folders, String fileName) {
		if (fileName == null || fileName.length() == 0)
			return true;

		if (!ensureDirectory(storageRoot, folders))
			return false;
		File file = new File(getExternalPath(folders, fileName));
		return file.exists();
	}

	/**
	 * 删除缓存区中指定的文件
	 */
	public boolean deleteCacheFile(String[] folders, String fileName) {
		// A missing file counts as deleted, so true is returned.
		if (!isCacheFileExists(folders, fileName)) {
			return true;
		}
		File file = new File(getCachePath(folders, fileName));
		return file.delete();
	}

	/**
	 * 删除外部存储区中的指定文件
	 */
	public boolean deleteExternalFile(String[] folders, String fileName) {
		if (!isExternalFileExists(folders, fileName)) {
			return true;
		}
		File file = new File(getExternalPath(folders, fileName));
		return file.delete();
	}

	/**
	 * 获取应用程序缓存目录里的某个位图文件
	 */
	public Bitmap loadBitmap(String[] folders, String fileName) {
		if (!isCacheFileExists(folders, fileName)) {
			return null;
		}
		// decodeFile returns null for a file that is not a decodable image, so callers get null
		// both for a missing file and for an unreadable one.
		return BitmapFactory.decodeFile(getCachePath(folders,
				fileName));
	}

	// ------------------------------------------------------------
	// 以下范型存储IO方法
	// ------------------------------------------------------------

	/**
	 * 读取文件中的JSON文本，并返回对应的JSON。如果文件不存在返回null任何异常都会返回null
	 */
	public JSONObject readJson(String[] folders, String fileName) {
		if (ensureDirectory(cacheRoot, folders)) { // 确保缓存目录存在
			File file = new File(getCachePath(folders, fileName));
			if (file.exists()) {

				StringBuffer jsonStreamBuf = null;
				FileInputStream rd = null;
				try { // 打开文件
					rd = new FileInputStream(file);
					jsonStreamBuf = new StringBuffer();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}// try

				if (null != rd) {
					// Reads 2048 chars at a time, decoded as UTF-8, which matches the UTF-8 bytes
					// written by writeJsonRandomAccess.
					char buf[] = new char[2048];
					int n = 0;
					try {
						InputStreamReader reader = new InputStreamReader(rd, "UTF-8");
						while (-1 != (n = reader.read(buf))) {
							jsonStreamBuf.append(buf, 0, n);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} // catch IOException
					finally {
						if (null != rd) {
							try {
								rd.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							rd = null;
						} // if file not null
					}// try
				}// if file stream not null

				// An empty file gives null and is kept; text that does not parse as a JSON object
				// deletes the file, and null is returned.
				if (null != jsonStreamBuf && jsonStreamBuf.length() != 0) {
					try {
						return new JSONObject(
								jsonStreamBuf.toString());
					} catch (JSONException e) {
						file.delete();
						e.printStackTrace();
					}
				}
			}// if file exist
		}// if cache dir exists
		return null;
	}
}
