/*
 * Builds and shows the dislike popup: up to six checkable reason cells in three two-cell rows,
 * plus a confirm button. The popup opens above or below the anchor, depending on which half of the
 * screen the anchor is in. Checked state lives in static fields shared by all popups and tied to
 * the last content id, so reopening for the same content restores the checks. Confirming reports
 * the checked reasons as a JSON array, with their codes, through DislikeCallback. That callback's
 * dismiss also runs whenever the popup closes.
 */
package news.dislike;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mob.newssdk.R;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import news.service.ServiceLocator;
import news.theme.ThemeResources;

public class DislikePopupFactory {

    /**
     * The content id whose picks reasonChecked holds. A different id clears all six flags when the
     * next popup is built.
     */
    static String currentContentId;
    static TextView confirmButton;
    /**
     * One flag per reason cell, indexed like the cells. The flags persist between popups for the
     * same content id.
     */
    static boolean[] reasonChecked = new boolean[6];
    static List<String> selectedReasons = new ArrayList<String>();
    /**
     * Maps reason text to the code reported on confirm. Ad-supplied reasons are not put here, so
     * they look up as null.
     */
    static HashMap<String, Integer> reasonCodes = new HashMap<String, Integer>();

    /**
     * Colors the confirm button with the theme's feedback color when any reason is checked, and
     * grey otherwise. If the theme attributes can't be read, the color is left as it is.
     */
    private static void applyButtonColor(Context context) {
        boolean hasReason = false;
        for (int i = 0; i < 6; i++) {
            if (reasonChecked[i]) {
                hasReason = true;
                break;
            }
        }
        TypedArray ta = null;
        try {
            ta = AppContext.getContext().getResources()
                    .obtainTypedArray(ThemeResources.getThemeStyleable());
        }catch (Exception e){
        }

        if (ta == null) {
            return;
        }
        // Falls back to the primary red when the theme defines no feedback color.
        int red = ta.getColor(R.styleable.NewsSDKTheme_newssdk_feedback_commontxt_color,
                context.getResources().getColor(R.color.news_skin_primary_red));
        ta.recycle();
        if (hasReason) {
            confirmButton.setTextColor(red);
        } else {
            confirmButton.setTextColor(context.getResources().getColor(R.color.news_text_grey));
        }
    }

