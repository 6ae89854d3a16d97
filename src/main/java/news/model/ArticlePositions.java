package news.model;

import java.util.List;

/** The ad positions, in dp, that the article page script returns. */
public class ArticlePositions {
    /**
     * Filled by JSON parsing; null when the answer has no pos.
     */
    private List<Integer> pos;

    public List<Integer> getPos() {
        return pos;
    }
}
