// Stand-in for the game-ad service SDK's entry (com.duoyou.ad.openapi). It opens nothing: it
// records what it was given and logs the ad list request.
package com.duoyou.ad.openapi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Game-ad service stand-in: keeps the ids it was given, readable by a host. */
public class DyAdApi {
    private static final DyAdApi INSTANCE = new DyAdApi();

    public String oaid;
    public String mediaId;
    public String appSecret;
    public String userId;
    public int adListType;

    public static DyAdApi getDyAdApi() {
        return INSTANCE;
    }

    public void setOAID(Context context, String oaid) {
        this.oaid = oaid;
    }

    public void init(String mediaId, String appSecret) {
        this.mediaId = mediaId;
        this.appSecret = appSecret;
    }

    public void jumpAdList(Activity activity, String userId, int type) {
        this.userId = userId;
        adListType = type;
        Log.i("DyAdApi", "ad list for user " + userId + ", media " + mediaId + ", type " + type);
    }
}
