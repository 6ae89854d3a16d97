package news.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.newssdk.NewsConfig;
import com.mob.newssdk.NewsSdk;
import com.mob.newssdk.R;
import com.mob.newssdk.core.detail.ad.LandingPageActivity;
import com.mob.newssdk.core.detail.article.news.YdNewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import news.ad.AdInfo;
import news.ad3.AdClickHandler;
import news.dislike.DislikePopupController;
import news.helper.UrlHelper;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdActionsTest {
    private static final String UUID = "[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}";
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start();
        NewsSdk.getInstance().init(context, new NewsConfig.Builder().appId("demo").build(), null);
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An ad as the news server sends it; its deep link reports go to the stand-in server. */
    private AdInfo ad(String url, String deepLink) throws Exception {
        String monitor = server.url() + "/news/monitor/";
        return AdInfo.parseFromJson(new JSONObject().put("aid", 42).put("url", url).put("deepLinkUrl", deepLink)
                .put("source", "好物")
                .put("dislike_reasons", new JSONArray().put("太夸张"))
                .put("alMonitorUrls", new JSONArray().put(monitor + "dl-start"))
                .put("alsMonitorUrls", new JSONArray().put(monitor + "dl-ok"))
                .put("alfMonitorUrls", new JSONArray().put(monitor + "dl-failed")));
    }

    private void awaitReports(String path, int count) throws InterruptedException {
        for (int i = 0; i < 300 && server.receivedAt(path).size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(path, count, server.receivedAt(path).size());
    }

    /** The URL the last landing page was started with, or null when none was. */
    private String landingUrl() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        assertEquals(LandingPageActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("url");
    }

    @Test
    public void adClickOpensTheLandingPageWithClientFieldsAndClickId() throws Exception {
        AdClickHandler.openLandingPage(ad("http://ads.example/land", null), "张 三", "13800000000", host);
        String url = landingUrl();
        assertTrue(url, Pattern.matches("http://ads\\.example/land\\?clientName=%E5%BC%A0\\+%E4%B8%89"
                + "&clientPhone=13800000000&clickId=" + UUID + "&aid=42", url));
    }

    @Test
    public void landingUrlRules() throws Exception {
        // A trailing slash goes; an existing query is continued; the form URL comes first.
        AdInfo ad = ad("http://ads.example/land/?a=1/", null);
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertTrue(Pattern.matches("http://ads\\.example/land/\\?a=1&clientName=n&clientPhone=p&clickId=" + UUID + "&aid=42", landingUrl()));
        ad.formUrl = "http://ads.example/form";
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertTrue(landingUrl().startsWith("http://ads.example/form?clientName=n&"));
        // No usable URL: nothing opens.
        ad.formUrl = null;
        ad.url = "NULL";
        AdClickHandler.openLandingPage(ad, "n", "p", host);
        assertNull(landingUrl());
        // UrlHelper adds the ad id only when asked to and when there is one.
        assertEquals("http://a/b?x=1&aid=7", UrlHelper.buildUrl("http://a/b?x=1", "7", true));
        assertEquals("http://a/b?aid=7", UrlHelper.buildUrl("http://a/b", "7", true));
        assertEquals("http://a/b", UrlHelper.buildUrl("http://a/b", "7", false));
        assertEquals("http://a/b", UrlHelper.buildUrl("http://a/b", "", true));
    }

    @Test
    public void deepLinkThatResolvesOpensAndOneThatDoesNotFallsBackToTheNewsPage() throws Exception {
        Uri link = Uri.parse("adapp://item/9");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.adapp";
        app.activityInfo.name = "com.example.adapp.ItemActivity";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, link), app);

        AdClickHandler.openDeepLinkOrNews(host, ad("http://ads.example/land", link.toString()));
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getData());
        awaitReports("/news/monitor/dl-start", 1);
        awaitReports("/news/monitor/dl-ok", 1);

        AdClickHandler.openDeepLinkOrNews(host, ad("http://ads.example/land", "otherapp://item/9"));
        opened = shadowOf(host).getNextStartedActivity();
        assertEquals(YdNewsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("not_intercept", false));
        awaitReports("/news/monitor/dl-start", 2);
        awaitReports("/news/monitor/dl-failed", 1);
        assertEquals(1, server.receivedAt("/news/monitor/dl-ok").size());
    }

    @Test
    public void dislikeWithTwoReasonsHandsThemOn() throws Exception {
        List<String> got = new ArrayList<>();
        TextView anchor = new TextView(host);
        host.setContentView(anchor);
        new DislikePopupController(host, ad("http://ads.example/land", null))
                .setDislikeListener(dislike -> got.add("dislike " + dislike))
                .setReasonListener((reasons, codes) -> got.add(reasons + " " + codes))
                .show(anchor, anchor);
        PopupWindow popup = shadowOf(context).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView[] reasons = new TextView[6];
        int[] ids = {R.id.reason1, R.id.reason2, R.id.reason3, R.id.reason4, R.id.reason5, R.id.reason6};
        for (int i = 0; i < 6; i++) {
            reasons[i] = popup.getContentView().findViewById(ids[i]);
        }
        assertEquals("屏蔽广告主：好物", reasons[0].getText().toString());
        assertEquals("太夸张", reasons[5].getText().toString());
        reasons[1].performClick();
        reasons[3].performClick();
        popup.getContentView().findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("dislike true", got.get(0));
        assertEquals("[\"重复出现\",\"已经看过\"] [1, 2, 4]", got.get(1));
    }
}
