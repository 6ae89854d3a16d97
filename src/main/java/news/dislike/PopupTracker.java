/*
 * Weakly holds the last shown popup, so that tracking another popup or calling dismissTracked
 * closes the previous one. Tracking null forgets the current popup without closing it.
 */
package news.dislike;

import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class PopupTracker {
    static WeakReference<PopupWindow> lastPopup;
    public static void track(PopupWindow pw) {
        if(pw == null) {
            lastPopup = null;
            return;
        }
        dismissTracked();
        lastPopup = new WeakReference<PopupWindow>(pw);
    }

    public static void dismissTracked() {
        if(lastPopup != null) {
            PopupWindow pw = lastPopup.get();
            if(pw != null) {
                pw.dismiss();
            }
            lastPopup = null;
        }
    }
}
