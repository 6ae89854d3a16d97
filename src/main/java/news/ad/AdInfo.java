/*
 * Turns one ad object from server JSON into a Card subclass and rewrites placeholder tokens in its
 * tracking URLs. parseFromJson fills a new AdInfo key by key: it maps the template number to a
 * display type, pads the multi-title list to the image count, and sends each monitor-URL array
 * through optStringArray. optStringArray drops empty entries and, when asked, passes each URL to
 * expandIfMacro. expandIfMacro runs expandMacros only when hasMacro finds a known token, and
 * expandMacros swaps the tokens for device or app values. Only the ids, adsFrom, extra and the two
 * monitor JSON strings survive a Parcel round-trip, since writeToParcel and the Parcel constructor
 * handle those fields in the same order.
 */
package news.ad;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mob.newssdk.download.AdDownloadController;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.CodecUtils;
import com.mob.newssdk.utils.DeviceIdUtils;
import com.mob.newssdk.utils.NetworkUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import news.card.AdTemplate;
import news.model.Card;
import news.model.FileProgress;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告实体类.
 */
public class AdInfo extends Card implements Serializable {

    /**
     * Declares no members; parseRelatedAds creates one per element of the related-ads array.
     */
    public static class RelatedAd implements Serializable {
    }

    /**
     * Declares no members; parseHotSpots creates one for each JSON object in a tags array.
     */
    public static class HotSpot implements Serializable {
    }

    /**
     * Declares no members; buildHybridContent stores one in h5Content to mark hybridContent as
     * already processed.
     */
    public static class H5Info implements Serializable {
    }

    /**
     * Shared zero-length default for every String[] field here, and what toStringArray returns for
     * a missing or empty array, so those fields never start out null.
     */
    public static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Written with writeValue and read with readValue, so a null id survives parceling.
     */
    public Long numericId;

    /**
     * Read from "viewType" with default 0, and part of both equals and hashCode.
     */
    public int viewType = 0;

    public String deepLinkUrl;

    public String summary;

    public String gifUrl;

    public String source;

    /**
     * Its length decides the final length of titles, and for template 10 its first entry also
     * becomes imageUrl.
     */
    public String[] imageUrls = EMPTY_STRINGS;

    /**
     * After parsing, padded or cut to the length of imageUrls whenever imageUrls is non-empty.
     */
    public String[] titles = EMPTY_STRINGS;

    /**
     * 广告标签
     */
    public String adsFlag;

    public String flagColor;

    /**
     * True only when "no_flag" holds exactly 1; a missing key or any other value gives false.
     */
    public boolean noFlag;

    public String adsFrom;
    public String publisherName;

    public String buttonDesc;

    public String dspName;

    /**
     * -1 when the key is absent; it selects displayType and, for templates 10, 38 and 97, which
     * URL becomes imageUrl.
     */
    public int template;

    /**
     * Marked transient, so Java serialization skips it, and writeToParcel doesn't write it either.
     */
    public transient int transientState;

    /**
     * 内嵌下载器
     */
    public AdDownloadController downloadTask;

    public FileProgress adSdkInfo;

    /**
     * -2 when "click_type" is missing; it takes part in equals and hashCode.
     */
    public int clickType;

    public String[] viewMonitorUrls = EMPTY_STRINGS;

    /**
     * Raw text of the viewMonitorUrls JSON array, so unlike viewMonitorUrls it keeps empty entries
     * and unexpanded tokens; it is carried through Parcel.
     */
    public String viewMonitorJson;

    public String[] clickMonitorUrls = EMPTY_STRINGS;

    /**
     * Starts as an empty string, but parseFromJson overwrites it through optNullableString, which
     * can leave it null.
     */
    public String formUrl = "";

    /**
     * Raw text of the clickMonitorUrls JSON array, kept beside the expanded clickMonitorUrls and
     * carried through Parcel.
     */
    public String clickMonitorJson;

    public String[] cbdMonitorUrls = EMPTY_STRINGS;

    public String[] stdMonitorUrls = EMPTY_STRINGS;

    public String[] fidMonitorUrls = EMPTY_STRINGS;

    public String[] alMonitorUrls = EMPTY_STRINGS;

    public String[] alsMonitorUrls = EMPTY_STRINGS;

    public String[] alfMonitorUrls = EMPTY_STRINGS;

    /**
     * Decimal text of a long, so a missing "aid" key gives "0" rather than null.
     */
    public String aid;

