package news.cache;

import org.json.JSONObject;

/** Keeps the last feed page the server sent. */
public class CacheManager {
    /**
     * One store for the whole process.
     */
    private static final CacheManager INSTANCE = new CacheManager();
    private final Store store = new Store();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public Store getStore() {
        return store;
    }

    public static class Store {
        private JSONObject page;

        /** Keeps the page; with replace false an older page is kept. */
        public void save(JSONObject page, boolean replace) {
            // With replace false, the first page saved stays; only an empty store takes the new
            // one.
            if (replace || this.page == null) {
                this.page = page;
            }
        }
    }
}
