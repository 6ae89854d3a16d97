/*
 * Receives the popup's Context right after a dislike popup is shown.
 */
package news.dislike;

import android.content.Context;

public interface ContextCallback {
    void onContextReady(Context context);
}
