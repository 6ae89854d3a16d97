package news.config;

/** The feed a presenter loads: its channel. */
public interface FeedConfig {

    String getChannelId();

    /** The key RefreshRecorder keeps the channel's refresh time under. */
    static String refreshKey(String channelId) {
        // The channel id itself is the key, so equal ids share one refresh time.
        return channelId;
    }
}
