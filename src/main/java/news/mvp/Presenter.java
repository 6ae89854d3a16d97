package news.mvp;

/** Presenter of a news page; holds its view. */
public class Presenter<V extends BaseView> {
    /**
     * Set by the constructor; subclasses reach their view through it.
     */
    protected V view;

    public Presenter(V view) {
        this.view = view;
    }
}
