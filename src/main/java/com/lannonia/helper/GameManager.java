package com.lannonia.helper;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This singleton class manages all the game resources and status.
 */
public class GameManager {
    /**
     * the game icon cache folder.
     */
    public final static String[] GAME_ICON_DIR = new String[] {
        "GameIcons"
        };
    
    
    /**
     * the game setup package cache folder.
     */
    public final static String[] GAME_APP_DIR = new String[] {
        "GameAppFolders"
        };
    
    
    /**
     * the folder of the game list file.
     */
    public final static String[] rootDir = null;
    
    
    /**
     * current GameManager instance.
     */
    private static GameManager instance = null;
    
    
    /**
     * the ArrayList of all available games to be shown in hall.
     */
    ArrayList games = null;
    
    
    /**
     * it stores the newly parsed out game list temporarily.
     */
    ArrayList pendingGames = null;
    
    
    /**
     * an callback implementation to game download tasks.
     */
    ProgressListener downloadListener = new GameDownloadListener(this);
    
    
    /**
     * the constructor.
     */
    public GameManager() {
        games = new ArrayList();
        pendingGames = new ArrayList();
    }
    
    
    /**
     * get GameManager instance.
     * @return - the GameManager instance.
     */
    public static GameManager getInstance() {
        // Created lazily. The first call also loads the list cached in gamelist.txt.
        if (instance == null) {
            instance = new GameManager();
            instance.loadGameList();
        }
        return instance;
    }
    
    
    /**
     * install a game already downloaded and saved in game apk package cache folder.
     * @param gameId - the game ID.
     */
    synchronized void installGame(final int gameId) {
        Uri intentUri;
        Intent intent;
        
        
        for (int i = 0; i < games.size(); ++i) {
            final GameInfo gameInfo = (GameInfo) games.get(i);
            if (gameId == gameInfo.gameId) {
                // The game name doubles as the APK file name. A name with a folder part, or one
                // with no saved file, is not installed.
                if (false == isPlainFileName(gameInfo.name)
                    || false == FileStore.getInstance().isExternalFileExists(GAME_APP_DIR, gameInfo.name)) {
                    break;
                }
                
                intentUri = Uri.fromFile(new File(FileStore.getInstance().getExternalPath(GAME_APP_DIR, gameInfo.name)));
                intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // NEW_TASK is required when starting an activity from a non-Activity context such
                // as the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(intentUri, "application/vnd.android.package-archive");
                HelperManager.appContext.startActivity(intent); // perform the installation.
                
                // Once the installer is launched, progress returns to -1, which also broadcasts
                // the change. The loop goes on, so every entry with this ID is handled.
                updateProgress(gameInfo.gameId, -1); // reset the progress value.
            }
        }
    }
    
    
    /**
     * update game download complete percent of a game determined by game ID.
     * @param gameId - the game ID.
     * @param progress - the complete percent.
     */
    synchronized void updateProgress(final int gameId, int progress) {
        for (int i = 0; i < games.size(); ++i) {
            // Only a changed value is stored and broadcast, so repeated equal percentages send
            // nothing.
            if (((GameInfo) games.get(i)).gameId == gameId && ((GameInfo) games.get(i)).progress != progress) {
                ((GameInfo) games.get(i)).progress = progress;
                // Broadcasts the game ID, its index in games and the new value.
                MessageBroadcast.sendStatusBroadcast(gameId, i, progress);
            }
        }
    }
    
    
    /**
     * parse out the game list to ArrayList of GameInfo objects.
     * @param jsonObject - JSONObject.
     */
    void parseGameList(final JSONObject jsonObject) {
        try {
            JSONArray gameArray;
            JSONObject gameJson;
            GameInfo info;
            
            // Cleared first. If "gamelist" is missing or not an array, pendingGames stays empty
            // and the next merge empties games.
            pendingGames.clear();
            gameArray = jsonObject.getJSONArray("gamelist");
            
            for (int i = 0; i < gameArray.length(); ++i) {
                try {
                    gameJson = gameArray.getJSONObject(i);
                
                    info = new GameInfo(this);
                    // game_id arrives as a string. A non-numeric one drops the entry through the
                    // inner catch.
                    info.gameId = Integer.valueOf(gameJson.getString("game_id"));
                    info.setIconUrl(gameJson.getString("img_url"));
                    info.downloadUrl = gameJson.getString("download_url");
                    info.urlSchemes = gameJson.getString("urlschemes"); // get the urlSchemes.
                    info.detail = gameJson.getString("detail"); // get the detail.
                
                    info.name = gameJson.getString("name"); // get the name.
                
                    pendingGames.add(info); // stored separately, merged into games later.
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace(); // a broken entry is skipped, the rest still counts.
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * save the game list into text file in cache folder.
     * @param jsonObject - the JSONObject.
     * @return - true indicating success.
     */
    final boolean saveGameList(final JSONObject jsonObject) {
        // Stores the wrapped object, so loadGameList reads back the same {"gamelist": [...]}
        // shape.
        return FileStore.getInstance().writeJsonStream(rootDir, "gamelist.txt", jsonObject, false);
    }
    
    
    /**
     * load the game list file.
     * 
     * It first look up the existence of the file, parse it to pendingGames, then move it to
     * games list.
     */
    private synchronized void loadGameList() {
        // The list starts empty and, without a cache file, stays empty until fetchGameList
        // completes.
        games.clear();
        if (FileStore.getInstance().isCacheFileExists(rootDir, "gamelist.txt")) {
            parseGameList(FileStore.getInstance().readJson(rootDir, "gamelist.txt"));
            
            mergeGameList();
        }
    }
    
    
    /**
     * merge game lists.
     * 
     * The games of the pending list are placed, in order, at the front of the games list.
     * A game already stored locally is swapped into its place, a new one is inserted there.
     * At the end, we delete the tail.
     */
    final synchronized void mergeGameList() {
        // Example: games [A,B,C], pending [C,A,D]. At i=0, C is swapped forward: [C,B,A]. At i=1,
        // A is swapped in: [C,A,B]. At i=2, D is not found, so a copy is inserted: [C,A,D,B].
        // Removing the tail from index 3 leaves [C,A,D].
        int i, n;
        
        i = 0;
        while ((i < pendingGames.size())) {
            n = i;
            
            // The search starts at i because earlier positions already hold earlier pending games.
            // A duplicate ID in pendingGames is therefore inserted again.
            while ((n < games.size())
                && (((GameInfo) games.get(n)).gameId != ((GameInfo) pendingGames.get(i)).gameId)) {
                ++n;
            }
            
            if (n == games.size()) {
                // not found.
                final GameInfo info = new GameInfo(this);
                info.copyFrom((GameInfo) pendingGames.get(i));
                // Inserted as a copy, which starts with progress -1.
                games.add(i, info);
            } else if (n != i) {
                // swap the found one into position i.
                final GameInfo info = (GameInfo) games.get(i);
                // A found game keeps its own object, progress and icon. Its fields are not
                // refreshed from the pending entry.
                games.set(i, (GameInfo) games.get(n));
                games.set(n, info);
            }
            ++i;
        }
        
        // delete the tail.
        n = games.size() - 1;
        // After the loop i equals pendingGames.size(). Everything at or past it is removed, so an
        // empty pending list empties games.
        while (n >= i) {
            games.remove(n);
            --n;
        }
        
        pendingGames.clear();
    }
    
    
    /**
     * download all missing icons.
     * 
     * Only one icon would be downloaded at a time.
     * @return - true indicate all icons already downloaded, false indicate otherwise.
     */
    final boolean downloadMissingIcons() {
        int i;
        
        
        i = 0;
        while (i < games.size()) {
            final GameInfo game = (GameInfo) games.get(i);
            
            // Only the first missing icon is fetched. InstallCheckCallback calls this again, and
            // each call rescans from index 0.
            if (false == isPlainFileName(game.fileName)) {
                // The icon address does not name a file of its own. Nothing to store.
            } else if (true == FileStore.getInstance().isCacheFileExists(GAME_ICON_DIR, game.fileName)) {
                // The icon file already exists. No need to download again.
                // but here we need to load the bitmap into GameList.
                game.loadIcon();
            } else {
                // The icon is missing: download it, the callback continues with the next one.
                final CachedFileTask task = new CachedFileTask();
                task.setResultCode(20);
                task.init(new String[] {
                    game.iconUrl, game.fileName, GAME_ICON_DIR[0]
                    }, null);
                task.setRetryPolicy(2, 2000);
                task.setCallback(new InstallCheckCallback(this));
                task.execute();
                
                // false means a download is under way, not that one failed.
                return false;
            }
            ++i;
        }
        
        // true only when every plain-named icon is in the cache. Names with a folder part are
        // skipped, not counted.
        return true;
    }
    
    
    /**
     * notify all the GameList type objects. That 'the game list has changed'.
     * (a MessageEventListener hears the broadcast.)
     */
    final void notifyListChanged() {
        // just broadcast a message to all the MessageEventListener listeners.
        MessageBroadcast.sendFlaggedBroadcast(65556);
    }
    
    
    /**
     * start the download of an APK.
     * 
     * It downloads the APK to the local package folder.
     * @param gameId - the game's unique ID.
     * @return - true indicating download task started successfully.
     */
    public boolean startDownload(final int gameId, FragmentManager fragmentManager) {
        String apkUrl, fileName;
        boolean result;
        
        
        result = false;
        // Without an SD card an error dialog is shown and false is returned; nothing is
        // downloaded.
        if (false == FileStore.getInstance().isSdCardMounted()) {
        	CustomDialogFragment dialog = CustomDialogFragment.newInstance("\u9519\u8bef\u63d0\u9192",
        			"\u672a\u68c0\u6d4b\u5230SD\u5361\u5b58\u5728\uff0c\u8bf7\u786e\u8ba4\u540e\u518d\u8bd5\uff01",
        			"\u786e\u5b9a", "", null);
			dialog.hideRightButton();
			dialog.show(fragmentManager, CustomDialogFragment.fragmentTag);
        } else {
	        apkUrl = null;
	        fileName = null;
	        // Only the lookup runs under the lock; the task is built outside it.
	        synchronized (this) {
	        	for (int i = 0; i < games.size(); ++i) {
		            if (((GameInfo) games.get(i)).gameId == gameId) {
		                apkUrl = ((GameInfo) games.get(i)).downloadUrl;
		                fileName = ((GameInfo) games.get(i)).name;
		                break; // found it.
		            }
		        }
	        }
	        
	        // The game name is the saved APK file name, the same name installGame looks for.
	        // Unknown IDs and names with a folder part are refused.
	        if (null != apkUrl && isPlainFileName(fileName)) {
	            final HttpRequestTask task = new HttpRequestTask();
	            task.init(new String[] {
	                apkUrl, fileName, GAME_APP_DIR[0]
	                }, null);
	            // GameDownloadListener subtracts 1000000 again, so game 7 uses 1000007.
	            task.setResultType(1000000
	                + gameId);
	            task.setListener(this.downloadListener);
	            task.setCallback(new GameInstallCallback(this, gameId)); // need gameId here.
	            // The result is whatever execute reports.
	            result = task.execute();
	        }
        }
        
        return result;
    }
    
    
    /**
     * check that a name denotes a single file directly inside its folder.
     * @param name - the file name.
     * @return - true if the name holds no folder part.
     */
    private static boolean isPlainFileName(final String name) {
        // Rejects null, empty, "." and "..", any slash or backslash, the platform separator and
        // NUL, so the name stays inside its folder.
        return null != name && 0 != name.length()
            && !".".equals(name) && !"..".equals(name)
            && name.indexOf('/') < 0 && name.indexOf('\\') < 0
            && name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
    }
    
    
    /**
     * get the number of all the games.
     * @return - the number of games, including games in local folder and games not
     * downloaded yet.
     */
    public int getGameCount() {
        return null != games ? games.size() : 0;
    }
    
    
    /**
     * Start game list updating task, which is asynchronous.
     * 
     * After the update action, it fetched and updates all the required icons,
     * and notify all parties the update.
     */
    public void fetchGameList() {
        // Initiate the fetching of a new game list in background.
        final GameListFetchTask task = new GameListFetchTask();
        // Runs in the background. GameListCallback then parses, saves and merges the list, and
        // starts the icon downloads.
        task.start(null, null);
        task.setRetryPolicy(2, 2000);
        task.setCallback(new GameListCallback(this));
        task.execute();
    }
}
