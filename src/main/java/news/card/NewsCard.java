package news.card;

import android.os.Parcel;

/** A news article card. */
public class NewsCard extends Card {

    public NewsCard() {
    }

    protected NewsCard(Parcel in) {
        // Reads the same five fields as Card, since NewsCard adds none.
        super(in);
    }
}
