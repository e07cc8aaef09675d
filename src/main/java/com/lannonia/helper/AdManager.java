/*
 * Holds ad entries parsed from the "ad" array of a JSON object, each with an image path, link,
 * bitmap and download-started mark. Entries come from the saved list file, where loadCachedAds
 * only shows images already in the cache, or from fetchAds, whose reply callback starts image
 * downloads from the first entry. getBitmap and getLink count only the entries that already hold a
 * bitmap. The listener hears of each image load.
 */
package com.lannonia.helper;

import android.graphics.Bitmap;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager
{
	private static AdManager 		instance = null;
	/**
	 * FileStore directory for the saved ad list; saveAdList and loadCachedAds use the same file
	 * name under it.
	 */
	public  static final String[] 	rootDir = null;
	public  static final String[] AD_IMAGE_DIR = { "ADImage" };
	ArrayList 					   ads = null;
	private BooleanCallback      listener;
	
	public static AdManager getInstance()
	{
		if (instance == null)
			instance = new AdManager();
		return instance;
	}
	
	public AdManager()
	{
		ads = new ArrayList();
	}
	
	/**
	 * Walks the list from index i by recursion. With flag true it only loads images already cached
	 * and skips the rest. With flag false it starts a download and stops, and the callback carries
	 * on. Items whose download has started are skipped, and so is the rest of the chain after them. An index
	 * past the end, as with an empty list, does nothing.
	 */
	final void downloadAd(int i, boolean flag)
	{
		if(i >= getCount())
			return;
		FileItem fileitem = (FileItem)ads.get(i);
		if(!fileitem.downloadStarted)
		{
			if(FileStore.getInstance().isCacheFileExists(AD_IMAGE_DIR, fileitem.fileName))
			{
				loadImage(i, false);
				if(i + 1 < getCount())
					downloadAd(i + 1, flag);
			}
			else if(flag)
			{
				// cache-only pass: skip items that still need downloading
				if(i + 1 < getCount())
					downloadAd(i + 1, flag);
			} else
			{
				CachedFileTask task = new CachedFileTask();
				task.init(new String[] {
					fileitem.filePath, fileitem.fileName, AD_IMAGE_DIR[0]
				}, null);
				// Marked before execute, so a later walk skips this entry instead of starting a
				// second download.
				fileitem.downloadStarted = true;
				task.setRetryPolicy(2, 2000);
				task.setCallback(new SequentialLoadCallback(this, i, flag));
				task.execute();
			}
		}
	}

	private boolean parseAds(JSONObject jsonObject)
	{
		boolean flag = false;
		JSONArray jsonArray;
		int i;
		try
		{
			// Cleared first. A null object leaves no ads and returns false, and a JSON error
			// partway keeps the entries parsed before it and returns false.
			ads.clear();
			if(jsonObject != null)
			{
				jsonArray = jsonObject.getJSONArray("ad");
				int j = 0;
				i = jsonArray.length();
				do {
					if(j >= i)
						break;
					JSONObject adJson = jsonArray.getJSONObject(j);
					FileItem fileitem = new FileItem(this);
					fileitem.setFilePath(adJson.getString("img"));
					fileitem.link = adJson.getString("link");
					fileitem.thumbnail = null;
					fileitem.downloadStarted = false;
					ads.add(fileitem);
					j++;
				} while(true);
				flag = true;
			}
		} catch(JSONException jsonexception) 
		{
			jsonexception.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	final void loadImage(int i, boolean flag)
	{
		FileItem fileitem = (FileItem)ads.get(i);
		// Reloads from the cache only when no bitmap is held or flag asks for it; the listener
		// hears only of non-null loads.
		if(fileitem.thumbnail == null || flag)
		{
			fileitem.thumbnail = FileStore.getInstance().loadBitmap(AD_IMAGE_DIR, fileitem.fileName);
			if(fileitem.thumbnail != null && listener != null)
				listener.onImageLoaded(i, flag);
		}
	}
	
	void refreshAds(JSONObject jsonObject)
	{
		ArrayList arraylist;
		int i;
		arraylist = new ArrayList();
		JSONArray jsonarray;
		try
		{
			jsonarray = jsonObject.getJSONArray("ad");
			i = 0;
			do 
			{
				if(i >= jsonarray.length())
					break;
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				FileItem fileitem = new FileItem(this);
				fileitem.setFilePath(jsonobject.getString("img"));
				fileitem.link = jsonobject.getString("link");
				fileitem.thumbnail = null;
				fileitem.downloadStarted = false;
				// keep the already loaded state of an ad with the same path
				for(int j = 0; j < getCount(); j++) 
				{
					FileItem oldItem = (FileItem)ads.get(j);
					if(oldItem.filePath.equals(fileitem.filePath))
					{
						fileitem.thumbnail = oldItem.thumbnail;
						fileitem.downloadStarted = oldItem.downloadStarted;
						break;
					}
				}
		
				arraylist.add(fileitem);
				i++;
			} while(true);
			// Swapped in only after every entry has parsed, so on a JSON error the old list stays.
			// E.g. old [a with bitmap, b] and new [b, c]: b keeps its bitmap and download mark, c
			// starts fresh, and a is dropped.
			ads = arraylist;
		} catch(JSONException jsonexception) 
		{
			jsonexception.printStackTrace();
		}
	}

	final boolean saveAdList(JSONObject jsonObject)
	{
		return FileStore.getInstance().writeJsonStream(rootDir, "adlist.txt", jsonObject, false);
	}

	private int countLoaded()
	{
		int i = 0;
		for(int j = 0; j < getCount(); j++) 
		{
			FileItem fileitem = (FileItem)ads.get(j);
			// Started downloads count as loaded, so isAllLoaded can be true while downloads are
			// still running.
			if(fileitem.thumbnail != null || fileitem.downloadStarted)
				i++;
		}
		
		return i;
	}

	public Bitmap getBitmap(int i)
	{
		int j = 0;
		// The index wraps over the entries holding bitmaps. E.g. bitmaps at entries 0 and 2 give
		// countImages 2, so getBitmap(3) uses 3 % 2 = 1 and returns entry 2's bitmap.
		i %= countImages();
		int k = 0;
		do 
		{
			if(j >= getCount())
				break;
			FileItem fileitem;
			fileitem = (FileItem)ads.get(j);
			if(fileitem.thumbnail != null)
			{
				if(i == k)
					return fileitem.thumbnail;
				k++;
			}
			j++;
		} while(true);
		return null;
	}

	public void setListener(BooleanCallback listener)
	{
		if(listener == null)
			clearListener();
		this.listener = listener;
	}

	/**
	 * Counts the same way as getBitmap but without wrapping, so an index at or past countImages
	 * returns null.
	 */
	public String getLink(int i)
	{
		int j = 0;
		int k = 0;
		do
		{
			if(k >= getCount())
				break;
			FileItem fileitem = (FileItem)ads.get(k);
			if(fileitem.thumbnail != null)
			{
				if(j == i)
					return fileitem.link;
				j++;
			}
			k++;
		} while(true);
		return null;
	}

	public boolean loadCachedAds()
	{
		boolean flag;
		if(!FileStore.getInstance().isCacheFileExists(rootDir, "adlist.txt"))
			flag = false;
		else
		if(!parseAds(FileStore.getInstance().readJson(rootDir, "adlist.txt")))
		{
			flag = false;
		} else
		{
			// Cache-only pass that downloads nothing; downloads start from fetchAds' callback.
			downloadAd(0, true);
			flag = true;
		}
		return flag;
	}

	public void fetchAds()
	{
		AdLoadTask task = new AdLoadTask(this);
		task.start(null, null);
		// Attached before execute so it is in place when the reply arrives; AdLoadCallback
		// detaches it on type 1.
		task.setCallback(new AdLoadCallback(this, task));
		task.execute();
	}

	public int getCount()
	{
		int i;
		if(ads != null)
			i = ads.size();
		else
			i = 0;
		return i;
	}

	public boolean isAllLoaded()
	{
		boolean flag = false;
		if(getCount() != 0)
		{
			int i = getCount();
			int j = countLoaded();
			if(i == j)
				flag = true;
		}
		return flag;
	}

	public int countImages()
	{
		int i = 0;
		for(int j = 0; j < getCount(); j++)
		{
			FileItem fileitem = (FileItem)ads.get(j);
			if(fileitem.thumbnail != null)
				i++;
		}
		
		return i;
	}

	private void clearListener()
	{
	
	}
	
	public BooleanCallback getListener()
	{
		return listener;
	}	
}
