package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Registers an account on the hall server; the server answers like the account login, so the
 * answer is parsed by LoginTask.
 */
public class LoginRequest extends LoginTask {
	private String url;

	@Override
	protected int getRequestType() {
		return 2;
	}

	/**
	 * args: user name, role name and password.
	 */
	@Override
	protected void buildRequest(String[] args, int[] control) {
		try {
			// The Base64 password loses its line breaks and is then URL-encoded, since Base64 may
			// hold '+', '/' and '='. If encoding fails, url stays null.
			url = String.format("http://helper.example:22447/hall/register.do?account=%s&roleName=%s&password=%s&deviceNumber=%s&terminal=%d&comeFrom=%s&token=%s",
					URLEncoder.encode(args[0], "UTF-8"), URLEncoder.encode(args[1], "UTF-8"),
					URLEncoder.encode(Base64Util.encode(args[2]).replace("\n", ""), "UTF-8"),
					URLEncoder.encode(DeviceInfo.getInstance().getMacAddress(), "UTF-8"),
					DeviceInfo.getInstance().getType(), "mobilehall",
					UserSession.getInstance().buildDeviceSign());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getUrl() {
		return url;
	}
}
