/*
 * Loader contract typed by request and response, whose nested callback reports a result or a
 * Throwable.
 */
package news.net;

import news.model.RequestBase;
import news.model.ResponseBase;

public interface NewsLoader<Request extends RequestBase, Response extends ResponseBase> {

    interface LoadCallback<Response> {

        void onSuccess(Response data);

        void onFailure(Throwable t);
    }

}
