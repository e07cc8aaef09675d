/*
 * Sends avatar image bytes as a multipart/form-data body and applies the server's reply to
 * UserSession. The body holds four text fields, then a file part with the raw bytes, then the
 * closing boundary. setAvatarBytes must be called before the body is built, and
 * UserSession.uploadAvatar does this before execute. When the reply succeeds for the current user,
 * the session's avatar list is replaced and ensureAvatar then loads or downloads the chosen
 * variant.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarTask extends HttpTask {
	private byte[] avatarBytes;
	private String username;

	@Override
	protected void configure(HttpURLConnection conn) {
		conn.setRequestProperty("Connection", "Keep-Alive");
		// This boundary must match the one that getRequestBody writes.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=AaB03x");
	}

	public void setAvatarBytes(byte[] bytes) {
		avatarBytes = bytes;
	}

	@Override
	protected void init(String[] strargs, int[] intargs) {
		// strargs[0] is the user name that UserSession.uploadAvatar passes in.
		username = strargs[0];
	}

	@Override
	protected int getResultCode() {
		return 12;
	}

	@Override
	protected String getUrl() {
		return "http://hyapp.gfs.example/AvatarServer/services/UploadAvatarByStream.ashx";
	}

	@Override
	protected byte[] getRequestBody() {
		String LINE_END = "\r\n";
		// Each part opens with CRLF, two dashes, the boundary and CRLF, which is 12 bytes; the
		// tail adds two closing dashes and comes to 14 bytes.
		String MULTIPART_BOUNDARY = String.format("%s--%s%s", LINE_END, "AaB03x", LINE_END);
		String MULTIPART_TAIL = String.format("%s--%s--%s", LINE_END, "AaB03x", LINE_END);

		StringBuffer sb = new StringBuffer();
		sb.append(String.format("%sContent-Disposition: form-data; name=\"%s\"%s%s%s",
				MULTIPART_BOUNDARY, "sourcename", LINE_END, LINE_END, "test"));
		sb.append(String.format("%sContent-Disposition: form-data; name=\"%s\"%s%s%s",
				MULTIPART_BOUNDARY, "username", LINE_END, LINE_END, username));
		sb.append(String.format("%sContent-Disposition: form-data; name=\"%s\"%s%s%s",
				MULTIPART_BOUNDARY, "timestamp", LINE_END, LINE_END, Clock.getTimestamp()));
		sb.append(String.format("%sContent-Disposition: form-data; name=\"%s\"%s%s%s",
				MULTIPART_BOUNDARY, "sign", LINE_END, LINE_END, "1234"));
		// The file part's headers end with a blank line, so the image bytes follow right after
		// them and the tail closes them.
		sb.append(String.format("%sContent-Disposition: form-data; name=\"%s\"; filename=\"%s\"%sContent-Type:%s%s%s",
				MULTIPART_BOUNDARY, "body", "head.png", LINE_END, "image/png", LINE_END, LINE_END));

		byte[] headerBytes = null, tailBytes = null;
		try {
			headerBytes = sb.toString().getBytes("UTF-8");
			tailBytes = MULTIPART_TAIL.getBytes("UTF-8");
			System.out.printf("%d %d %d\n", headerBytes.length, avatarBytes.length, tailBytes.length);
			// Sized to header plus image plus tail: a 1000-byte image with the 14-byte tail gives
			// the header length plus 1014.
			ByteArrayBuffer bab = new ByteArrayBuffer(headerBytes.length + avatarBytes.length + tailBytes.length);
			bab.append(headerBytes, 0, headerBytes.length);
			bab.append(avatarBytes, 0, avatarBytes.length);
			bab.append(tailBytes, 0, tailBytes.length);
			return bab.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected boolean isFinished() {
		boolean ret = true;
		System.out.println(getResponseText());
		try {
			JSONObject res = new JSONObject(getResponseText());
			int result = res.getInt("Result");
			if (1 == result) {
				JSONObject inner = res.getJSONObject("Data");
				UserSession sess = UserSession.getInstance();
				// The avatar list changes only when the reply names the current user, compared
				// case-insensitively; a different name leaves the session untouched and still
				// returns true.
				if (inner.getString("UserName").equalsIgnoreCase(sess.getUserName())) {
					sess.clearAvatars();
					JSONArray imgs = inner.getJSONArray("Avatars");
					for (int i = 0; i < imgs.length(); ++i) {
						JSONObject el = imgs.getJSONObject(i);
						sess.addAvatar(el.getInt("Width"), el.getInt("Height"), el.getString("Url"));
					}
					sess.ensureAvatar();
					ret = true;
				}
			} else {
				System.out.println(res.getString("Message"));
				// A Result other than 1, or a body that fails to parse, returns false.
				ret = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

}
