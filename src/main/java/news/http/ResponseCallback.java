package news.http;

import android.os.Looper;

import java.lang.reflect.ParameterizedType;

import news.json.JsonParser;
import news.network.StringCallback;

/**
 * Callback of a RequestClient call, run on the looper it is given: the body is parsed from JSON
 * into T, the type argument of the subclass. A transport error or a non-2xx status goes to
 * onFailure.
 */
public abstract class ResponseCallback<T> extends news.network.ResponseCallback {
    /**
     * Null until bind is called; the callbacks then receive null as the request.
     */
    private Request request;

    public ResponseCallback(Looper looper) {
        super(looper);
    }

    /** On the main looper, or else on the calling thread's looper. */
    public ResponseCallback(boolean mainThread) {
        // Looper.myLooper() is null on a thread without a looper, and that null is what gets
        // passed on.
        this(mainThread ? Looper.getMainLooper() : Looper.myLooper());
    }

    /**
     * Returns its argument, so binding can sit inside a call expression.
     */
    Request bind(Request request) {
        this.request = request;
        return request;
    }

    /** The transport hands over the bodies of 2xx answers only, without their code. */
    @Override
    public void onBytes(byte[] data) {
        T body;
        try {
            // T is read from the direct subclass's generic superclass, so subclass with a concrete
            // type, as an anonymous class does. Otherwise the cast throws and the call ends in
            // onFailure.
            body = new JsonParser().fromJson(StringCallback.decodeUtf8(data),
                    ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
        } catch (RuntimeException e) {
            // Bad UTF-8 or unparsable JSON is reported as a failure, never as a response.
            onFailure(request, e);
            return;
        }
        // The code is fixed at 200 because the transport does not pass the real 2xx code.
        onResponse(request, new HttpResponse<>(200, body));
    }

    @Override
    public void onError(Throwable error) {
        onFailure(request, error);
    }

    public void onResponse(Request request, HttpResponse<T> response) {
        // The HttpResponse goes to onSuccess as a plain Response.
        onSuccess(request, response);
    }

    public void onSuccess(Request request, Response<T> response) {
    }

    public abstract void onFailure(Request request, Throwable t);
}
