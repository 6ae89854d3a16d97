/*
 * Shows a dislike-feedback popup for one ad and dims the host activity with an overlay while the
 * popup is open. The constructor copies the ad's source name and dislike reasons into a config.
 * show adds the overlay, builds the popup through DislikePopupFactory and registers it with
 * PopupTracker, which closes any earlier tracked popup. Selections and the closing come back
 * through one callback, which forwards them to optional listeners and removes the popup and
 * overlay.
 */
package news.dislike;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import news.ad.AdInfo;

public class DislikePopupController {

    private PopupWindow popupWindow = null;
    private Context context;
    private View maskView;
    private DislikeConfig config;
    private DislikeListener dislikeListener = null;
    private ReasonListener reasonListener = null;
    /**
     * Passes factory events on to the listeners set by the fluent setters. When a listener is
     * null, its event is dropped.
     */
    private DislikePopupFactory.DislikeCallback popupCallback = new DislikePopupFactory.DislikeCallback() {

        @Override
        public void onReasonSelected(String reasons, String reasonCodes) {
            if (reasonListener != null) {
                reasonListener.onReasonSelected(reasons, reasonCodes);
            }
        }

        @Override
        public void onDislikeChanged(boolean isDislike) {
            if (dislikeListener != null) {
                dislikeListener.onDislikeChanged(isDislike);
            }
        }

        @Override
        public void dismiss() {
            // Drops this popup and its mask, then closes whatever popup PopupTracker still holds
            // and forgets it.
            dismissPopup();
            PopupTracker.dismissTracked();
        }

    };


    public DislikePopupController(Context context, AdInfo info) {
        this.context = context;
        this.config = new DislikeConfig(info);
    }

    /**
     * Does nothing unless the context is an Activity, because the mask lives in that activity's
     * decor view.
     */
    private void removeMask() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (maskView != null) {
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.removeView(maskView);
            maskView = null;
        }
    }

    private void addMask() {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // Removing first means at most one mask stays attached if addMask runs twice.
        removeMask();
        maskView = new View(activity);
        // semi-transparent black overlay
        maskView.setBackgroundColor(0x5B000000);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(maskView);
    }

    public void show(View clickView, View anchor) {
        if (anchor == null) {
            return;
        }
        // Ignores a second show while the popup is visible, so repeated taps don't stack popups or
        // masks.
        if(popupWindow !=null && popupWindow.isShowing()){
            return;
        }
        addMask();
        // Only the source name and the reasons are filled from the ad, so the other config fields
        // are passed as null.
        popupWindow = DislikePopupFactory.createPopup(context, clickView, anchor, config.channelId,
                config.contentType, config.title, config.sourceId, config.sourceName,
                config.reasons, popupCallback);
        PopupTracker.track(popupWindow);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        removeMask();
    }

    public DislikePopupController setDislikeListener(DislikeListener listener) {
        this.dislikeListener = listener;
        return this;
    }

    public DislikePopupController setReasonListener(ReasonListener listener) {
        this.reasonListener = listener;
        return this;
    }


    public interface DislikeListener {
        void onDislikeChanged(boolean isDislike);
    }

    public interface ReasonListener {
        void onReasonSelected(String reason, String reasonCode);
    }

    /**
     * Holds the ad fields the popup needs. With a null ad, every field, including reasons, stays
     * null.
     */
    private class DislikeConfig {
        String channelId = null;
        String contentType = null;
        String title = null;
        String sourceId = null;
        String sourceName = null;
        private List<String> reasons = null;

        DislikeConfig(AdInfo info) {
            if (info == null) {
                return;
            }
            sourceName = info.source;
            // Copies the ad's reasons into a new list. An absent or empty list gives an empty
            // list, not null.
            List<String> reasons = new ArrayList<String>(50);
            if (info.dislikeReasons != null && info.dislikeReasons.size() != 0) {
                for (int i = 0; i < info.dislikeReasons.size(); i++) {
                    reasons.add(info.dislikeReasons.get(i));
                }
            }

            this.reasons = reasons;
        }
    }
}
