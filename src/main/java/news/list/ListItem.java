package news.list;

/** An item of a news list. */
public interface ListItem {
}