    public String eid;

    /**
     * 广告跳转链接
     */
    public String actionUrl;

    public String actionDesc;

    public String hybridContent;
    /**
     * Non-null once buildHybridContent has run for this object; later calls then return
     * hybridContent without parsing it again.
     */
    public H5Info h5Content;

    public AdInfo() {
    }

    /**
     * Returns null for null input. Any exception is printed and the partly filled item is still
     * returned, so a failure midway yields an AdInfo whose later fields keep their defaults.
     * sourceType is always 5 for ads built here.
     */
    public static AdInfo parseFromJson(JSONObject jsonObject) {
        AdInfo item = null;
        if (jsonObject == null) {
            return null;
        }
        try {
            item = new AdInfo();
            item.sourceType = 5;
            item.template = jsonObject.optInt(TAG_TEMPLATE, -1);
            item.mtype = jsonObject.optInt(TAG_AD_M_TYPE, 0);
            item.source = jsonObject.optString(TAG_SOURCE);
            item.summary = jsonObject.optString(TAG_SUMMARY);
            // Only this url field has its tokens expanded; detailPageUrl below keeps the raw value
            // of the same key.
            item.url = expandIfMacro(jsonObject.optString(TAG_URL));
            isLianmeng(item);
            item.template = jsonObject.optInt(TAG_TEMPLATE, -1);

            // 按模板设置展示类型
            if (item.template == 3) {
                // Each listed template gets a fixed displayType, e.g. template 15 gives 116 and
                // template 21 gives 21; any other template leaves displayType at whatever Card
                // sets.
                item.displayType = 103;
            } else if (item.template == 4) {
                item.displayType = 104;
            } else if (item.template == 40) {
                item.displayType = 140;
            } else if (item.template == 15) {
                item.displayType = 116;
            } else if (item.template == 21) {
                item.displayType = 21;
            } else if (item.template == 25) {
                item.displayType = 25;
            } else if (item.template == 31) {
                item.displayType = 31;
            }

            // 是否下载APK
            jsonObject.optInt(TAG_START_APP_STORE, 0);
            jsonObject.optString(TAG_VIDEO_URL);
            jsonObject.optInt(TAG_VIDEO_DURATION);

            item.imageUrl = jsonObject.optString(TAG_IMAGE);
            // The key must exist before the array is read; otherwise imageUrls keeps EMPTY_STRINGS
            // and imageUrl keeps the "image" value.
            if (jsonObject.has(TAG_IMAGE_URLS)) {
                item.imageUrls = optStringArray(jsonObject, TAG_IMAGE_URLS, false);
                if ((item.imageUrls != null) && (item.imageUrls.length > 0)) {
                    if (item.template == AdTemplate.AD_TP_10.value) {
                        // 10模版需要设置封面图
                        item.imageUrl = item.imageUrls[0];
                    }
                }
            }

            if (jsonObject.has(TAG_MULTI_HEADLINES)) {
                optStringArray(jsonObject, TAG_MULTI_HEADLINES, false);
            }

            if (jsonObject.has(TAG_MULTI_SUBTITLES)) {
                optStringArray(jsonObject, TAG_MULTI_SUBTITLES, false);
            }
            if (jsonObject.has(TAG_SUBTITLE_URLS)) {
                optStringArray(jsonObject, TAG_SUBTITLE_URLS, false);
            }

            item.title = jsonObject.optString(TAG_TITLE);
            if (jsonObject.has(TAG_MULTI_TITLES)) {
                item.titles = optStringArray(jsonObject, TAG_MULTI_TITLES, false);
                if ((item.imageUrls != null) && (item.imageUrls.length > 0)) {
                    // Example: 3 images and 1 title give offset 2; copyOf yields [t0, null, null]
                    // and the loop fills indexes 2 and 1 with t0. With more titles than images the
                    // offset is negative, the loop does nothing and copyOf cuts the extra titles.
                    int offset = item.imageUrls.length - item.titles.length;
                    item.titles = Arrays.copyOf(item.titles, item.imageUrls.length);
                    for (int i = 0; i < offset; i++) {
                        item.titles[item.titles.length - i - 1] = item.titles[0];
                    }
                }
            }
            // The raw "url" value, without token expansion.
            item.detailPageUrl = jsonObject.optString(TAG_URL);
            if (jsonObject.has(TAG_MULTI_URLS)) {
                optStringArray(jsonObject, TAG_MULTI_URLS, true);
            }

            if (jsonObject.has(TAG_DISLIKE_REASONS)) {
                // org.json's optString returns an empty string for a missing entry, not null, so
                // every array element ends up in the list.
                JSONArray reasons = jsonObject.optJSONArray(TAG_DISLIKE_REASONS);
                item.dislikeReasons = new LinkedList<>();
                for (int i = 0; i < reasons.length(); i++) {
                    String reason = reasons.optString(i);
                    if (reason != null) {
                        item.dislikeReasons.add(reason);
                    }
                }
            }

            // Keeps the cleaned, expanded URL array and, below, the raw JSON text of the same key;
            // only the text survives parceling.
            item.viewMonitorUrls = optStringArray(jsonObject, TAG_VIEW_MONITOR_URLS, true);
            JSONArray viewMonitorJO = jsonObject.optJSONArray(TAG_VIEW_MONITOR_URLS);
            if (viewMonitorJO != null) {
                item.viewMonitorJson = viewMonitorJO.toString();
            }

            // Same pairing as the view URLs: expanded array for use, raw text for Parcel.
            item.clickMonitorUrls = optStringArray(jsonObject, TAG_CLICK_MONITOR_URLS, true);
            JSONArray clickMonitorJO = jsonObject.optJSONArray(TAG_CLICK_MONITOR_URLS);
            if (clickMonitorJO != null) {
                item.clickMonitorJson = clickMonitorJO.toString();
            }
            optStringArray(jsonObject, TAG_PLAY_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_FINISH_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_FIRSTM_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_MIDM_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_THIRDM_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_S5M_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_S15M_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_S30M_MONITOR_URLS, true);
            // These six arrays are expanded and kept on the item; the tokens are replaced once, at
            // parse time, not when the URLs are sent.
            item.cbdMonitorUrls = optStringArray(jsonObject, TAG_CBDM_MONITOR_URLS, true);
            item.stdMonitorUrls = optStringArray(jsonObject, TAG_STDM_MONITOR_URLS, true);
            item.fidMonitorUrls = optStringArray(jsonObject, TAG_FIDM_MONITOR_URLS, true);
            item.alMonitorUrls = optStringArray(jsonObject, TAG_ALM_MONITOR_URLS, true);
            item.alsMonitorUrls = optStringArray(jsonObject, TAG_ALSM_MONITOR_URLS, true);
            item.alfMonitorUrls = optStringArray(jsonObject, TAG_ALFM_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_STIM_MONITOR_URLS, true);
            optStringArray(jsonObject, TAG_FIIM_MONITOR_URLS, true);

            item.actionUrl = jsonObject.optString(TAG_ACTION_URL);
            jsonObject.optString(TAG_ACTION_ICON);
            jsonObject.optString(TAG_ACTION_NAME);
            item.actionDesc = jsonObject.optString(TAG_ACTION_DESC);

            // optLong gives 0 for a missing or non-numeric value, so aid becomes "0" in that case.
            item.aid = "" + jsonObject.optLong(TAG_AID);
            item.eid = jsonObject.optString(TAG_EID);
            item.tid = jsonObject.optString(TAG_TID);
            item.publisherName = jsonObject.optString(TAG_PUBLISHER_NAME);
            item.adsFrom = jsonObject.optString(TAG_ADS_FROM);
            item.extra = jsonObject.optString("ex");
            jsonObject.optLong(TAG_EXPIRE, -1);
            jsonObject.optLong(TAG_START, -1);
            jsonObject.optInt(TAG_FP);
            item.dspName = jsonObject.optString(TAG_DSPNAME);
            jsonObject.optBoolean(TAG_EXTERNAL_APP, true);
            item.viewType = jsonObject.optInt(TAG_VIEW_TYPE, 0);
            // originUrl takes the "impid" value and docId the "pageid" value, each defaulting to
            // an empty string.
            item.originUrl = jsonObject.optString(TAG_IMPID, "");
            item.docId = jsonObject.optString(TAG_PAGEID, "");
            jsonObject.optInt(TAG_SHOW_SHARE, 1);
            jsonObject.optInt(TAG_PLAY_SOUND, 0);
            item.deepLinkUrl = jsonObject.optString(TAG_DEEPLINK_URL);
            jsonObject.optString(TAG_CATEGORY_NAME);
            jsonObject.optString(TAG_ICON_URL);
            jsonObject.optString(TAG_APP_NAME);

            item.clickType = jsonObject.optInt(TAG_CLICK_TYPE, -2);
            switch (item.clickType) {
                case 1:
                    jsonObject.optString(TAG_ADS_CHANNEL_ID);
                    jsonObject.optString(TAG_ADS_CHANNEL_NAME);
                    jsonObject.optString(TAG_ADS_CHANNEL_TYPE);
                    jsonObject.optString(TAG_ADS_CHANNEL_IMAGE);
                    break;
                case 2:
                    jsonObject.optString(TAG_ADS_DOCID);
                    break;
            }

            // Without an itemid key the id is made from aid and tid.
            if (TextUtils.isEmpty(jsonObject.optString(TAG_ITEMID))) {
                // Example: aid "123" and tid "t9" give itemId "123_t9". An "itemid" key that holds
                // an empty string also takes this branch.
                item.itemId = item.aid + "_" + (item.tid != null ? item.tid : "");
            } else {
                item.itemId = jsonObject.optString(TAG_ITEMID);
            }

            jsonObject.optInt(TAG_AUTOPLAY, 0);
            // A literal "null" string becomes Java null; a missing key gives an empty string.
            item.adsFlag = optNullableString(jsonObject, TAG_ADS_FLAG);
            item.flagColor = jsonObject.optString(TAG_FLAG_COLOR);
            item.noFlag = jsonObject.optInt(TAG_NO_FLAG, 0) == 1;

            item.formUrl = optNullableString(jsonObject, TAG_FORM_URL);

            optNullableString(jsonObject, TAG_ADS_ICON_URL);
            optNullableString(jsonObject, TAG_ADS_BUTTON_NAME);
            item.buttonDesc = optNullableString(jsonObject, TAG_ADS_BUTTON_DESC);

            item.gifUrl = jsonObject.optString(TAG_GIF_URL);

            // 38、97模板以gif图作为封面
            if (item.template == 38
                    || item.template == 97) {
                // The GIF URL replaces imageUrl even when it is empty, so these templates drop any
                // image taken from "image".
                item.imageUrl = item.gifUrl;
            }

            jsonObject.optString(TAG_PHONENUMBER);

            if (jsonObject.has(TAG_MULTI_CLICK_TYPE)) {
                parseRelatedAds(jsonObject.optJSONArray(TAG_MULTI_CLICK_TYPE));
            }

            jsonObject.optInt(TAG_VIDEO_TYPE, 0);
            jsonObject.optInt(TAG_BUTTON_TYPE, 3);
            // hybridContent is still null on a fresh item, so buildHybridContent works from the
            // given JSON object and returns null when "hybrid_content" is missing.
            item.hybridContent = buildHybridContent(item, jsonObject.optJSONObject(TAG_HYBRID_CONTENT));

            // 底部有小图
            optStringArray(jsonObject, TAG_BTM_IMAGE_URLS, true);
        } catch (Exception e) {
            // Catches everything, including runtime errors from malformed nested arrays, so
            // parsing never throws to the caller.
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Returns one RelatedAd per array index, in order. Each element's URL goes through
     * expandIfMacro and its "tags" array through parseHotSpots. The array itself must not be null.
     */
    public static ArrayList<RelatedAd> parseRelatedAds(JSONArray jsonArray) {
        ArrayList<RelatedAd> relatedAds = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            RelatedAd relatedAd = new RelatedAd();
            JSONObject jsonObject = jsonArray.optJSONObject(i);

            jsonObject.optInt(TAG_CLICK_TYPE, -1);
            expandIfMacro(jsonObject.optString(TAG_URL));
            jsonObject.optString(TAG_ADS_CHANNEL_ID);
            jsonObject.optString(TAG_ADS_CHANNEL_NAME);
            jsonObject.optString(TAG_ADS_CHANNEL_TYPE);
            jsonObject.optString(TAG_ADS_CHANNEL_IMAGE);
            jsonObject.optString(TAG_ADS_DOCID);
            jsonObject.optString(TAG_ADS_TITLE);
            jsonObject.optString(TAG_ADS_SUMMARY);
            jsonObject.optString(TAG_IMAGE);
            jsonObject.optString(TAG_DEEPLINK_URL);
            jsonObject.optString(TAG_ADS_LOGO);
            jsonObject.optInt("width", 0);
            jsonObject.optInt("height", 0);
            parseHotSpots(jsonObject.optJSONArray(TAG_TAGS));
            relatedAds.add(relatedAd);
        }
        return relatedAds;
    }

    /**
     * Expands the macros of a URL that has one. URLs without a known macro are returned unchanged.
     */
    protected static String expandIfMacro(String url) {
        // hasMacro also returns true for __IP__ and __TS__, which expandMacros has no branch for,
        // so those tokens pass through unchanged.
        if (hasMacro(url)) {
            return expandMacros(url);
        }
        return url;
    }

    /**
     * 替换网络监测地址中的macro.
     *
     * @param input 包含macro的原始字符串
     * @return 替换后的字符串
     */
    public static String expandMacros(String input) {
        // StringBuffer because Matcher.appendReplacement and appendTail take one. The pattern
        // finds every __WORD__ token. A token with no branch, or one whose value is empty, gets no
        // appendReplacement call, so the next append copies it verbatim: "a?os=__OS__&t=__TS__"
        // becomes "a?os=0&t=__TS__".
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("__\\w+__");
        String appName = "newsapp";
        Matcher matcher = pattern.matcher(input);
        String brandName = "";
        try {
            // UTF-8 is a charset every Java platform must support, so brandName stays empty only
            // in theory; if it did, __TERM__ would be left in place.
            brandName = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }
        while (matcher.find()) {
            String target = matcher.group();
            if (MACRO_OS.equals(target)) {
                // The OS token always becomes "0".
                matcher.appendReplacement(sb, 0 + "");
            } else if (MACRO_IMEI.equals(target)) {
                // Both Android ID spellings, and the IMEI, are passed through CodecUtils.encode
                // before insertion.
                matcher.appendReplacement(sb, CodecUtils.encode(DeviceIdUtils.getImei()));
            } else if (MACRO_ANDROIDID_UP.equals(target) || MACRO_ANDROIDID_LOW.equals(target)) {
                matcher.appendReplacement(sb, CodecUtils.encode(DeviceIdUtils.getAndroidId()));
            } else if (MACRO_MAC.equals(target)) {
                // Replaced only when a MAC is available; otherwise the token stays in the URL.
                String macAddress = getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    matcher.appendReplacement(sb, macAddress);
                }
            } else if (MACRO_APP.equals(target)) {
                matcher.appendReplacement(sb, appName);
            } else if (MACRO_TERM.equals(target)) {
                if (!TextUtils.isEmpty(brandName)) {
                    matcher.appendReplacement(sb, brandName);
                }
            }
        }

        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Removes the colons from the address NetworkUtils reports, e.g. "01:23" becomes "0123"; an
     * empty or null result is returned as it is.
     */
    public static String getMacAddress() {
        String macAddress = NetworkUtils.getMacAddress(AppContext.getContext());
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.replace(":", "");
        }
        return macAddress;
    }

