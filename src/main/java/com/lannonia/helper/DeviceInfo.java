/*
 * Process-wide holder of device facts: a MAC-derived string read once at construction, and screen
 * metrics that init(Context) fills in. The MAC comes from the wlan0 sysfs file through a shell
 * command. When that gives no 17-character line, WifiManager is used instead, and formatMac then
 * reorders the result. Until init runs, getDensity returns 1.0 and getScreenWidth returns 0.
 */
package com.lannonia.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceInfo
{
	private int screenWidth;
	private DisplayMetrics metrics;
	private static DeviceInfo instance;
	private final int type;
	private final String macAddress;
	
	public DeviceInfo() {
		type = 1;
		String address = readMacAddress();
		// readMacAddress returns "" rather than null when nothing is found, so length() is safe
		// here; formatMac also accepts null.
		if (address.length() == 0)
			address = readWifiMac();
		this.macAddress = formatMac(address);
	}

	public static DeviceInfo getInstance() {
		if (instance == null)
			instance = new DeviceInfo();
		return instance;
	}
	
	// swaps the first two octets; falls back to an all-zero address
	private String formatMac(String address) {
		if (address == null || address.length() != 17)
			return " 00:00:00:00:00:00";
		String[] tokens = address.split(":");
		return String.format(" %s:%s:%s:%s:%s:%s", tokens[1], tokens[0], tokens[2], tokens[3], tokens[4], tokens[5]);
	}
	
	private String readMacAddress() {
		String address = "";
		try {
			Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address"); 
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			String line = "";
			while(line!=null) {  
				line = input.readLine();
				if (line != null) {
					line = line.trim();
					if (line.length() == 17) {
						address = line;
						break;
					}
				}
			}
			input.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	private String readWifiMac() {
		// HelperManager.appContext must be set before the first getInstance call, since the
		// constructor may run this fallback.
		WifiManager wifi = (WifiManager) HelperManager.appContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public void init(Context context) {
		if (metrics == null)
			metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		// Takes 12/13 of the width in integer math: 1080 px gives 12960 / 13 = 996.
		screenWidth = metrics.widthPixels * 12 / 13;
	}
	
	public float getDensity() {
		return metrics == null ? 1.0f : metrics.density;
	}
	
	public int getScreenWidth() {
		return screenWidth;
	}
	
	public int getType() {
		return type;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
}
