package news.model;

import android.os.Parcel;

import java.util.List;

import news.card.NewsCard;

/** A card of the news feed as the list holders show it: its images besides the NewsCard fields. */
public class Card extends NewsCard {
    public String imageUrl;
    public String coverUrl;
    /**
     * Null when the feed item has no image_urls array.
     */
    public List<String> imageUrls;

    public Card() {
    }

    /**
     * Reads only the NewsCard fields, so the image fields stay null.
     */
    protected Card(Parcel in) {
        super(in);
    }
}
