/*
 * Sends user-behaviour reports to the server without telling the caller the outcome. setConfig
 * must run before any report, because both report methods read the user id from the stored config.
 * Each report method puts its fields in one map, wraps the map in a single-event ReportBatch and
 * passes it to send. send posts the batch to the upload path under ApiConfig's current domain and
 * only logs what comes back.
 */
package video.core;

import android.content.Context;

import com.mob.videosdk.VideoConfig;

import java.util.HashMap;
import java.util.Map;

import video.log.Logger;
import video.util.AppInfoUtil;
import video.util.HttpClient;
import video.net.HttpResponse;
import video.net.RequestContext;
import video.net.ResponseCallback;
import video.model.ApiResponse;
import video.model.ReportBatch;

/**
 * 负责上报用户行为数据
 */
public class DataReporter {



    /**
     * Null until setConfig runs, and reportInstall and reportEvent use it without a null check.
     */
    public VideoConfig config;

    public DataReporter() {
    }

    public static class DataReporterHolder {
        public static DataReporter instance = new DataReporter();

        public static DataReporter getInstance() {
            return instance;
        }
    }

    public static DataReporter getInstance() {
        return DataReporterHolder.getInstance();
    }

    public void setConfig(VideoConfig config) {
        this.config = config;
    }

    /**
     * 上报安装信息
     */
    public void reportInstall(Context context) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("", "video");
        // Sent as 1 or 0 rather than as a boolean.
        map.put("isInstall", AppInfoUtil.isInstalled(context) ? 1 : 0);
        send(new ReportBatch<Map<String, Object>>("", config.getUserId(), map));
    }

    /**
     * 上报事件统计数据
     */
    public void reportEvent(String videoId, long playedDuration, long duration) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("", videoId);
        map.put("", playedDuration);
        map.put("", duration);
        send(new ReportBatch<Map<String, Object>>("", config.getUserId(), map));
    }

    public final void send(ReportBatch<Map<String, Object>> params) {
        // The domain comes from ApiConfig, so ApiConfig.init must already have run.
        String url = ApiConfig.getInstance().getDomain() + "/data-report/reportData/upload";
        HttpClient.getClient().post(url, params, new ResponseCallback<ApiResponse>(true) {

            @Override
            public void onResponse(RequestContext ctx, HttpResponse<ApiResponse> response) {
                // A failed HTTP status is only logged and the report is not retried.
                if (!response.isSuccessful()) {
                    Logger.e("", "code=" + response.code());
                    return;
                }
                ApiResponse body = response.body();
                if (body == null) {
                    Logger.e("", "body=null");
                    return;
                }
                // A non-zero errCode means the server turned down the report even though the HTTP
                // call succeeded, and it is only logged.
                if (body.getErrCode() != 0) {
                    Logger.e("", "errCode=" + body.getErrCode() + " errMsg="
                            + body.getErrMsg());
                }
            }

            @Override
            public void onFailure(RequestContext ctx, Throwable t) {
                // 请求被取消时不记录
                if (ctx.isCanceled()) {
                    return;
                }
                Logger.e("", t.getMessage());
            }
        });
    }
}
