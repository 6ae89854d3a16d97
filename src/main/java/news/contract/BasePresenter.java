package news.contract;

/** Base of the feed presenters. */
public abstract class BasePresenter {
}
