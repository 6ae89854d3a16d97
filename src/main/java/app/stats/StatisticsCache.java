/*
 * Keeps one StatisticsCache per app id and, inside each one, one DownloadStats per channel. Both
 * are created on first lookup and never removed. Each lookup locks the map it reads, so concurrent
 * callers asking for the same key get the same instance.
 */
package app.stats;

import app.model.DownloadStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsCache {
    /**
     * Keyed by app id. Because this field is public, code that reads or writes it directly has to
     * lock on it as getForAppId does.
     */
    public static final Map<Long, StatisticsCache> instances = new HashMap<>();
    
    public final Map<String, DownloadStats> statsByChannel = new HashMap<>();

    public static StatisticsCache getForAppId(long appId) {
        synchronized (instances) {
            StatisticsCache cache = instances.get(appId);
            if (cache == null) {
                cache = new StatisticsCache();
                instances.put(appId, cache);
            }
            return cache;
        }
    }

    public DownloadStats getChannelStats(String channel) {
        synchronized (statsByChannel) {
            DownloadStats stats = statsByChannel.get(channel);
            if (stats == null) {
                stats = new DownloadStats();
                statsByChannel.put(channel, stats);
            }
            return stats;
        }
    }

    /**
     * Returns a copy of the list of values, not of the DownloadStats objects themselves, so fields
     * written later by listeners still show through the returned list.
     */
    public List<DownloadStats> getAllStats() {
        synchronized (statsByChannel) {
            return new ArrayList<>(statsByChannel.values());
        }
    }
}
