/*
 * Feed entry for one draw-video ad, marked FeedType.AD when built; its like count and liked flag
 * start at zero and false and change only through their setters.
 */
package video.item;

import com.mob.adsdk.AdSdk;

/** A draw-video ad in the feed, with its like state. */
public class AdItem extends BaseFeedItem {
    private final String id;
    private AdSdk.DrawVideoAd ad;
    private int likedCount;
    private boolean liked;

    public AdItem(AdSdk.DrawVideoAd ad) {
        setFeedType(FeedType.AD);
        this.ad = ad;
        // Copied once, so a later setAd leaves getId unchanged; a null ad throws here.
        this.id = ad.getId();
    }

    @Override
    public String getId() {
        return id;
    }

    public AdSdk.DrawVideoAd getAd() {
        return ad;
    }

    public void setAd(AdSdk.DrawVideoAd ad) {
        this.ad = ad;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public void setLikedCount(int likedCount) {
        this.likedCount = likedCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
