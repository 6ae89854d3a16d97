package news.feed;

import com.mob.adsdk.AdSdk;

import java.util.List;

import news.model.Card;
import news.model.ResponseBase;

/** A loaded page: its cards, the native express ads and the draw-video entry (null when none). */
public class NewsResponse implements ResponseBase {
    /**
     * The fields are final, but the lists are kept as passed, not copied.
     */
    public final List<Card> items;
    public final List<AdSdk.NativeExpressAd> ads;
    public final Object drawEntry;

    public NewsResponse(List<Card> items, List<AdSdk.NativeExpressAd> ads, Object drawEntry) {
        this.items = items;
        this.ads = ads;
        this.drawEntry = drawEntry;
    }
}
