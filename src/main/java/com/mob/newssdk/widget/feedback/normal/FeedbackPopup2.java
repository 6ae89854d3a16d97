/*
 * Shows two kinds of feedback popup for a feed item: one with up to six checkable reasons and a
 * confirm button, and one with only a confirm button. The reason popup fills six CheckedTextViews
 * from the item's tags plus an optional block-source entry, hides the unused rows, and opens below
 * or above the anchor depending on which half of the screen the anchor is in. On confirm it
 * reports the picked texts as a JSON array through Reporter and tells the FeedbackCallback whether
 * anything was picked. Static fields hold the checked flags, the texts and the confirm button
 * between calls, so checks survive reopening for the same item and only the last built popup's
 * state is live. updateButtonTextColor greys the confirm button until some reason is checked.
 */
package com.mob.newssdk.widget.feedback.normal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.DisplayUtils;
import news.request.Reporter;
import news.theme.ThemeResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 负责展示反馈原因的 PopupWindow。
 * <p/>
 * popupWindow内部view的生成放在layout内部。
 */
public class FeedbackPopup2 {

    /**
     * Checked state per reason slot, indexed like reasons[] and reasonTexts; static so it outlives
     * one popup and is cleared only when the item id changes.
     */
    static boolean[] checkedReasons = new boolean[6];
    /**
     * Confirm button of the most recently built popup; updateButtonTextColor writes to it, so each
     * show method sets it before any recolouring.
     */
    static TextView confirmButton;
    /**
     * Texts shown in the slots in slot order, so entry i belongs to checkedReasons[i].
     */
    static List<String> reasonTexts = new ArrayList<String>();
    /**
     * Id of the item whose picks checkedReasons currently holds.
     */
    static String currentFeedbackId;


