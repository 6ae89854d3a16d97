/*
 * Sends install and item events to the report server as EventBatch bodies. Both public methods
 * build a small map, wrap it with a fixed app id and the user id from the stored config, and hand
 * it to upload. setConfig must run first; NewsSdk.init calls it when its native setup succeeded.
 */
package com.mob.newssdk;

import android.content.Context;

import com.mob.newssdk.utils.AppInfo;
import com.mob.newssdk.utils.AppNames;
import com.mob.newssdk.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

import news.http.HttpResponse;
import news.http.Request;
import news.http.ResponseCallback;
import news.log.Logger;
import news.model.EventBatch;
import news.model.Response;

public class ReportManager {
	private ReportManager() {
	}

	private static class ReportManagerHolder {
		private static ReportManager instance = new ReportManager();
	}

	public static ReportManager getInstance() {
		return ReportManagerHolder.instance;
	}

	private NewsConfig config;

	public void setConfig(NewsConfig config) {
		this.config = config;
	}

	public void reportInstall(Context context) {
		final String appId = "300000";
		// isInstall is 1 on a first install as reported by AppInfo, otherwise 0.
		int isInstall = AppInfo.isFirstInstall(context) ? 1 : 0;

		Map data = new HashMap<>();
		data.put("f", "news");
		data.put("isInstall", isInstall);
		data.put("n", AppNames.getAppName(context));
		data.put("p", context.getPackageName());

		EventBatch eventBatch = new EventBatch(appId, config.getUserId(), data);

		upload(eventBatch);
	}

	public void reportItem(String id) {
		final String appId = "300004";
		Map data = new HashMap<>();
		data.put("i", id);

		EventBatch eventBatch = new EventBatch(appId, config.getUserId(), data);

		upload(eventBatch);
	}

	private void upload(EventBatch data) {
		String url = ServerUrls.getInstance().getReportUrl() + "/data-report/reportData/upload";
		// Uploads are fire-and-forget. Each error outcome is only logged, with no retry, and a
		// cancelled request is not even logged.
		HttpClient.client().postBody(url, data, new ResponseCallback<Response>(true) {
			@Override
			public void onResponse(Request request, HttpResponse<Response> response) {
				if (!response.isSuccessful()) {
					Logger.logWarn("newssdk", "code=" + response.code());
				} else if (response.body() == null) {
					Logger.logWarn("newssdk", "body=null");
				} else if (response.body().getErrCode() != 0) {
					Logger.logWarn("newssdk", "errCode=" + response.body().getErrCode() + " errMsg=" + response.body().getErrMsg());
				}
			}

			@Override
			public void onFailure(Request request, Throwable t) {
				if (!request.isCanceled()) {
					Logger.logWarn("newssdk", t.getMessage());
				}
			}
		});
	}

}