    public static PopupWindow createPopup(Context context, View contentView, View anchor,
                                          String contentId, String contentType, String contentTitle,
                                          String sourceId, String sourceName,
                                          List<String> reasons, final DislikeCallback callback) {
        // Clears the checks only for an empty stored id or a different content id, and the
        // comparison ignores case.
        if (TextUtils.isEmpty(currentContentId) || !currentContentId.equalsIgnoreCase(contentId)) {
            for (int i = 0; i < 6; i++) {
                reasonChecked[i] = false;
            }
            currentContentId = contentId;
        }
        selectedReasons.clear();
        reasonCodes.clear();
        float density = ScreenUtils.getDensity();
        int windowPos[] = new int[2];
        anchor.getLocationOnScreen(windowPos);
        int screenHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
        int offsetYSign;
        // An anchor in the lower half gives 0, and the popup opens above it. Example: y 1200 on a
        // 1920 px screen, where 2400 > 1920. Otherwise the popup opens below.
        if (windowPos[1] * 2 > screenHeight) {
            offsetYSign = 0;
        } else {
            offsetYSign = 1;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final CheckedTextView[] reasonItems = new CheckedTextView[6];


        LinearLayout dislikeLayout = (LinearLayout) inflater.inflate(R.layout.news_ad_popupwindow_bad_feedback_common, null, false);
        ImageView tipImageTop = (ImageView) dislikeLayout.findViewById(R.id.hint_image_top);
        ImageView tipImageBottom = (ImageView) dislikeLayout.findViewById(R.id.hint_image_bottom);
        confirmButton = (TextView) dislikeLayout.findViewById(R.id.btnOK);
        // The popup spans the full width at content height. The transparent background and the
        // outside-touch setting below let a touch outside close it.
        final PopupWindow popupWindow = new PopupWindow(dislikeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });

        reasonItems[0] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason1);
        reasonItems[1] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason2);
        reasonItems[2] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason3);
        reasonItems[3] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason4);
        reasonItems[4] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason5);
        reasonItems[5] = (CheckedTextView) dislikeLayout.findViewById(R.id.reason6);

        final LinearLayout lastLine = (LinearLayout) dislikeLayout.findViewById(R.id.last_line);
        final LinearLayout secondLine = (LinearLayout) dislikeLayout.findViewById(R.id.second_line);
        final LinearLayout firstLine = (LinearLayout) dislikeLayout.findViewById(R.id.first_line);

        // The block-source reason, when present, comes first with code 6. Four fixed reasons with
        // codes 2 to 5 follow.
        if (!TextUtils.isEmpty(sourceName)) {
            String reason = context.getString(R.string.news_ad_forbid_src) + sourceName;
            selectedReasons.add(reason);
            reasonCodes.put(reason, 6);
        }

        selectedReasons.add(context.getString(R.string.news_ad_dislike_frequency));
        selectedReasons.add(context.getString(R.string.news_ad_dislike_poor_quality));
        selectedReasons.add(context.getString(R.string.news_ad_dislike_seen));
        selectedReasons.add(context.getString(R.string.news_ad_dislike_irrelevance));

        // Code 1 is registered, but its text isn't added to the reason list here.
        reasonCodes.put(context.getString(R.string.news_ad_dislike), 1);
        reasonCodes.put(context.getString(R.string.news_ad_dislike_frequency), 2);
        reasonCodes.put(context.getString(R.string.news_ad_dislike_poor_quality), 3);
        reasonCodes.put(context.getString(R.string.news_ad_dislike_seen), 4);
        reasonCodes.put(context.getString(R.string.news_ad_dislike_irrelevance), 5);

        if (reasons != null && reasons.size() > 0) {
            // The size check runs before each add, so the list can reach seven. Example: four
            // built-in reasons plus ad reasons stop at 7, and the list is trimmed to six further
            // down.
            for (int i = 0; i < reasons.size() && selectedReasons.size() <= 6; i++) {
                selectedReasons.add(reasons.get(i));
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first fires the dismiss callback before the reasons are reported.
                popupWindow.dismiss();
                List<String> checkedReasons = new ArrayList<String>();
                List<Integer> checkedReasonCodes = new ArrayList<Integer>();
                // Code 1 leads every report. Example: with a source name, checking cells 0 and 2
                // reports [1, 6, 3].
                checkedReasonCodes.add(1);
                for (int i = 0; i < 6; ++i) {
                    // Flags past the listed reasons are skipped, since fewer than six cells may
                    // hold text.
                    if (i >= selectedReasons.size()) {
                        break;
                    }
                    if (reasonChecked[i]) {
                        checkedReasons.add(selectedReasons.get(i));
                        checkedReasonCodes.add(reasonCodes.get(selectedReasons.get(i)));
                    }
                }
                // With nothing checked, the reasons string stays empty, the dislike flag is false
                // and the codes are just [1].
                String jsonStr = "";
                if (checkedReasons.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String reason : checkedReasons) {
                        jsonArray.put(reason);
                    }
                    jsonStr = jsonArray.toString();
                }
                if (checkedReasons.size() == 0) {
                    callback.onDislikeChanged(false);
                    callback.onReasonSelected(jsonStr, checkedReasonCodes.toString());
                } else {
                    callback.onDislikeChanged(true);
                    callback.onReasonSelected(jsonStr, checkedReasonCodes.toString());
                }
            }
        });

        // Maps a cell id to its index, flips that cell and its shared flag, then recolors the
        // confirm button.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                int index;
                if (id == R.id.reason1) {
                    index = 0;
                } else if (id == R.id.reason2) {
                    index = 1;
                } else if (id == R.id.reason3) {
                    index = 2;
                } else if (id == R.id.reason4) {
                    index = 3;
                } else if (id == R.id.reason5) {
                    index = 4;
                } else if (id == R.id.reason6) {
                    index = 5;
                } else {
                    return;
                }
                boolean checked = reasonItems[index].isChecked();
                reasonItems[index].setChecked(!checked);
                reasonChecked[index] = !checked;
                applyButtonColor(context);
            }
        };


        // Caps the reasons at the six cells available.
        if (selectedReasons.size() > 6) {
            selectedReasons = selectedReasons.subList(0, 6);
        }

        int viewIndex = 0;
        for (String reason : selectedReasons) {
            reasonItems[viewIndex].setText(reason);
            reasonItems[viewIndex].setOnClickListener(listener);
            viewIndex++;
        }

        // reasons are laid out two per line; hide the lines and cells that stay empty
        switch (viewIndex) {
            // Example: five reasons fill the first two rows and one cell of the last row, so only
            // the sixth cell is hidden and the row keeps its spacing.
            case 5:
                reasonItems[5].setVisibility(View.INVISIBLE);
                break;
            case 4:
                lastLine.setVisibility(View.GONE);
                break;
            case 3:
                lastLine.setVisibility(View.GONE);
                reasonItems[3].setVisibility(View.INVISIBLE);
                break;
            case 2:
                secondLine.setVisibility(View.GONE);
                lastLine.setVisibility(View.GONE);
                break;
            case 1:
                reasonItems[1].setVisibility(View.INVISIBLE);
                secondLine.setVisibility(View.GONE);
                lastLine.setVisibility(View.GONE);
                break;
            case 0:
                firstLine.setVisibility(View.GONE);
                secondLine.setVisibility(View.GONE);
                lastLine.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Restores the saved checks, so a popup reopened for the same content shows the earlier
        // picks.
        for (int i = 0; i < 6; i++) {
            reasonItems[i].setChecked(reasonChecked[i]);
        }
        applyButtonColor(context);

        // The space from the anchor's left edge to the screen's right edge, minus 35dp of margins.
        // Example: a 1080 px screen, anchor x 900 and density 3 give 1080 - 900 - 105 = 75 px.
        float dislikeViewWidth = ScreenUtils.getScreenWidth(AppContext.getContext()) - windowPos[0] - 15 * density - 20 * density;

        // The right padding of the tip arrow, 11dp inside that width, or the full width when the
        // first row is hidden. Example: 75 - 33 = 42 px.
        float tipLocation = dislikeViewWidth - 11 * density;
        if (firstLine.getVisibility() == View.GONE) {
            tipLocation += 11 * density;
        }
        if (offsetYSign != 0) {
            tipImageBottom.setVisibility(View.GONE);
            tipImageTop.setPadding(0, 0, (int) tipLocation, 0);
        } else {
            tipImageTop.setVisibility(View.GONE);
            tipImageBottom.setPadding(0, 0, (int) tipLocation, 0);
        }

        float offsetVertical;
        if (offsetYSign != 0) {
            offsetVertical = 22 * density;
        } else {
            // Above the anchor, the popup is lifted by 157dp. Each hidden last or second row gives
            // back 40dp, a hidden first row gives back 44dp, and then 40dp more is subtracted.
            // Example: two hidden rows give -157 + 80 - 40 = -117dp.
            offsetVertical = -(118 * density + 39 * density);
            if (lastLine.getVisibility() == View.GONE) {
                offsetVertical += 40 * density;
            }
            if (secondLine.getVisibility() == View.GONE) {
                offsetVertical += 40 * density;
            }

            if (firstLine.getVisibility() == View.GONE) {
                offsetVertical += 44 * density;
            }
            offsetVertical -= 40 * density;
        }
        int style = 0;
        if (offsetYSign != 0) {
            // The animation uses a left or right origin by comparing the tip padding in pixels
            // with 100. Example: 42 px picks the right variant.
            if (tipLocation > 100) {
                style = R.style.news_ad_fb_popup_zoom_in_out_up_left;
            } else {
                style = R.style.news_ad_fb_popup_zoom_in_out_up_right;
            }
        } else {
            if (tipLocation > 100) {
                style = R.style.news_ad_fb_popup_zoom_in_out_down_left;
            } else {
                style = R.style.news_ad_fb_popup_zoom_in_out_down_right;
            }
        }
        popupWindow.setAnimationStyle(style);
        popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                0, windowPos[1] + (int) offsetVertical);

        // Once the popup is shown, the context is handed to any callback registered with
        // ServiceLocator.
        ContextCallback contextCallback = ServiceLocator.getInstance().getContextCallback();
        if(contextCallback != null) {
            contextCallback.onContextReady(context);
        }

        return popupWindow;
    }

    public interface DislikeCallback {
        void onDislikeChanged(boolean isDislike);

        void onReasonSelected(String markJsonStr, String codeStr);

        void dismiss();
    }
}
