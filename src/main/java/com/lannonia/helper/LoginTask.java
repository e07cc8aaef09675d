/*
 * Login request task: buildRequest builds the URL from the current UserSession and DeviceInfo,
 * getUrl hands it to the RequestTask base, and parseResponse copies the returned profile fields
 * into UserSession and sets the status code and result text. Retry checking is off and the request
 * type is 1.
 */
package com.lannonia.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends RequestTask
{
	private String	requestUrl;
	
	@Override
	protected int getRequestType()
	{
		return 1;
	}
	
	/**
	 * 拼装账号登录请求地址
	 */
	@Override
	protected void buildRequest(String[] params, int[] control)
	{
		try
		{
			UserSession userSession = UserSession.getInstance();
			// Text values are URL-encoded as UTF-8, while the numbers, the fixed gameId 0,
			// comeFrom "mobilehall" and the device sign token go in as they are. If encoding
			// throws, requestUrl keeps its earlier value, which is null on first use.
			requestUrl = String.format("http://api.example:22447/hall/accountlogin.do?account=%s&accountType=%d&password=%s&deviceNumber=%s&terminal=%d&gameId=%d&comeFrom=%s&token=%s",
					URLEncoder.encode(userSession.getAccount(), "UTF-8"), userSession.getAccountType(),
					URLEncoder.encode(userSession.getEncryptedPassword(), "UTF-8"),
					URLEncoder.encode(DeviceInfo.getInstance().getMacAddress(), "UTF-8"),
					DeviceInfo.getInstance().getType(),
					0,
					"mobilehall",
					userSession.buildDeviceSign());
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected boolean needsRetryCheck()
	{
		return false;
	}
	
	@Override
	protected String getUrl()
	{
		return requestUrl;
	}
	
	@Override
	protected boolean parseResponse()
	{
		UserSession userSession = UserSession.getInstance();
		try
		{
			JSONObject data = new JSONObject(this.getResponseText());
			// A result of 1 fills UserSession and sets status 1; any other result is copied along
			// with its message; an errorCode reply copies errorCode and errorMessage; a reply with
			// neither key leaves status and result untouched.
			if (data.has("result"))
			{
				if (1 == data.getInt("result"))
				{
					userSession.setUserName(data.getString("userName"));
					userSession.setRoleName(data.getString("roleName"));
					userSession.setRoleCert(data.getString("roleCert"));
					userSession.setGender(data.getInt("male"));
					userSession.setBirthDate(data.getString("born"));
					userSession.setState(data.getString("state"));
					userSession.setCity(data.getString("city"));
					userSession.setCoin(data.getLong("coin"));
					userSession.setGameBean(data.getLong("gameBean"));
					
					this.setStatusCode(1);
					this.setResult("successed");
				}
				else
				{
					this.setStatusCode(data.getInt("result"));
					this.setResult(data.getString("message"));
				}
			}
			else if (data.has("errorCode"))
			{
				this.setStatusCode(data.getInt("errorCode"));
				this.setResult(data.getString("errorMessage"));
			}
		}
		catch (JSONException e)
		{
			if (null != e)
			{
				e.printStackTrace();
			}
			
			// A malformed reply or a missing field ends as status -1 and "failed", even when some
			// session fields were already set on the success path.
			this.setStatusCode(-1);
			this.setResult("failed");
		}
		// Returns true in every case, so the outcome is carried only by the status code and the
		// result.
		return true;
	}
}
