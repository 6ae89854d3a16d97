/*
 * Turns one server page of the feed into Cards and adds them to a list that getItems returns. Each
 * entry's "ctype" picks the parsing: advertisements go to AdInfo.parseFromJson, "video" builds a
 * VideoCard, and every other value builds a plain Card from the shared fields.
 */
package news.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import news.ad.AdInfo;
import news.video.VideoCard;

/**
 * A page of the news feed as the server sends it: "items", each with its "ctype" (news, video,
 * gallery or advertisement), an ad read by AdInfo.parseFromJson, the others by their fields.
 */
public class NewsList {
    /**
     * Never cleared, so each parse call appends to the cards of earlier calls.
     */
    private final List<Card> items = new ArrayList<Card>();

    public void parse(JSONObject json) {
        JSONArray array = json.optJSONArray("items");
        // A page with no "items" array adds nothing.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A missing ctype reads as "", which falls through to a plain Card.
            String type = item.optString("ctype");
            Card card;
            if ("advertisement".equals(type)) {
                card = AdInfo.parseFromJson(item);
            } else {
                // Gallery, news and unknown types all become a plain Card; only the stored type
                // tells them apart later.
                card = "video".equals(type) ? new VideoCard() : new Card();
                card.docId = item.optString("docid");
                card.title = item.optString("title");
                card.url = item.optString("url");
                card.displayType = item.optInt("dtype");
                card.imageUrl = item.optString("image");
                card.dislikeReasons = Arrays.asList(AdInfo.toStringArray(item.optJSONArray("dislike_reasons"), false));
                card.coverUrl = item.optString("cover");
                JSONArray images = item.optJSONArray("image_urls");
                // imageUrls stays null when "image_urls" is missing, and becomes an empty list
                // when the array is empty.
                if (images != null) {
                    card.imageUrls = new ArrayList<String>();
                    for (int j = 0; j < images.length(); j++) {
                        card.imageUrls.add(images.optString(j));
                    }
                }
                if (card instanceof VideoCard) {
                    ((VideoCard) card).playCount = item.optInt("play_count");
                    ((VideoCard) card).duration = item.optInt("duration");
                }
            }
            // Every card, ads included, keeps the raw ctype; BaseViewHolder.onClick uses it to
            // choose the page to open.
            card.type = type;
            items.add(card);
        }
    }

    public List<Card> getItems() {
        return items;
    }
}
