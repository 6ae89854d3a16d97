/*
 * Turns an ad click into navigation: either an in-app landing page whose URL carries the client's
 * name, phone and a fresh click id, or the ad's deep link with an in-app news page as the
 * fallback. Both methods are static and share no state. The deep link path reports its start,
 * success or failure through TrackingHelper.
 */
package news.ad3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;

import java.net.URLEncoder;
import java.util.UUID;

import news.ad.AdInfo;
import news.helper.TrackingHelper;
import news.helper.UrlHelper;

/**
 * 广告点击事件处理工具类
 */
public class AdClickHandler {

    public static void openLandingPage(AdInfo ad, String name, String phone, Context ctx) {
        if (ctx == null) {
            return;
        }
        // Captured before the URL is built and passed to the landing page as the click time.
        long time = System.currentTimeMillis();
        String landPageUrl;
        if (!TextUtils.isEmpty(ad.formUrl)) {
            landPageUrl = ad.formUrl;
        } else {
            landPageUrl = ad.getUrl();
        }
        // A URL given as the text "null", in any letter case, counts as missing, so nothing opens.
        if (TextUtils.isEmpty(landPageUrl) || "null".equalsIgnoreCase(landPageUrl)) {
            return;
        }

        String clickId = UUID.randomUUID().toString();

        try {
            // The name and the phone are URL-encoded. If encoding throws, the raw value is kept.
            name = URLEncoder.encode(name);
            phone = URLEncoder.encode(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only one trailing slash is removed before the query is added, e.g. "a/b/" becomes "a/b".
        if (landPageUrl.endsWith("/")) {
            landPageUrl = landPageUrl.substring(0, landPageUrl.length() - 1);
        }

        // Picks the separator, so "a/b?x=1" gains "&clientName=…" while "a/b" gains
        // "?clientName=…". Each call makes a new random UUID as the clickId.
        if (landPageUrl.contains("?")) {
            landPageUrl = landPageUrl + "&clientName=" + name
                    + "&clientPhone=" + phone + "&clickId=" + clickId;
        } else {
            landPageUrl = landPageUrl + "?clientName=" + name
                    + "&clientPhone=" + phone + "&clickId=" + clickId;
        }

        landPageUrl = UrlHelper.buildUrl(landPageUrl, String.valueOf(ad.getAid()), true);
        // The context is cast to Activity, so callers must pass an Activity here.
        LandingPageActivity.start((Activity)ctx, ad, landPageUrl, time);
    }

    public static void openDeepLinkOrNews(Context context, AdInfo ad) {
        if (ad == null) {
            return;
        }

        String deepLinkUrl = ad.getDeepLinkUrl();
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            TrackingHelper.report(ad, "deep_link_start");
            if (TrackingHelper.canOpen(deepLinkUrl, context)) {
                Uri uri = Uri.parse(deepLinkUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the launch work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                TrackingHelper.report(ad, "deep_link_success");
                return;
            } else {
                TrackingHelper.report(ad, "deep_link_failed");
            }
        }
        YdNewsActivity.startNotIntercept(context, ad, true);
    }
}
