/*
 * Carries a feed card's fields and parcels them for passing between screens. Only title, url,
 * type, cardType and extra cross a parcel, written and read in the same order. Every other field
 * comes back at its default.
 */
package news.card;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import news.list.ListItem;

/** A news feed card as handed to the article pages. */
public class Card implements Parcelable, ListItem {
    public String title;
    public String url;
    public String type;
    public String cardType;
    public String extra;
    public String docId;
    public String itemId;
    public String tid;
    public String originUrl;
    public String detailPageUrl;
    public int sourceType;
    public int displayType;
    public int mtype;
    public List<String> dislikeReasons;

    public Card() {
    }

    /**
     * Reads must follow writeToParcel's order field by field; a new parcelled field has to be
     * added at the same place in both.
     */
    protected Card(Parcel in) {
        title = in.readString();
        url = in.readString();
        type = in.readString();
        cardType = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(cardType);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
