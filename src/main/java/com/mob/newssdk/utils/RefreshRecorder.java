/*
 * Records when a channel was last refreshed. markRefreshed stores the current epoch millis in the
 * sdk_refresh preferences under a key built from the channel id, an underscore and the type key;
 * for example, channel 12 gives the key 12_last_channel_news.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class RefreshRecorder {

    public static void markRefreshed(String channelId) {
        String prefixStr = channelId + "_";
        saveRefreshTime(prefixStr + RefreshType.INDIVIDUAL_CHANNEL.key);
    }

    private static void saveRefreshTime(String key) {
        SharedPreferences preferences = AppContext.getContext().getSharedPreferences("sdk_refresh", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, System.currentTimeMillis());
        editor.apply();
    }


    public enum RefreshType {
        INDIVIDUAL_CHANNEL("last_channel_news", 1000 * 60 * 60), CHECK_GET3RD_INFO("get_3rd_info",
                1000 * 60 * 60);
        public String key;

        RefreshType(String key, long minInterval) {
            this.key = key;
        }

    }
}
