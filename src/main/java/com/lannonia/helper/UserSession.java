/*
 * Process-wide session singleton that holds login state, saved credentials, profile fields and
 * avatar data, and starts the network tasks that change them. Login, registration and profile
 * fetches all end in onSessionResult. On code 1 it saves the credentials, marks the user logged
 * in, restarts avatar loading and reloads HelperManager's caches. Readiness is kept as two bits,
 * profile info and avatar; whenever both are set, the primary and secondary callbacks receive code
 * 1.
 */
package com.lannonia.helper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class UserSession {
	private static UserSession instance = null;

	private PrimaryCallback primaryCallback;
	private SecondaryCallback secondaryCallback;

	/**
	 * This is read in a field initializer, so HelperManager.appContext must be non-null when the
	 * first instance is built.
	 */
	private SharedPreferences prefs = HelperManager.appContext.getSharedPreferences("LZHYZS", 0);
	private boolean loggedIn;
	private String roleName;
	private String roleCert;
	/**
	 * Bit values combined into readyFlags: 1 is set by onSessionResult and 2 by loadAvatarBitmap.
	 */
	private int infoReadyFlag = 1;
	private int avatarReadyFlag = 2;
	private int readyFlags;
	private List avatarList;
	private int accountType;
	private String account;
	private String password;
	private int loginAccountType;
	private String userName;
	private String token;
	private int gender;
	private String birthDate;
	private String state;
	private String city;
	private long coin;
	private long gameBean;
	/**
	 * Key parts for FileStore cache lookups: ensureAvatar sets slot 0 to the user name, and slot 1
	 * is fixed.
	 */
	private String[] avatarKeyParts = new String[2];
	private Bitmap defaultAvatar;
	private Bitmap avatarBitmap;
	/**
	 * Guard for beginUpdate; a successful session result clears it, and so does reset.
	 */
	private boolean isUpdating;
	public static int defaultAvatarWidth = 200;

	public UserSession() {
		super();
		avatarKeyParts[1] = "HeadImage";
		avatarList = new ArrayList();
	}

	/**
	 * Runs once, from getInstance, right after construction.
	 */
	private void initialize() {
		readyFlags = 0;
		loggedIn = false;
		isUpdating = false;
		loadPreferences();
		loadDefaultAvatar();
	}

	private void loadPreferences() {
		// With nothing saved, the type is 0, so the account becomes guest; a saved type of 1 makes
		// the account default to empty.
		accountType = prefs.getInt("AccountType", 0);
		account = prefs.getString(
			"Account", 1 == accountType ? "" : "guest");
		password = prefs.getString("Password", "");
	}

	private void savePreferences() {
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("AccountType", accountType);
		ed.putString("Account", account);
		ed.putString("Password", password);
		// commit writes to storage synchronously before it returns.
		ed.commit();
	}

	private void downloadAvatars() {
		HeadImageUploadTask task = new HeadImageUploadTask();
		// Passes the user name and the chosen variant's file name and path; only ensureAvatar
		// calls this, and only when no cached file exists.
		task.start(new String[] { userName, getAvatarName(), getAvatarPath() }, null);
		task.setRetryPolicy(2, 3000);
		task.execute();
	}

	private void loadDefaultAvatar() {
		defaultAvatar = BitmapFactory.decodeResource(
			HelperManager.appContext.getResources(), R.drawable.default_head);
	}

	/**
	 * Restores guest values; the birth date 19700101 later formats as 1970.01.01.
	 */
	private void reset() {
		readyFlags = 0;
		loggedIn = false;
		accountType = 0;
		account = "guest";
		password = "";
		loginAccountType = 0;
		userName = "guest";
		token = "";
		roleName = "";
		gender = 1;
		birthDate = "19700101";
		state = "";
		city = "";
		roleCert = "";
		coin = 0L;
		gameBean = 0L;
		isUpdating = false;
		clearAvatars();
	}

	static UserSession getInstance() {
		if (instance == null) {
			instance = new UserSession();
			instance.initialize();
		}
		return instance;
	}

	private void setAccount(int accountType, String account, String password) {
		this.accountType = accountType;
		this.account = account;
		this.password = password;
	}
	
	/**
	 * The bit is set and copied under the lock, and the callbacks run outside it. Example: a
	 * successful login resets readyFlags to 0, profile info makes it 1, and only when
	 * loadAvatarBitmap adds 2 does it reach 3 and both callbacks get code 1.
	 */
	private void addReadyFlag(int flag) {
		int flags;
		synchronized(this) {
			readyFlags |= flag;
			flags = readyFlags;
		}
		if((infoReadyFlag & flags) != 0 && (flags & avatarReadyFlag) != 0) {
			if (primaryCallback != null)
				primaryCallback.onStatus(1, null);
			if (secondaryCallback != null)
				secondaryCallback.onStatus(1, null);
		}
	}

	/**
	 * Takes the first entry whose width equals defaultAvatarWidth: index 0 gives its fileName, any
	 * other index its filePath. With widths 100 and 200 and the default of 200, the second entry
	 * is used; with no match the result is null.
	 */
	private String findAvatarField(int index) {
		String result = null;
		for (int i = 0; i < avatarList.size(); ++i) {
			if (((AvatarEntry)avatarList.get(i)).width == defaultAvatarWidth) {
				result = 0 == index ? ((AvatarEntry)
					avatarList.get(i)).fileName : ((AvatarEntry)
					avatarList.get(i)).filePath;
				break;
			}
		}
		return result;
	}

	public void clearAvatars() {
		avatarList.clear();
	}
	
	public String buildSign(int action, int gameId) {
		byte[] retval = null;
		try {
			DeviceInfo di = DeviceInfo.getInstance();
			// Joins device type, MAC, game id, fixed text and action in that order, e.g. type 2,
			// game 5, action 3 gives "2", the MAC, "5", the text, then "3".
			String text = String.format("%d%s%d%s%d", di.getType(),
				di.getMacAddress(), gameId,
				"mobilehall", action);
			MessageDigest md = MessageDigest.getInstance("MD5");
			retval = md.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Formats the 16 digest bytes as 32 lowercase hex digits; Formatter treats a negative Byte
		// as unsigned, so -1 prints as ff.
		return String.format("%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
			retval[0], retval[1], retval[2], retval[3], retval[4], retval[5], retval[6],
			retval[7], retval[8], retval[9], retval[10], retval[11], retval[12],
			retval[13], retval[14], retval[15]);
	}

	public void setLoginAccountType(int loginAccountType) {
		this.loginAccountType = loginAccountType;
	}

	public void addAvatar(int width, int height, String filePath) {
		AvatarEntry ae = new AvatarEntry(this);
		ae.width = width;
		ae.height = height;
		// The last segment after File.separator becomes fileName: "a/b/head.png" gives "head.png",
		// and a value with no separator is kept whole.
		String[] parts = filePath.split(File.separator);
		ae.fileName = parts[parts.length - 1];
		ae.filePath = filePath;
		avatarList.add(ae);
	}

	public void onSessionResult(int code, String detail) {
		// Code 1 is success. loggedIn is set first because reloadAll does nothing while logged
		// out.
		if (1 == code) {
			loggedIn = true;
			readyFlags = 0;
			isUpdating = false;
			// Saves the in-memory credentials, which register and setAccountAndRefresh set before
			// they send their requests.
			savePreferences();
			setLoginAccountType(accountType);
			setToken(password);
			AppLobby.setAlias(userName);
			// Old avatar entries are dropped before fetchAvatars starts a new lookup.
			clearAvatars();
			fetchAvatars();
			HelperManager.reloadAll();
		} else {
			if (primaryCallback != null)
				primaryCallback.onStatus(code, detail);
			if (secondaryCallback != null)
				secondaryCallback.onStatus(code, detail);
		}
		// Runs on both paths, so a failed result also sets the profile-info bit.
		addReadyFlag(infoReadyFlag);
	}

	/**
	 * Credentials are only held in memory here; savePreferences writes them once onSessionResult
	 * receives code 1.
	 */
	public void setAccountAndRefresh(int accountType, String account, String password) {
		this.accountType = accountType;
		this.account = account;
		this.password = password;
		fetchProfile();
	}

	public void setCoin(long coin) {
		this.coin = coin;
	}

	public void setPrimaryCallback(PrimaryCallback callback) {
		this.primaryCallback = callback;
	}

	public void setSecondaryCallback(SecondaryCallback callback) {
		this.secondaryCallback = callback;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Both arguments must be non-null. While a stored value is still null, any argument counts as
	 * a change. Example: the same state with city going from B to C gives one broadcast and one
	 * updateUserInfo call.
	 */
	public void setLocation(String state, String city) {
		boolean changed = false;
		if (!state.equals(this.state)) {
			this.state = state;
			changed = true;
		}
		if (!city.equals(this.city)) {
			this.city = city;
			changed = true;
		}
		if (changed) {
			MessageBroadcast.sendFlaggedBroadcast(73729);
			updateUserInfo();
		}
	}

	public void register(String userName, String roleName, String password) {
		// The new user name also becomes the stored account, with account type 0.
		setAccount(0, userName, password);
		LoginRequest task = new LoginRequest();
		task.start(new String[] { userName, roleName, password }, null);
		task.setCallback(new LoginCallback(this, task));
		task.execute();
	}

	public void loadAvatarBitmap(boolean useDefault) {
		// With useDefault set, avatarBitmap keeps its old value; BitmapFactory.decodeFile returns
		// null for a missing or undecodable file.
		if (!useDefault)
			avatarBitmap = BitmapFactory.decodeFile(FileStore.getInstance()
				.getCachePath(avatarKeyParts, getAvatarName()));
		MessageBroadcast.sendFlaggedBroadcast(65538);
		// Sets the avatar bit on both branches, which can complete readiness.
		addReadyFlag(avatarReadyFlag);
	}

	public void uploadAvatar(byte[] avatarBytes) {
		UploadAvatarTask ua = new UploadAvatarTask();
		ua.start(new String[]{userName}, null);
		ua.setRetryPolicy(2, 3000);
		// The bytes are set before execute because the request body reads them; the session is
		// updated in UploadAvatarTask.isFinished, while PrintCallback only prints.
		ua.setAvatarBytes(avatarBytes);
		ua.setCallback(new PrintCallback(this));
		ua.execute();
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setGameBean(long gameBean) {
		this.gameBean = gameBean;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAccount() {
		return account;
	}

	public void setRoleCert(String roleCert) {
		this.roleCert = roleCert;
	}

	public String getEncryptedPassword() {
		return Base64Util.encode(password).replace("\n", "");
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public boolean beginUpdate() {
		// Check-and-set: the first call returns true, and later calls return false until
		// isUpdating is cleared.
		if(isUpdating) {
			return false;
		}
		isUpdating = true;
		return true;
	}

	public void logout() {
		// Resets the fields to guest values, empties the caches, then saves the guest credentials
		// so the next start loads type 0 and account guest; HelperManager.init must already have
		// run.
		AppLobby.clearAlias();
		reset();
		HelperManager.clearAll();
		savePreferences();
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void fetchProfile() {
		LoginTask task = new LoginTask();
		// Sends no arguments; the result reaches onSessionResult through SessionInfoCallback.
		task.start(null, null);
		task.setCallback(new SessionInfoCallback(this, task));
		task.execute();
	}

	public int getLoginAccountType() {
		return loginAccountType;
	}

	public String getUserName() {
		return userName;
	}

	public String getEncodedToken() {
		return Base64Util.encode(token).replace("\n", "");
	}

	public String getRoleName() {
		return roleName;
	}

	public int getGender() {
		return gender;
	}

	public String getBirthDate() {
		// Expects yyyymmdd, so "19900215" becomes "1990.02.15"; null or empty gives the default,
		// and a non-empty value shorter than 8 characters throws.
		String retval = "1970.01.01";
		if (birthDate != null && birthDate.length() != 0) {
			retval = String.format("%s.%s.%s", birthDate.substring(0, 4),
				birthDate.substring(4, 6), birthDate.substring(6, 8));
		}
		return retval;
	}

	public String getLocation() {
		String retval = "未设置";
		// Joins state and city with a full-width comma only when both are non-empty; otherwise it
		// returns a fixed placeholder.
		if (state != null && state.length() != 0
			&& city != null && city.length() != 0) {
			retval = String.format("%s，%s", state, city);
		}
		return retval;
	}

	public long getCoin() {
		return coin;
	}

	public long getGameBean() {
		return gameBean;
	}

	public void verifyAccount() {
		CoinFetchTask task = new CoinFetchTask();
		// Sends the user name, role name and role certificate; ResetCallback sends a broadcast
		// when the task finishes.
		task.start(new String[] { userName, roleName, roleCert }, null);
		task.setRetryPolicy(3, 10000);
		task.setCallback(new ResetCallback(this, task));
		task.execute();
	}

	public String getAvatarName() {
		return findAvatarField(0);
	}

	public String getAvatarPath() {
		return findAvatarField(1);
	}

	public void fetchAvatars() {
		AvatarFetchTask task = new AvatarFetchTask();
		task.start(new String[] { userName }, null);
		task.setRetryPolicy(2, 3000);
		task.execute();
	}

	public void ensureAvatar() {
		// With no variant of defaultAvatarWidth, the default image is used. Otherwise the cache is
		// checked under the user-name key, and the file is decoded if present or downloaded if
		// absent. The download branch does not set the avatar bit here.
		if (getAvatarName() != null) {
			avatarKeyParts[0] = userName;
			if (!FileStore.getInstance().isCacheFileExists(
					avatarKeyParts, getAvatarName())) {
				downloadAvatars();
			} else {
				loadAvatarBitmap(false);
			}
		} else {
			loadAvatarBitmap(true);
		}
	}

	public Bitmap getAvatarBitmap() {
		if (null == getAvatarName())
			return defaultAvatar;
		// May be null until loadAvatarBitmap has decoded a cached file.
		return avatarBitmap;
	}

	public String buildDeviceSign() {
		byte[] retval = null;
		try {
			// Hashes the MAC followed by 0 and a fixed text; updateUserInfo sends the result in
			// the token slot.
			String text = String.format("%s%d%s",
				DeviceInfo.getInstance().getMacAddress(), 0, "mobilehall");
			MessageDigest md = MessageDigest.getInstance("MD5");
			retval = md.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.format("%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
			retval[0], retval[1], retval[2], retval[3], retval[4], retval[5], retval[6],
			retval[7], retval[8], retval[9], retval[10], retval[11], retval[12],
			retval[13], retval[14], retval[15]);
	}

	public String buildAppSign() {
		byte[] retval = null;
		try {
			// Hashes the user name followed by a fixed suffix, so the sign changes whenever the
			// user name does.
			String text = String.format("%s%s", userName, "YOUR_SIGN_SALT");
			MessageDigest md = MessageDigest.getInstance("MD5");
			retval = md.digest(text.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return String.format("%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x",
			retval[0], retval[1], retval[2], retval[3], retval[4], retval[5], retval[6],
			retval[7], retval[8], retval[9], retval[10], retval[11], retval[12],
			retval[13], retval[14], retval[15]);
	}

	public void updateUserInfo() {
		UpdateUserInfoTask task = new UpdateUserInfoTask();
		// The order must match UpdateUserInfoTask.buildRequest: name, birth date, state, city,
		// source and token strings, then gender and game id 0; NoOpCallback ignores the result.
		task.start(new String[] { userName, birthDate, state, city, "mobilehall",
			buildDeviceSign() }, new int[] { gender, 0 });
		task.setRetryPolicy(2, 2000);
		task.setCallback(new NoOpCallback(this));
		task.execute();
	}

}
