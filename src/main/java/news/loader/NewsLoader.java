package news.loader;

import android.app.Activity;

/** Loads a response for a request and answers through the callback. */
public interface NewsLoader<Request, Response> {

    void load(Activity activity, Request request, LoadCallback<Response> callback);

    interface LoadCallback<Response> {

        void onLoaded(Response response);

        /**
         * Receives the cause of a failed load in place of a response.
         */
        void onFailed(Throwable t);
    }
}
