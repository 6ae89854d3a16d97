package news.helper;

import android.content.Context;

import com.mob.newssdk.utils.IntentUtils;

import news.report.EventReporter;

/** An ad click's reports (EventReporter's monitor URLs per event) and whether its deep link opens. */
public class TrackingHelper extends EventReporter {

    /** True when an installed app handles the (non-web) link. */
    public static boolean canOpen(String url, Context context) {
        // The context is not used; IntentUtils alone decides.
        return IntentUtils.canOpenOtherScheme(url);
    }
}