    /**
     * Builds and shows the reason popup next to anchorView, positioned within rootView's window;
     * every dismissal goes to callback.dismiss and a confirm also goes to callback.submit.
     */
    public static PopupWindow showReasonPopup(
            final Context context,
            View rootView, View anchorView,
            FeedbackController.FeedbackInfo feedbackInfo,
            final FeedbackCallback callback
    ) {

        // The title field serves as the item id: it keys the saved checks and is the key passed to
        // Reporter.
        final String id = feedbackInfo.title;
        final String name = feedbackInfo.source;
        final String category = feedbackInfo.channel;
        final String impId = feedbackInfo.type;
        final String blockedSource = feedbackInfo.tagText;
        final List<String> autoTags = feedbackInfo.reasons;
        final HashMap<String, String> reasonWords = feedbackInfo.extras;

        int lines = 0;
        // Reopening for the same id, compared ignoring case, keeps earlier checks; the first use
        // or a new id clears all six flags.
        if (TextUtils.isEmpty(currentFeedbackId) || !currentFeedbackId.equalsIgnoreCase(id)) {
            int length = checkedReasons.length;
            for (int i = 0; i < length; i++) {
                checkedReasons[i] = false;
            }
            currentFeedbackId = id;
        }

        // Rebuilt on every call, so texts never carry over from another item.
        reasonTexts.clear();
        float devicePix = DisplayUtils.getDensity();


        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // True when the anchor's top is in the upper half of the screen, e.g. y=900 on a 1920 px
        // screen gives 1800 > 1920 false, so true; the popup then opens below with the top arrow.
        boolean isUpReason = !(location[1] * 2 > DisplayUtils.getScreenHeight(AppContext.getContext()));
        final LayoutInflater inflater = LayoutInflater.from(context);


        final CheckedTextView[] reasons = new CheckedTextView[6];
        final LinearLayout quality_reason = (LinearLayout) inflater.inflate(R.layout.news_popupwindow_bad_feedback_common, null, false);
        ImageView hint_image_top = (ImageView) quality_reason.findViewById(R.id.hint_image_top);
        ImageView hint_image_bottom = (ImageView) quality_reason.findViewById(R.id.hint_image_bottom);

        confirmButton = (TextView) quality_reason.findViewById(R.id.btnOK);


        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        // Full width and wrap height; focusable plus outside-touchable with a background drawable
        // lets a tap outside close the window, which reaches callback.dismiss.
        final PopupWindow popupWindow = new PopupWindow(quality_reason, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Fires on every dismissal, including the one the confirm button starts, so
        // callback.dismiss runs before callback.submit.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });

        // The order of these six lookups fixes the index used by checkedReasons and reasonTexts.
        reasons[0] = (CheckedTextView) quality_reason.findViewById(R.id.reason1);
        reasons[1] = (CheckedTextView) quality_reason.findViewById(R.id.reason2);
        reasons[2] = (CheckedTextView) quality_reason.findViewById(R.id.reason3);
        reasons[3] = (CheckedTextView) quality_reason.findViewById(R.id.reason4);
        reasons[4] = (CheckedTextView) quality_reason.findViewById(R.id.reason5);
        reasons[5] = (CheckedTextView) quality_reason.findViewById(R.id.reason6);

        final LinearLayout last_line = (LinearLayout) quality_reason.findViewById(R.id.last_line);
        final LinearLayout second_line = (LinearLayout) quality_reason.findViewById(R.id.second_line);
        final LinearLayout first_line = (LinearLayout) quality_reason.findViewById(R.id.first_line);

        // i <= max admits indices 0 to 4, so at most five tags are taken; seven tags give the
        // first five.
        if (autoTags != null && autoTags.size() > 0) {
            int size = autoTags.size();
            int max = 4;
            for (int i = 0; i < size && i <= max; i++) {
                reasonTexts.add(autoTags.get(i));
            }
        }
        // 判断是否屏蔽源
        if (!TextUtils.isEmpty(blockedSource)) {
            // The block-source entry always follows the tags, so with five tags it fills the sixth
            // slot.
            reasonTexts.add(context.getString(R.string.news_forbid_src) + blockedSource);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                List<String> selected = new ArrayList<String>();
                int checkedCount = 0;
                // Only slots that have text are read, so a flag left set on an empty slot never
                // reaches the report.
                int reasonCount = Math.min(6, reasonTexts.size());
                // 获取用户选中的原因
                for (int i = 0; i < reasonCount; i++) {
                    if (checkedReasons[i]) {
                        selected.add(reasonTexts.get(i));
                        ++checkedCount;
                    }
                }

                // reason stays null when nothing is checked; otherwise the picked texts become a
                // JSON array such as ["a","b"] in slot order.
                String reason = null;
                if (checkedCount != 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < selected.size(); i++) {
                        String itemText = selected.get(i);
                        jsonArray.put(itemText);
                        if (reasonWords != null && reasonWords.containsKey(itemText)) {
                            String wordList = reasonWords.get(itemText);
                            int lastIndex = selected.size() - 1;
                        }
                    }
                    reason = jsonArray.toString();
                }

                // submit(true) only when at least one reason is checked; the report is sent in
                // both cases, with a null reason when none is.
                if (checkedCount == 0) {
                    callback.submit(false);
                } else {
                    callback.submit(true);
                }
                Reporter.sendPairQuietly(id, reason);
            }
        });


        // Maps the tapped view's id to its slot, toggles that view, copies its new state into
        // checkedReasons and recolours the confirm button.
        View.OnClickListener reasonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkedIndex = -1;
                int viewId = view.getId();
                if (viewId == R.id.reason1) {
                    checkedIndex = 0;
                } else if (viewId == R.id.reason2) {
                    checkedIndex = 1;
                } else if (viewId == R.id.reason3) {
                    checkedIndex = 2;
                } else if (viewId == R.id.reason4) {
                    checkedIndex = 3;
                } else if (viewId == R.id.reason5) {
                    checkedIndex = 4;
                } else if (viewId == R.id.reason6) {
                    checkedIndex = 5;
                }

                // Clicks from views other than the six slots change nothing.
                if (checkedIndex < 0) {
                    return;
                }
                reasons[checkedIndex].setChecked(!reasons[checkedIndex].isChecked());
                checkedReasons[checkedIndex] = reasons[checkedIndex].isChecked();
                updateButtonTextColor(context);
            }
        };

        // Caps the list at the six slots so the fill loop below cannot index past reasons[5].
        if (reasonTexts.size() > 6) {
            reasonTexts = reasonTexts.subList(0, 6);
        }

        // lines ends up as the number of filled slots and picks the layout case below.
        lines = 0;
        // 设置内容
        for (String text : reasonTexts) {
            reasons[lines].setText(text);
            // 注册监听
            reasons[lines].setOnClickListener(reasonClickListener);
            ++lines;
        }
        // Rows hold two slots each: even counts drop whole unused rows, odd counts also hide the
        // spare slot of the last used row while keeping its space, 0 hides all rows, and 6 leaves
        // everything shown.
        switch (lines) {
            case 0: {
                first_line.setVisibility(View.GONE);
                second_line.setVisibility(View.GONE);
                last_line.setVisibility(View.GONE);
                break;
            }

            case 5: {
                reasons[5].setVisibility(View.INVISIBLE);
                break;
            }

            case 4: {
                last_line.setVisibility(View.GONE);
                break;
            }

            case 3: {
                last_line.setVisibility(View.GONE);
                reasons[3].setVisibility(View.INVISIBLE);
                break;
            }

            case 2: {
                last_line.setVisibility(View.GONE);
                second_line.setVisibility(View.GONE);
                break;
            }

            case 1: {
                last_line.setVisibility(View.GONE);
                second_line.setVisibility(View.GONE);
                reasons[1].setVisibility(View.INVISIBLE);
                break;
            }
        }

        // Restores saved checks onto the fresh views, so a popup reopened for the same id shows
        // the earlier picks.
        for (int i = 0; i < 6; i++) {
            reasons[i].setChecked(checkedReasons[i]);
        }

        updateButtonTextColor(context);

        // leftOffset is the screen width minus the anchor's x, less 14 dp when wider than the
        // anchor, then minus the anchor width plus 5 dp; e.g. screen 1080, x=40, width 1000,
        // density 3: 1040 > 1000 gives 998, then 998 - 1000 + 15 = 13 px.
        int newsViewWidth = anchorView.getWidth();
        float leftOffset = DisplayUtils.getScreenWidth(AppContext.getContext()) - location[0];
        if ((leftOffset > anchorView.getWidth())) {
            leftOffset = leftOffset - 14 * devicePix;
        }
        leftOffset = leftOffset - newsViewWidth + 5 * devicePix;

        // Only one arrow stays visible; leftOffset becomes its right padding, moving it left from
        // the right edge.
        if (isUpReason) {
            hint_image_bottom.setVisibility(View.GONE);
            hint_image_top.setPadding(0, 0, (int) leftOffset, 0);
        } else {
            hint_image_top.setVisibility(View.GONE);
            hint_image_bottom.setPadding(0, 0, (int) leftOffset, 0);
        }
        float yOff;
        // Below the anchor the top sits 22 dp under the anchor's top; above it the offset starts
        // at -197 dp for three rows and adds back 40, 40 and 44 dp per hidden row, e.g. two hidden
        // rows give -117 dp.
        if (isUpReason) {
            yOff = 22 * devicePix;
        } else {
            yOff = -118 * devicePix - 39 * devicePix;
            if (last_line.getVisibility() == View.GONE) {
                yOff += 40 * devicePix;
            }
            if (second_line.getVisibility() == View.GONE) {
                yOff += 40 * devicePix;
            }
            if (first_line.getVisibility() == View.GONE) {
                yOff += 44 * devicePix;
            }
            yOff += -40 * devicePix;
        }
        // leftOffset in pixels is compared with 100 to choose the left or right zoom variant of
        // the animation.
        int defaultPadding = 100;
        if (isUpReason) {
            popupWindow.setAnimationStyle(leftOffset > defaultPadding ? R.style.news_popup_zoom_in_out_up_left : R.style.news_popup_zoom_in_out_up_right);
        } else {
            popupWindow.setAnimationStyle(leftOffset > defaultPadding ? R.style.news_popup_zoom_in_out_down_left : R.style.news_popup_zoom_in_out_down_right);
        }

        // Horizontally centred; y is the anchor's top plus the offset worked out above.
        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] + (int) yOff);
        return null;
    }

    public interface FeedbackCallback {
        void submit(boolean ischeck);

        void dismiss();
    }

    /**
     * Shows the popup with only a confirm button near anchorView; confirming dismisses it and
     * always submits false, as no reason can be picked.
     */
    public static PopupWindow showNoReasonPopup(final Context context, View anchorView, final FeedbackCallback callback) {
        float devicePix = DisplayUtils.getDensity();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout quality_noreason = (LinearLayout) inflater.inflate(R.layout.news_list_feedback_noreason, null, false);
        confirmButton = ((TextView) quality_noreason.findViewById(R.id.btnOK));


        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        final PopupWindow popupWindow = new PopupWindow(quality_noreason, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });


        int padding = 100;
        // 24 is raw pixels, unscaled, while the 100 is scaled by density; e.g. x=0, no padding,
        // density 3 gives 24 - 300 = -276 px.
        int anchor = location[0] + 24 + anchorView.getPaddingLeft();
        int offsetX = (int) (anchor - padding * devicePix);

        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, location[1]);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                callback.submit(false);
            }
        });
        return null;
    }

    /**
     * Uses the theme's common text colour when any of the six flags is set, otherwise grey; if the
     * theme array cannot be obtained the button colour is left as it was.
     */
    private static void updateButtonTextColor(Context context) {
        boolean checked = false;
        for (int i = 0; i < 6; i++) {
            if (checkedReasons[i]) {
                checked = true;
                break;
            }
        }

        TypedArray typedArray = null;
        try {
            typedArray = AppContext.getContext().getResources().obtainTypedArray(ThemeResources.getCurrentTheme());
        } catch (Exception ignore) { }
        if (typedArray == null) {
            return;
        }
        // Black is used when the current theme lacks the attribute.
        int textCommonColor = typedArray.getColor(R.styleable.NewsSDKTheme_newssdk_feedback_commontxt_color, Color.BLACK);
        typedArray.recycle();
        if (checked) {
            confirmButton.setTextColor(textCommonColor);
        } else {
            confirmButton.setTextColor(context.getResources().getColor(R.color.news_text_grey));
        }
    }
}
