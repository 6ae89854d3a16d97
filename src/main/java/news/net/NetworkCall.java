/*
 * Marker interface typed by request and response that declares no methods.
 */
package news.net;

import news.model.RequestBase;
import news.model.ResponseBase;

public interface NetworkCall<Request extends RequestBase, Response extends ResponseBase> {

}
