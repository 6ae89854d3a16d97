package news.model;

/** A request of the news feed loaders. */
public interface RequestBase {
}