    public String getAdsFrom() {
        return adsFrom;
    }

    @Override
    public boolean equals(Object o) {
        // The exact-class check means an AdInfo never equals an instance of a subclass. The fields
        // compared after super.equals are the same ones hashCode mixes, so equal objects hash
        // alike.
        if (this == o) return true;
        if (o == null || AdInfo.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AdInfo adInfo = (AdInfo) o;

        if (viewType != adInfo.viewType) {
            return false;
        }
        if (aid != null ? !aid.equals(adInfo.aid) : adInfo.aid != null) {
            return false;
        }
        if (clickType != adInfo.clickType) {
            return false;
        }
        if (source != null ? !source.equals(adInfo.source) : adInfo.source != null) {
            return false;
        }
        if (eid != null ? !eid.equals(adInfo.eid) : adInfo.eid != null) {
            return false;
        }
        if (tid != null ? !tid.equals(adInfo.tid) : adInfo.tid != null) {
            return false;
        }
        if (adsFrom != null ? !adsFrom.equals(adInfo.adsFrom) : adInfo.adsFrom != null) {
            return false;
        }
        return dspName != null ? dspName.equals(adInfo.dspName) : adInfo.dspName == null;
    }

    public String getAid() {
        return aid;
    }

    public String getUrl() {
        return url;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix over the equals fields, starting from Card's hash; a null
        // field adds 0.
        int result = super.hashCode();
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + viewType;
        result = 31 * result + (aid != null ? aid.hashCode() : 0);
        result = 31 * result + (eid != null ? eid.hashCode() : 0);
        result = 31 * result + (tid != null ? tid.hashCode() : 0);
        result = 31 * result + (adsFrom != null ? adsFrom.hashCode() : 0);
        result = 31 * result + (dspName != null ? dspName.hashCode() : 0);
        result = 31 * result + clickType;
        return result;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public int getTemplate() {
        return template;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes must match the reads in the Parcel constructor exactly; fields not
        // written here, such as title or the monitor arrays, come back as their defaults.
        super.writeToParcel(dest, flags);
        dest.writeValue(numericId);
        dest.writeString(aid);
        dest.writeString(eid);
        dest.writeString(tid);
        dest.writeString(adsFrom);
        dest.writeString(extra);
        dest.writeString(clickMonitorJson);
        dest.writeString(viewMonitorJson);
    }

    public static boolean isLianmeng(AdInfo adInfo) {
        // Null-safe: a null adInfo or null adsFrom gives false, and the comparison is exact and
        // case-sensitive.
        return adInfo != null && TextUtils.equals(ADS_FROM_LIANMENG, adInfo.getAdsFrom());
    }

    public static boolean hasDeviceMacro(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Plain case-sensitive substring checks, so both spellings of the Android ID token have to
        // be listed.
        if (url.contains(MACRO_ANDROIDID_LOW)
                || url.contains(MACRO_ANDROIDID_UP)
                || url.contains(MACRO_APP)
                || url.contains(MACRO_IMEI)
                || url.contains(MACRO_MAC)
                || url.contains(MACRO_OS)
                || url.contains(MACRO_TERM)) {
            return true;
        }
        return false;
    }

    public static boolean hasMacro(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Extends the device tokens with __IP__ and __TS__; an empty or null URL never counts.
        if (url.contains(MACRO_IP_UP) || url.contains(MACRO_TS_UP) || hasDeviceMacro(url)) {
            return true;
        }
        return false;
    }

    public static String buildHybridContent(AdInfo adInfo, JSONObject jsonObject) {
        // Three paths. Cached content plus a non-null h5Content returns the cache at once. Cached
        // content without h5Content is parsed again and the jsonObject argument is ignored;
        // invalid text returns null. With no cache, jsonObject is used.
        if (adInfo == null && jsonObject == null) {
            return null;
        }
        JSONObject json = jsonObject;
        if (adInfo != null && adInfo.hybridContent != null) {
            // 已解析过则直接返回缓存的内容
            if (adInfo.h5Content != null) {
                return adInfo.hybridContent;
            }
            try {
                json = new JSONObject(adInfo.hybridContent);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // On success h5Content is set, so a second call on the same adInfo takes the early return
        // at the top.
        if (json != null) {
            H5Info h5Info = new H5Info();
            json.optString("ad_h5_id");
            json.optInt(TAG_IS_FULL_SCREEN);
            json.optString(TAG_H5_TPL_ID);
            json.optString(TAG_WEBVIEW_BGC);
            JSONArray jsonArray = json.optJSONArray(TAG_H5_IMAGE_URL);
            List<String> list = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            }
            if (adInfo != null) {
                adInfo.h5Content = h5Info;
            }
            // Returns the serialized JSON, which parseFromJson stores as hybridContent.
            return json.toString();
        }
        return null;
    }

    public static String optNullableString(JSONObject jsonObject, String tag) {
        // Maps the exact text "null" to Java null; other values, including the empty string from a
        // missing key, pass through.
        String s = jsonObject.optString(tag);
        return TextUtils.equals(NULL_STRING, s) ? null : s;
    }

    public static List<HotSpot> parseHotSpots(JSONArray jsonArray) {
        // A null array gives null, not an empty list. Elements that are not JSON objects are
        // skipped, so the list can be shorter than the array.
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        List<HotSpot> hotSpots = new ArrayList<>();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            HotSpot hotSpot = new HotSpot();
            jsonObject.optInt(TAG_X, -1);
            jsonObject.optInt(TAG_Y, -1);
            jsonObject.optString(TAG_DIRECTION, "left");
            jsonObject.optString(TAG_PRICE);
            jsonObject.optString(TAG_URL);
            hotSpots.add(hotSpot);
        }
        return hotSpots;
    }

    public static String[] optStringArray(JSONObject jsonObject, String tag, boolean needAds) {
        // A missing key, or a value that is not an array, makes optJSONArray return null, and the
        // result is then EMPTY_STRINGS.
        return toStringArray(jsonObject.optJSONArray(tag), needAds);
    }

    public static String[] toStringArray(JSONArray jsonArray, boolean needAds) {
        // Never returns null. Empty strings are dropped and the array is shrunk to fit: ["a", "",
        // "b"] fills a length-3 buffer with effectCount 2, which is copied into ["a", "b"].
        // needAds true also expands tokens in each kept entry.
        String[] result = EMPTY_STRINGS;
        if (jsonArray != null && jsonArray.length() > 0) {
            result = new String[jsonArray.length()];
            int effectCount = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    result[effectCount++] = needAds ? expandIfMacro(url) : url;
                }
            }

            if (effectCount < jsonArray.length()) {
                String[] newArray = new String[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    newArray[i] = result[i];
                }
                result = newArray;
            }
        }
        return result;
    }

