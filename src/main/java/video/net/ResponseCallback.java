package video.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Type;

import video.reflect.TypeToken;

/**
 * Answer of a request, its body read as the type argument of the subclass; delivered on the given
 * looper, or on the network thread when built with async true.
 */
public abstract class ResponseCallback<T> {
    /**
     * Read from the concrete subclass at construction, so callbacks must be subclasses that fix T,
     * as in new ResponseCallback<Foo>(true) { ... }.
     */
    final Type type = TypeToken.getSuperclassTypeParameter(getClass());
    private final Handler handler;

    public ResponseCallback(Looper looper) {
        handler = new Handler(looper);
    }

    public ResponseCallback(boolean async) {
        // With async true there is no handler, and deliver runs the callback directly on the
        // worker thread.
        handler = async ? null : new Handler(Looper.getMainLooper());
    }

    public abstract void onResponse(RequestContext ctx, HttpResponse<T> response);

    public abstract void onFailure(RequestContext ctx, Throwable t);

    void deliver(final RequestContext ctx, final HttpResponse<T> response, final Throwable error) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                // An error takes precedence over a cancel, and a cancel takes precedence over a
                // response that arrived. A cancelled request gets an IOException with the message
                // Canceled.
                if (error != null || ctx.isCanceled()) {
                    onFailure(ctx, error != null ? error : new IOException("Canceled"));
                } else {
                    onResponse(ctx, response);
                }
            }
        };
        if (handler == null) {
            delivery.run();
        } else {
            // Posted, so the cancel flag is checked when the delivery runs, not when it was
            // queued.
            handler.post(delivery);
        }
    }
}
