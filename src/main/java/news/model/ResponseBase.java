package news.model;

/** A response of the news feed loaders. */
public interface ResponseBase {
}
