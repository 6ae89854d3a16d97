package news.mvp;

/** The view side of a news page presenter. */
public interface BaseView {
}
