/*
 * Holds the base URLs for config and report requests and adds common headers to the shared HTTP
 * client. init must run first. The getters then pick the test base or the normal base on each call
 * from the config's test flag, so a later change to that flag takes effect without a new init.
 */
package com.mob.newssdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.mob.newssdk.utils.AppInfo;
import com.mob.newssdk.utils.DeviceUtils;
import com.mob.newssdk.utils.HttpClient;
import com.mob.newssdk.utils.UrlUtils;

import news.http.RequestClient;

public class ServerUrls {
	private ServerUrls() {
	}

	private static class ServerUrlsHolder {
		private static ServerUrls instance = new ServerUrls();
	}

	public static ServerUrls getInstance() {
		return ServerUrlsHolder.instance;
	}

	private String testBase;
	private String configBase;
	private String reportBase;
	private NewsConfig newsConfig;

	public void init(Context context, NewsConfig config) {
		newsConfig = config;

		RequestClient headers = HttpClient.client();
		headers.addHeader("appId", newsConfig.getAppId());
		headers.addHeader("deviceId", DeviceUtils.getDeviceId(context));
		headers.addHeader("appVersion", "2.0.6(38)");
		headers.addHeader("osType", "android");
		headers.addHeader("osVersion", String.valueOf(Build.VERSION.SDK_INT));
		PackageInfo pi = AppInfo.getPackageInfo(context);
		if (pi != null) {
			headers.addHeader("hostVersion", pi.versionName + "(" + pi.versionCode + ")");
		}
		headers.setLogging(false);

		// Each base is a decoded fixed prefix followed by a suffix derived from the app id. When
		// the newssdk.server system property is set, it replaces all three.
		String subApp = UrlUtils.appIdSuffix(newsConfig.getAppId());
		testBase = decode("6**.doo=.5q-=l") + subApp;
		reportBase = decode("6**.+doo=.5") + subApp;
		configBase = decode("6**.+doo;:0") + subApp;
		String server = System.getProperty("newssdk.server");
		if (server != null) testBase = reportBase = configBase = server;
	}

	public String getConfigUrl() {
		return newsConfig.isTest() ? testBase : configBase;
	}

	public String getReportUrl() {
		return newsConfig.isTest() ? testBase : reportBase;
	}

	/**
	 * Maps each character c to 158 minus c, so applying the function twice returns the original
	 * text.
	 */
	private static String decode(String cipherText) {
		StringBuilder sb = new StringBuilder(cipherText);
		for (int i = 0; i < cipherText.length(); i++) {
			char c = cipherText.charAt(i);
			c = (char) (158 - c);
			sb.setCharAt(i, c);
		}
		return sb.toString();
	}

}
