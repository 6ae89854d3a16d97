package news.card;

/** A news article card. */
public class NewsCard extends Card {
}