    /**
     * JSON keys read by the parsers above; the same key names are used for the top-level ad,
     * related ads and hybrid content.
     */
    private static final String TAG_AID = "aid";
    private static final String TAG_ADS_FROM = "adsfrom";
    private static final String TAG_IMAGE = "image";
    private static final String TAG_SOURCE = "source";
    private static final String TAG_VIEW_TYPE = "viewType";
    private static final String TAG_EID = "eid";
    private static final String TAG_TID = "tid";
    private static final String TAG_TEMPLATE = "template";
    private static final String TAG_AD_M_TYPE = "mtype";
    private static final String TAG_SUMMARY = "summary";
    private static final String TAG_URL = "url";
    private static final String TAG_TITLE = "title";
    private static final String TAG_PAGEID = "pageid";
    private static final String TAG_IMPID = "impid";
    private static final String TAG_ITEMID = "itemid";
    private static final String TAG_PUBLISHER_NAME = "pn";
    private static final String TAG_VIEW_MONITOR_URLS = "viewMonitorUrls";
    private static final String TAG_CLICK_MONITOR_URLS = "clickMonitorUrls";
    private static final String TAG_FINISH_MONITOR_URLS = "finishMonitorUrls";
    private static final String TAG_FIRSTM_MONITOR_URLS = "firstMonitorUrls";
    private static final String TAG_MIDM_MONITOR_URLS = "midMonitorUrls";
    private static final String TAG_THIRDM_MONITOR_URLS = "thirdMonitorUrls";
    private static final String TAG_S5M_MONITOR_URLS = "s5MonitorUrls";
    private static final String TAG_S15M_MONITOR_URLS = "s15MonitorUrls";
    private static final String TAG_S30M_MONITOR_URLS = "s30MonitorUrls";
    private static final String TAG_CBDM_MONITOR_URLS = "cbdMonitorUrls";
    private static final String TAG_STDM_MONITOR_URLS = "stdMonitorUrls";
    private static final String TAG_FIDM_MONITOR_URLS = "fidMonitorUrls";
    private static final String TAG_ALM_MONITOR_URLS = "alMonitorUrls";
    private static final String TAG_ALSM_MONITOR_URLS = "alsMonitorUrls";
    private static final String TAG_ALFM_MONITOR_URLS = "alfMonitorUrls";
    private static final String TAG_STIM_MONITOR_URLS = "stiMonitorUrls";
    private static final String TAG_FIIM_MONITOR_URLS = "fiiMonitorUrls";
    private static final String TAG_IMAGE_URLS = "image_urls";
    private static final String TAG_VIDEO_URL = "videoUrl";
    private static final String TAG_VIDEO_DURATION = "videoDuration";
    private static final String TAG_MULTI_TITLES = "multi_titles";
    private static final String TAG_MULTI_HEADLINES = "multi_headlines";
    private static final String TAG_MULTI_SUBTITLES = "multi_subtitles";
    private static final String TAG_SUBTITLE_URLS = "subtitle_urls";
    private static final String TAG_MULTI_URLS = "multi_urls";
    private static final String TAG_DISLIKE_REASONS = "dislike_reasons";
    private static final String TAG_DSPNAME = "dspname";
    private static final String TAG_ACTION_URL = "actionUrl";
    private static final String TAG_EXPIRE = "expireTime";
    private static final String TAG_START = "startTime";
    private static final String TAG_FP = "position";
    private static final String TAG_DEEPLINK_URL = "deepLinkUrl";
    private static final String TAG_CATEGORY_NAME = "categoryName";
    private static final String TAG_ICON_URL = "iconUrl";
    private static final String TAG_APP_NAME = "appName";
    private static final String TAG_SHOW_SHARE = "show_share";
    private static final String TAG_PLAY_SOUND = "play_sound";
    private static final String TAG_FORM_URL = "formUrl";
    private static final String TAG_BTM_IMAGE_URLS = "btm_image_urls";
    private static final String TAG_MULTI_CLICK_TYPE = "MultiClickType";
    private static final String TAG_PLAY_MONITOR_URLS = "playMonitorUrls";

