package news.stat;

import com.mob.newssdk.ServerUrls;

import news.api.ApiRequest;

/** The default statistics report: a GET of the report server's /data-report/stat. */
public class StatRequest extends ApiRequest {

    public StatRequest() {
        // The path is appended as is, so a report URL ending in "/" would give a double slash.
        super(ServerUrls.getInstance().getReportUrl() + "/data-report/stat", null, null);
    }
}