    private static final String TAG_ADS_TITLE = "ads_title";
    private static final String TAG_ADS_SUMMARY = "ads_summary";
    private static final String TAG_START_APP_STORE = "startAppStore";
    private static final String TAG_ADS_FLAG = "ads_flag";
    private static final String TAG_FLAG_COLOR = "flag_color";
    private static final String TAG_NO_FLAG = "no_flag";
    private static final String TAG_VIDEO_TYPE = "video_type";
    private static final String TAG_BUTTON_TYPE = "button_type";
    private static final String TAG_CLICK_TYPE = "click_type";
    private static final String TAG_AUTOPLAY = "is_autoplay";
    private static final String TAG_ADS_CHANNEL_ID = "ads_channel_id";
    private static final String TAG_ADS_CHANNEL_TYPE = "ads_channel_type";
    private static final String TAG_ADS_CHANNEL_NAME = "ads_channel_name";
    private static final String TAG_ADS_CHANNEL_IMAGE = "ads_channel_image";
    private static final String TAG_ADS_DOCID = "ads_docid";
    private static final String TAG_ACTION_NAME = "actionName";
    private static final String TAG_ACTION_DESC = "actionDesc";
    private static final String TAG_ACTION_ICON = "actionIcon";
    private static final String TAG_EXTERNAL_APP = "externalApp";
    private static final String TAG_IS_FULL_SCREEN = "is_full_screen";
    private static final String TAG_H5_TPL_ID = "h5_tpl_id";
    private static final String TAG_WEBVIEW_BGC = "webview_bgc";
    private static final String TAG_H5_IMAGE_URL = "h5_image_url";
    /**
     * Same key as TAG_ICON_URL, so both reads in parseFromJson see the same value.
     */
    private static final String TAG_ADS_ICON_URL = "iconUrl";
    private static final String TAG_ADS_BUTTON_DESC = "buttonDesc";
    private static final String TAG_ADS_BUTTON_NAME = "buttonName";
    private static final String TAG_GIF_URL = "gif_url";
    private static final String TAG_PHONENUMBER = "phonenumber";
    private static final String TAG_HYBRID_CONTENT = "hybrid_content";
    /*
     * 广告监测地址中的macro
     */
    private static final String TAG_MACRO = "macro";
    /**
     * Matched literally and case-sensitively; expandMacros finds them with its __\w+__ pattern, so
     * each token must keep that double-underscore shape.
     */
    private static final String MACRO_IP_UP = "__IP__";
    private static final String MACRO_TS_UP = "__TS__";
    private static final String MACRO_OS = "__OS__";
    private static final String MACRO_TERM = "__TERM__";
    private static final String MACRO_IMEI = "__IMEI__";
    private static final String MACRO_ANDROIDID_UP = "__AndroidID__";
    private static final String MACRO_ANDROIDID_LOW = "__ANDROIDID__";
    private static final String MACRO_MAC = "__MAC__";
    private static final String MACRO_APP = "__APP__";
    private static final String ADS_FROM_LIANMENG = "lianmeng";
    private static final String NULL_STRING = "null";

    private static final String TAG_TAGS = "tags";
    private static final String TAG_X = "x";
    private static final String TAG_Y = "y";
    private static final String TAG_DIRECTION = "direction";
    private static final String TAG_PRICE = "price";
    private static final String TAG_ADS_LOGO = "ads_logo";

    /**
     * Reads in exactly the order writeToParcel writes; readValue restores a null numericId as
     * null.
     */
    protected AdInfo(Parcel in) {
        super(in);
        numericId = (Long) in.readValue(Long.class.getClassLoader());
        aid = in.readString();
        eid = in.readString();
        tid = in.readString();
        adsFrom = in.readString();
        extra = in.readString();
        clickMonitorJson = in.readString();
        viewMonitorJson = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the Parcel, so no content flags are set.
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel hands each Parcel to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
